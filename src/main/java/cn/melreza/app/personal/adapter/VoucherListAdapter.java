/*
 * Binds voucher entries to rows by copying title, time and content straight into three text views.
 * The time is shown as stored, with no date formatting.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.VoucherBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VoucherListAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = VoucherListAdapter.class.getSimpleName();

    public VoucherListAdapter(List data) {
        super(data);
        // Every row uses view type 0, so each voucher item must report type 0.
        addItemType(0, R.layout.m_voucher_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillVoucher(helper, (VoucherBean) item);
    }

    protected void fillVoucher(@NonNull BaseViewHolder helper, VoucherBean item) {
        helper.setText(R.id.m_voucher_item_title, item.title)
                .setText(R.id.m_voucher_item_time, item.time)
                .setText(R.id.m_voucher_item_content, item.content);
    }
}
