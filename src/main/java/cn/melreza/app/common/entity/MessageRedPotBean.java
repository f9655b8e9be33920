/*
 * Holds an unread-message count, which is zero by default; its setter returns this so calls can be
 * chained.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

@Keep
public class MessageRedPotBean {

    /**
     * 未读消息
     */
    private int notRead;

    public int getNotRead() {
        return notRead;
    }

    public MessageRedPotBean setNotRead(int notRead) {
        this.notRead = notRead;
        return this;
    }
}
