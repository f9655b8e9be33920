/*
 * Holds one page of announcement details: the page number, the page size, and the rows read from
 * the JSON key "list".
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @describe: 公告详情实体
 */
@Keep
public class AnnouncementDetailList {


    public int pageNum;
    public int pageSize;

    @SerializedName("list")
    public List<AnnouncementDetailBean> list;

}
