/*
 * Describes one message-center entry: type, read flag, title, content, link, ID and send time,
 * plus display and jump fields and a list of title/content extras. getItemType always returns 0,
 * so a multi-type adapter treats every entry as one kind. The class and its nested ExtraParam are
 * Serializable, so a whole entry can be passed in an Intent.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class MessageRecordBean implements MultiItemEntity, Serializable {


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
     * 标题图标、发送日期、消息内标题、跳转标题与内容；jumpType "prog" 时按 progAreaCode 打开省份服务
     */
    public String ttlIcon;
    /**
     * sendDate is a string kept beside the numeric sendTime. Nothing here keeps the two in step.
     */
    public String sendDate;
    public String innerTtl;
    public String jumpTtl;
    public String jumpCont;
    public String jumpType;
    public String progAreaCode;

    /**
     * 消息附加参数列表
     */
    public List<ExtraParam> extraParamList;

    /**
     * ExtraParam also has to be Serializable; otherwise Java serialization of an entry with a
     * non-empty extraParamList would fail.
     */
    @Keep
    public static class ExtraParam implements Serializable {
        public String title;
        public String content;
    }

    /**
     * Prints only the core fields, leaving out the display, jump and extra fields. It quotes
     * readStas and sendTime even though they are numbers.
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
