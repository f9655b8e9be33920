/*
 * Describes one downtime notice for an area: area code and name, start and end time, an insuedCode
 * and a message. The only constructor takes just the message, so every other field stays null
 * until it is assigned directly. getItemType returns 0 for every instance.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class DownTimeBean implements MultiItemEntity {

    /**
     * <p>  "areaCode": "4761002",                           //区划编码
     * "areaName": "安多县",                               //区划名称
     * "startTime": "2020-06-08 08:00–20:00",                 //停机开始时间
     * "endTime": "2020-06-08",                                //停机结束时间
     * "insuedCode": "470000",                               //投保人编码
     * "msgInfo":"本机构网络通信系统出现故障，导致本次业务办理过程异常"*/
    public String areaCode;
    public String areaName;
    public String endTime;
    public String insuedCode;
    public String startTime;
    public String msgInfo;

    public DownTimeBean(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public String toString() {
        // Prints every field except endTime.
        return "DownTimeBean{" +
                "areaCode='" + areaCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", insuedCode='" + insuedCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
