package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * readStas is 0 for unread and 1 for read. Every item reports type 0, so one adapter layout serves
 * all messages.
 */
@Keep
public class MessageRecordBean implements MultiItemEntity {


    /**
     * 消息类型
     */
    public int msgType;

    /**
     * 是否已读 0-未读 1-已读
     */
    public int readStas;
    /**
     * 消息标题
     */
    public String ttl;
    /**
     * 消息内容
     */
    public String cont;
    /**
     * 详情地址
     */
    public String rediAddr;
    /**
     * 消息ID
     */
    public String msgId;
    /**
     * 消息发送时间
     */
    public long sendTime;

    public String msgTypeName;

    /**
     * msgId is left out of this output.
     */
    @Override
    public String toString() {
        return "MessageCenterItemBean{" +
            "msgType=" + msgType +
            ", msgTypeName='" + msgTypeName + '\'' +
            ", readStas='" + readStas + '\'' +
            ", ttl='" + ttl + '\'' +
            ", cont='" + cont + '\'' +
            ", rediAddr='" + rediAddr + '\'' +
            ", sendTime='" + sendTime + '\'' +
            '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
