/*
 * Groups three lists of local service items. The getters hand back the stored list objects
 * themselves, so a change made through a returned list shows up in this object.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.List;

//服务item数据
@Keep
public class LocalServerItemData {

    //全部列表
    private List<LocalServerItemBean> allList;

    //开通列表
    private List<LocalServerItemBean> openList;

    //未开通列表
    private List<LocalServerItemBean> unOpenList;

    public List<LocalServerItemBean> getAllList() {
        return allList;
    }

    public List<LocalServerItemBean> getOpenList() {
        return openList;
    }

    public List<LocalServerItemBean> getUnOpenList() {
        return unOpenList;
    }

    /**
     * Returns this so calls can be chained, unlike the two void setters below.
     */
    public LocalServerItemData setAllList(List<LocalServerItemBean> allList) {
        this.allList = allList;
        return this;
    }

    public void setOpenList(List<LocalServerItemBean> openList) {
        this.openList = openList;
    }

    public void setUnOpenList(List<LocalServerItemBean> unOpenList) {
        this.unOpenList = unOpenList;
    }
}
