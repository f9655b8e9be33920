package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.MisRecord;
import cn.melreza.app.evoucher.util.AmountUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettleListAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindSettleItem(helper, (MisRecord.MisItem) item);
    }

    public SettleListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_settle_list);
    }

    protected void bindSettleItem(@NonNull BaseViewHolder helper, MisRecord.MisItem item) {
        // Name and doctor are set to empty on every bind, so a recycled row never shows another
        // item's values there. The amount goes through AmountUtils.format.
        helper
                .setText(R.id.tv_hosp, item.getHospitalName())
                .setText(R.id.tv_time, item.getTransTime())
                .setText(R.id.tv_amount, AmountUtils.format(item.getTotalFee()))
                .setText(R.id.tv_name, "")
                .setText(R.id.tv_depart, item.getDeptName())
                .setText(R.id.tv_doctor, "");
    }

}
