/*
 * Wraps one list of ReceiptListItem under waitPays; Keep stops minification from removing the
 * class, and the list is null until set.
 */
package cn.melreza.app.evoucher.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReceiptListPro {

    private List<ReceiptListItem> waitPays;

    public List<ReceiptListItem> getWaitPays() {
        return waitPays;
    }

    public void setWaitPays(List<ReceiptListItem> waitPays) {
        this.waitPays = waitPays;
    }
}
