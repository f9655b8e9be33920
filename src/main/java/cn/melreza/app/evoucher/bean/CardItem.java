/*
 * Adapter list entry with no data; getItemType always returns type 0.
 */
package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * function: 卡片条目
 */
public class CardItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }
}
