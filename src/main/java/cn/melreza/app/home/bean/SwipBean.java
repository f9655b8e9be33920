/*
 * Groups three strings set by its only constructor; the fields stay public, so callers can still
 * overwrite them later.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

@Keep
public class SwipBean {
    public String mTitle;
    public String mTime;
    public String type;

    public SwipBean(String title, String time, String type){
        this.mTitle = title;
        this.mTime = time;
        this.type = type;
    }
}
