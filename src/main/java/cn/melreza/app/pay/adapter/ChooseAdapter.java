/*
 * Shows a flat list of strings in a choose dialog, writing each one into tv_name. setSelected only
 * stores a value.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public String selected;

    public ChooseAdapter(List<String> source) {
        // Every row inflates m_pay_item_choose_dialog, and the given list becomes the adapter's
        // data.
        super(R.layout.m_pay_item_choose_dialog, source);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
