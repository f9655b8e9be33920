/*
 * Binds settlement-record rows. Each item is cast to SettleRecord, and six text views are filled
 * from it. The trace time is reformatted from its compact form, and the fee amount is converted to
 * text before AmountUtils formats it.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleRecord;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.DateUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordListAdapter extends BaseMultiItemQuickAdapter {

    public RecordListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_pay_item_settle_record_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every item must be a SettleRecord; any other type throws ClassCastException.
        convertRecordItem(helper, (SettleRecord) item);
    }

    protected void convertRecordItem(@NonNull BaseViewHolder helper, SettleRecord settleRecord) {
        // The trace time must arrive in yyyyMMddHHmmss form to be rewritten into the display
        // pattern with HH:mm:ss. The empty-string prefix turns the fee into text whatever its
        // type; a null reference would become "null". The otpType value is shown in the tv_name
        // view.
        helper.setText(R.id.tv_hosp, settleRecord.getOrgName())
                .setText(R.id.tv_time, DateUtils.format(settleRecord.getTraceTime(), "yyyyMMddHHmmss", "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss"))
                .setText(R.id.tv_amount, AmountUtils.format("" + settleRecord.getFeeSumamt()))
                .setText(R.id.tv_name, settleRecord.getOtpType())
                .setText(R.id.tv_depart, settleRecord.getRgstDeptName())
                .setText(R.id.tv_doctor, settleRecord.getDrName());
    }
}
