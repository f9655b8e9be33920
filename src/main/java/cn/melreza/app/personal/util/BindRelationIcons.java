package cn.melreza.app.personal.util;

import androidx.annotation.DrawableRes;

import cn.melreza.app.bean.RelationBean;
import cn.melreza.app.personal.R;

/**
 * The picture of a bound member by the relation code (RelationBean.RelationType); an unknown or
 * missing code shows the "other" picture.
 */
public class BindRelationIcons {

    @DrawableRes
    public static int getIcon(String bindRelation) {
        if (RelationBean.RelationType.PARENT.equals(bindRelation)) {
            return R.drawable.m_personal_relation_parent;
        } else if (RelationBean.RelationType.COUPLE.equals(bindRelation)) {
            return R.drawable.m_personal_relation_couple;
        } else if (RelationBean.RelationType.CHILD.equals(bindRelation)) {
            return R.drawable.m_personal_relation_child;
        }
        return R.drawable.m_personal_relation_other;
    }

    @DrawableRes
    public static int getAvatarRes(String bindRelation) {
        return getIcon(bindRelation);
    }
}
