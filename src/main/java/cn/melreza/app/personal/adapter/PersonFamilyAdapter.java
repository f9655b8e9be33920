/*
 * Shows each bound Family as a row with its name and the icon BindRelationIcons picks for its
 * relation. It reuses the layout of the code-page row, but it has no selection mark.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.util.BindRelationIcons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The Mine tab's row of bound family members: the relation's picture and the member's name.
 */
public class PersonFamilyAdapter extends BaseQuickAdapter<Family, BaseViewHolder> {

    public PersonFamilyAdapter(List<Family> data) {
        super(R.layout.m_personal_item_mine_family, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Family item) {
        // Both views are set on every bind, so a recycled row never keeps an earlier member's name
        // or icon.
        helper.setText(R.id.tv_family_name, item.getName())
                .setImageResource(R.id.iv_family_avatar, BindRelationIcons.getIcon(item.getBindRelation()));
    }
}
