/*
 * Binds family members into list rows showing the name and the unmasked certificate number. The
 * avatar is an icon chosen by the member's bind relation.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.util.BindRelationIcons;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FamilyListAdapter extends BaseMultiItemQuickAdapter {


    public FamilyListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_personal_item_family_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillFamily(helper, (Family) item);
    }

    protected void fillFamily(@NonNull BaseViewHolder helper, Family item) {
        helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_idno, item.getCertNo());
        // The drawable id comes from BindRelationIcons for the relation value, so members with the
        // same relation share one avatar.
        int icon = BindRelationIcons.getIcon(item.getBindRelation());
        helper.setImageResource(R.id.iv_personal_family_list_avatar, icon);

    }

}
