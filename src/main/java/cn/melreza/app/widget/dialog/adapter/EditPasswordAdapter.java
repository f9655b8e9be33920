/*
 * Shows each child module as one row of the password-change choice list, taking the row text from
 * the child's nested item content.
 */
package cn.melreza.app.widget.dialog.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.base.R;
import cn.melreza.app.dao.bean.NewModuleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EditPasswordAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean,BaseViewHolder> {

    public EditPasswordAdapter(@Nullable List<NewModuleBean.NewChildModuleBean> data) {
        super(R.layout.m_base_item_edit_password, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {
        // The item and its nested getItem() must both be non-null, or binding the row throws.
        helper.setText(R.id.tvWay,item.getItem().getContent());
    }
}
