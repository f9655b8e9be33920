/*
 * Represents a child entry of a two-level guidance list, holding the four strings amSbitId,
 * prntSbitId, amSbitName and amSbitCodg, the same set GuidanceTitleBean holds. getItemType returns
 * 2, while GuidanceTitleBean returns 1. This lets a multi-type adapter give children and headers
 * separate layouts.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class GuidanceBean implements MultiItemEntity {
    private String amSbitId;
    private String prntSbitId;
    private String amSbitName;
    private String amSbitCodg;

    @Override
    public int getItemType() {
        return 2;
    }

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
}
