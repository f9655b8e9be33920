/*
 * Mutable tab title for a multi-type adapter. getItemType always returns 0, so every instance
 * shares one view type.
 */
package cn.melreza.app.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Tab title of the featured-area card.
 */
public class PrefectureModuletitle implements MultiItemEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
