/*
 * Binds settlement-order rows from SettleOrder items, filling hospital, type, time, amount,
 * department and doctor text. It also registers two child views as clickable, so taps on them
 * reach the adapter's item-child click listener instead of the row click.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleOrder;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.DateUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettleListAdapter extends BaseMultiItemQuickAdapter {

    public SettleListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_pay_item_settle_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        convertSettleItem(helper, (SettleOrder) item);
    }

    protected void convertSettleItem(@NonNull BaseViewHolder helper, SettleOrder settleOrder) {
        helper.setText(R.id.tv_hosp, settleOrder.getOrgName())
                .setText(R.id.tv_user, settleOrder.getOtpType())
                .setText(R.id.tv_time, DateUtils.format(settleOrder.getCrteTime(),"yyyyMMddHHmmss","yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss"))
                .setText(R.id.tv_amount, AmountUtils.format(settleOrder.getFeeSumamt()))
                .setText(R.id.tv_depart, settleOrder.getRgstDeptName())
                .setText(R.id.tv_doctor, settleOrder.getDrName());
        // Both ids must exist in m_pay_item_settle_list for the child-click callback to fire for
        // them.
        helper.addOnClickListener(R.id.m_voucher_mis_settle, R.id.m_voucher_mis_settle_layout);
    }

}
