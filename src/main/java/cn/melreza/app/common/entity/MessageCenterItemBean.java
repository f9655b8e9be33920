/*
 * Describes one message category in the message center: its type, name, unread count, read state,
 * latest message, detail link and icon. It implements MultiItemEntity so a multi-type list adapter
 * can show it. It implements Serializable so instances can be serialized.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 消息中心-消息类型
 */
@Keep
public class MessageCenterItemBean implements MultiItemEntity, Serializable {

    public @interface ReadStats {
        /**
         * 有未读
         */
        public static final int Unread = 0;
        /**
         * 已全部读
         */
        public static final int AllRead = 1;
    }

    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 消息类型名称
     */
    public String msgTypeName;
    /**
     * 消息未读条数，读取状态为未读的条数
     */
    public int nreadCnt;
    /**
     * 消息读取状态
     */
    public @ReadStats int readStas;
    /**
     * 消息最新内容
     */
    public String latestMsgCont;
    /**
     * 消息最新时间
     */
    public long latestMsgTime;

    /**
     * 消息未读数-字符显示格式：99+和空字符串
     */
    public String getStrUnreadCount() {
        // Formats the badge text: 150 gives "99+", 99 gives "99", 5 gives "5", and 0 or a negative
        // count gives an empty string.
        return nreadCnt > 99
                ? "99+"
                : nreadCnt > 0 ? String.valueOf(nreadCnt) : "";
    }


    @Override
    public String toString() {
        return "MessageCenterItemBean{" +
                "msgType=" + msgType +
                ", msgTypeName='" + msgTypeName + '\'' +
                ", nreadCnt=" + nreadCnt +
                ", readStas=" + readStas +
                ", latestMsgCont='" + latestMsgCont + '\'' +
                ", latestMsgTime=" + latestMsgTime +
                ", detailUrl='" + detailUrl + '\'' +
                ", iconImageURL='" + iconImageURL + '\'' +
                '}';
    }

    /**
     * 消息跳转url，后台接口已经带上消息id参数
     */
    public String detailUrl;
    /**
     * 消息类型图标url
     */
    public String iconImageURL;

    @Override
    public int getItemType() {
        // Always returns 0, so every entry uses the same adapter view type whatever msgType holds.
        return 0;
    }
}
