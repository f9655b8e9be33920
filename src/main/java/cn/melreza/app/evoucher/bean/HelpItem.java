/*
 * One help entry, a question title and its answer text, each with a getter and setter.
 */
package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One question of the voucher help list.
 */
public class HelpItem implements MultiItemEntity {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every help entry reports the same view type 0, so the list draws them all with one layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
