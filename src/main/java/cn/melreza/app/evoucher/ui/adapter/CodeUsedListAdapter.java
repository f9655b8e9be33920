/*
 * Lists records of code use, one CodeUsedItem per row, showing the app name, scene name and use
 * time in the m_voucher_item_code_used_list layout.
 */
package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CodeUsedItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CodeUsedListAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindCodeUsedItem(helper, (CodeUsedItem) item);
    }

    public CodeUsedListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_code_used_list);
    }

    /**
     * Values go in exactly as the item returns them, with no formatting or empty check.
     */
    protected void bindCodeUsedItem(@NonNull BaseViewHolder helper, CodeUsedItem item) {
        helper.setText(R.id.m_voucher_item_app, item.getAppName());
        helper.setText(R.id.m_voucher_item_screen, item.getSceneName());
        helper.setText(R.id.m_voucher_item_time, item.getUseTime());
    }
}
