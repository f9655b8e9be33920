/*
 * Holds one page of message records with its page size, page number and total count.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageRecordList {

    public int pageSize;
    public int pageNo;
    public int total;
    /**
     * The annotation matches the field name, so it only fixes the JSON key "msgList" if the field
     * is ever renamed.
     */
    @SerializedName("msgList")
    public List<MessageRecordBean> msgList;

    @Override
    public String toString() {
        // The output leaves out total.
        return "MessageCenterList{" +
            "pageSize=" + pageSize +
            ", pageNo=" + pageNo +
            ", msgList=" + msgList +
            '}';
    }
}
