/*
 * Serializable list entity pairing a relation code with a display name. The nested annotations
 * hold the four codes and their four Chinese names, and getRelationNameByType maps a code to its
 * name. The setters store the name separately; it is not derived from the type.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

@Keep
public class RelationBean implements MultiItemEntity, Serializable {
    //关系类型 1、父母  2、爱人  3、孩子 4 其他
    @RelationType
    private String relationType;
    private String relationName;

    @RelationType
    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(@RelationType String relationType) {
        this.relationType = relationType;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }


    public static String getRelationNameByType(@RelationType String relationType) {
        String relationName = "";
        // Unknown codes fall to the default branch, so "2" gives 爱人 and "9" gives 其他; a null code
        // throws NullPointerException, because a switch on a String calls hashCode.
        switch (relationType) {
            case RelationBean.RelationType.PARENT:
                relationName = RelationBean.RelationName.PARENT;
                break;
            case RelationBean.RelationType.COUPLE:
                relationName = RelationBean.RelationName.COUPLE;
                break;
            case RelationBean.RelationType.CHILD:
                relationName = RelationBean.RelationName.CHILD;
                break;
            case RelationBean.RelationType.OTHER:
            default:
                relationName = RelationBean.RelationName.OTHER;
                break;
        }
        return relationName;
    }

    /**
     * Always 0, so a multi-type adapter gives every relation the same layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }


    //1、父母 2、爱人 3、孩子 4其他
    public @interface RelationType {
        String PARENT = "1";
        String COUPLE = "2";
        String CHILD = "3";
        String OTHER = "4";
    }

    //1、父母 2、爱人 3、孩子 4其他
    public @interface RelationName {
        String PARENT = "父母";
        String COUPLE = "爱人";
        String CHILD = "孩子";
        String OTHER = "其他";
    }
}
