/*
 * Lists help entries, one HelpItem per row, with a title and a message in the
 * m_voucher_item_help_list layout.
 */
package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.HelpItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HelpListAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindHelpItem(helper, (HelpItem) item);
    }

    public HelpListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_help_list);
    }

    /**
     * Each setter returns the holder, so the calls chain; both values are set as the item returns
     * them.
     */
    protected void bindHelpItem(@NonNull BaseViewHolder helper, HelpItem item) {
        helper
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_message, item.getMessage());
    }
}
