/*
 * Immutable title row for a multi-type list. getItemType returns the adapter's TYPE_TITLE
 * constant, so the adapter uses its title view type for this row.
 */
package cn.melreza.app.home.bean;

import cn.melreza.app.home.adapter.LocalServerAdapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Title row of the local service list.
 */
public class LocalServerTitleBean implements MultiItemEntity {

    private final String titleName;

    public LocalServerTitleBean(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public int getItemType() {
        return LocalServerAdapter.LocalServerType.TYPE_TITLE;
    }
}
