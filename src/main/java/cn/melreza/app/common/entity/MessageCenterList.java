/*
 * Wraps the message categories together with a flag; Gson maps the JSON key msgTypeList onto the
 * list.
 */
package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageCenterList {
    public boolean isSignRed;
    @SerializedName("msgTypeList")
    public List<MessageCenterItemBean> msgTypeList;
}
