/*
 * Represents the expandable header of a two-level guidance list. It extends the adapter library's
 * AbstractExpandableItem with GuidanceBean children. It reports level 1 and item type 1, while
 * GuidanceBean reports type 2, so the adapter can tell headers from children. It carries the same
 * four string fields as GuidanceBean, plus its own childList.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

@Keep
public class GuidanceTitleBean extends AbstractExpandableItem<GuidanceBean> implements MultiItemEntity {

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    private String amSbitId;
    private String prntSbitId;
    private String amSbitName;
    private String amSbitCodg;
    private ArrayList<GuidanceBean> childList;

    public String getAmSbitId() {
        return amSbitId;
    }

    public void setAmSbitId(String amSbitId) {
        this.amSbitId = amSbitId;
    }

    public String getPrntSbitId() {
        return prntSbitId;
    }

    public void setPrntSbitId(String prntSbitId) {
        this.prntSbitId = prntSbitId;
    }

    public String getAmSbitName() {
        return amSbitName;
    }

    public void setAmSbitName(String amSbitName) {
        this.amSbitName = amSbitName;
    }

    public String getAmSbitCodg() {
        return amSbitCodg;
    }

    public void setAmSbitCodg(String amSbitCodg) {
        this.amSbitCodg = amSbitCodg;
    }

    /**
     * childList is a separate field from the sub-item list that AbstractExpandableItem keeps.
     * Setting it only assigns this field and does not add expandable children.
     */
    public ArrayList<GuidanceBean> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<GuidanceBean> childList) {
        this.childList = childList;
    }
}
