/*
 * Adapter for SettleRecord items using the m_pay_item_record_list layout. convert casts each item
 * to SettleRecord and forwards it to convertSettleRecordItem, whose body sets no views.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleRecord;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettleRecordAdapter extends BaseMultiItemQuickAdapter {

    public SettleRecordAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_pay_item_record_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // The cast still requires every item to be a SettleRecord.
        convertSettleRecordItem(helper, (SettleRecord) item);
    }

    protected void convertSettleRecordItem(@NonNull BaseViewHolder helper, SettleRecord record) {

    }
}
