/*
 * Turns a mixed list of map places into cards. The bean's item type picks one of three layouts,
 * and convert fills the name, distance and address that every place has before adding the fields
 * of the bean's own class. Child clicks are only registered here; the listener set on the adapter
 * decides what they do.
 */
package cn.melreza.app.baseui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.bean.map.HospitalBean;
import cn.melreza.app.bean.map.OrganizationBean;
import cn.melreza.app.bean.map.PharmacyBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The place cards under the map: hospitals (type 0), pharmacies (1) and agencies (2). Each card
 * offers its details (tvMore) and a route there (btnRoute); hospital and pharmacy cards that take
 * the e-voucher show a link about it (tvHospitalEnableVoucher).
 */
public class HospitalAdapter extends BaseMultiItemQuickAdapter<BaseMapBean, BaseViewHolder> {

    /**
     * These codes must equal what each bean returns as its item type, because that value alone
     * picks the layout.
     */
    public HospitalAdapter(List<BaseMapBean> data) {
        super(data);
        addItemType(0, R.layout.m_base_item_map_hospital);
        addItemType(1, R.layout.m_base_item_map_pharmacy);
        addItemType(2, R.layout.m_base_item_map_organization);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMapBean item) {
        // tvMore and btnRoute are wired on every card, so the child-click listener must tell them
        // apart by view id.
        helper.setText(R.id.tvPlaceName, item.getShowName())
                .setText(R.id.tvPlaceDistance, item.getDistance())
                .setText(R.id.tvPlaceAddress, item.getAddr())
                .addOnClickListener(R.id.tvMore, R.id.btnRoute);
        // Branches by class, not by item type; an agency card gets only its type name and no
        // voucher link.
        if (item instanceof HospitalBean.Hospital) {
            HospitalBean.Hospital hospital = (HospitalBean.Hospital) item;
            // With this list library, setGone shows the voucher link when enableElec() is true and
            // otherwise removes it without leaving its space.
            helper.setText(R.id.tvPlaceLevel, hospital.getMedinsLvName())
                    .setText(R.id.tvPlaceType, hospital.getMedinsTypeName())
                    .setGone(R.id.tvHospitalEnableVoucher, hospital.enableElec())
                    .addOnClickListener(R.id.tvHospitalEnableVoucher);
        } else if (item instanceof PharmacyBean.Pharmacy) {
            PharmacyBean.Pharmacy pharmacy = (PharmacyBean.Pharmacy) item;
            helper.setText(R.id.tvPlaceType, pharmacy.getDrugBizScp())
                    .setGone(R.id.tvHospitalEnableVoucher, pharmacy.enableElec())
                    .addOnClickListener(R.id.tvHospitalEnableVoucher);
        } else if (item instanceof OrganizationBean.Organization) {
            helper.setText(R.id.tvPlaceType, ((OrganizationBean.Organization) item).getOrguntTypeName());
        }
    }
}
