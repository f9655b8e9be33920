/*
 * Shows a list of CardItem rows in the m_voucher_item_card_list layout: the library calls convert
 * for each row, which casts the item and hands it to bindCard.
 */
package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CardItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CardChangeAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindCard(helper, (CardItem) item);
    }

    public CardChangeAdapter(List data) {
        super(data);
        // Only item type 0 has a layout registered, so each item must report type 0.
        addItemType(0, R.layout.m_voucher_item_card_list);
    }

    protected void bindCard(@NonNull BaseViewHolder helper, CardItem item) {

    }

}
