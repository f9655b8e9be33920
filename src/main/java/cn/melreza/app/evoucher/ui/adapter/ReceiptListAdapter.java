/*
 * Lists Mis.MisMainList entries as receipt rows with time, fee, patient name, department and
 * doctor, plus a settle button whose clicks go to the adapter's child click listener.
 */
package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.Mis;
import cn.melreza.app.evoucher.util.AmountUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReceiptListAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindReceipt(helper, (Mis.MisMainList) item);
    }

    public ReceiptListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_receipt_list);
    }

    protected void bindReceipt(@NonNull BaseViewHolder helper, Mis.MisMainList item) {
        // The hospital text is a fixed literal, not a field of the item, and the fee is passed
        // through AmountUtils.format.
        helper
                .setText(R.id.tv_hosp, "福建老年医院")
                .setText(R.id.tv_time, item.getRecipeTime())
                .setText(R.id.tv_amount, AmountUtils.format(item.getFee()))
                .setText(R.id.tv_user, item.getName())
                .setText(R.id.tv_depart, item.getApplyDepaName())
                .setText(R.id.tv_doctor, item.getApplyDoctorName());
        // Registers the settle view so that its clicks reach the adapter's item child click
        // listener with this row's position.
        helper.addOnClickListener(R.id.m_voucher_mis_settle);
    }

}
