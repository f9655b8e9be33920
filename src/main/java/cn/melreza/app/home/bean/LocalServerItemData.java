/*
 * Groups handling-agency entries into two lists, one for opened entries and one for entries not
 * yet opened. Each list has a plain getter and setter. Either list is null until it is set, so
 * callers must check it before iterating.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @describe: 经办机构实体
 */
@Keep
public class LocalServerItemData {

    /**
     * 已开通
     */
    private List<LocalServerItemBean> openList;
    /**
     * 未开通
     */
    private List<LocalServerItemBean> unOpenList;

    public List<LocalServerItemBean> getOpenList() {
        return openList;
    }

    public void setOpenList(List<LocalServerItemBean> openList) {
        this.openList = openList;
    }

    public List<LocalServerItemBean> getUnOpenList() {
        return unOpenList;
    }

    public void setUnOpenList(List<LocalServerItemBean> unOpenList) {
        this.unOpenList = unOpenList;
    }

}
