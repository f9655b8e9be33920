/*
 * Wraps a response of filing records: success flag, result message and code, and a list of
 * BeiAnBean read from the JSON key resultBody.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RecordListBean {

    public boolean success;
    public String resultMsg;
    public int resultCode;
    @SerializedName("resultBody")
    public List<BeiAnBean> resultBody;

    @Override
    public String toString() {
        // Printing the list calls each element's toString. BeiAnBean does not override it, so each
        // entry shows as a class name and hash.
        return "RecordListBean{" +
                "success=" + success +
                ", resultMsg='" + resultMsg + '\'' +
                ", resultCode=" + resultCode +
                ", resultBody=" + resultBody +
                '}';
    }
}
