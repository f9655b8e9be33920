/*
 * Carries one announcement detail row: a title, content and a creation time already formatted as a
 * string. getItemType returns 0 for every instance, so a multi-type adapter gives every row the
 * same layout.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class AnnouncementDetailBean implements MultiItemEntity {


    /**
     * 公告标题
     */
    public String title;

    /**
     * 公告内容
     */
    public String content;

    /**
     * 创建时间
     */
    public String createTimeStr;

    @Override
    public int getItemType() {
        return 0;
    }
}
