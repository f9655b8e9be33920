/*
 * Wraps one SettleListItem list, settleDetails; Keep stops minification from removing the class,
 * and the getter returns the stored reference or null.
 */
package cn.melreza.app.evoucher.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SettleListPro {

    private List<SettleListItem> settleDetails;

    public List<SettleListItem> getSettleDetails() {
        return settleDetails;
    }

    public void setSettleDetails(List<SettleListItem> settleDetails) {
        this.settleDetails = settleDetails;
    }
}
