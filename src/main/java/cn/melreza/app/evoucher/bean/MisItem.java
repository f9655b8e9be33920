/*
 * Empty adapter entry, always type 0; MisRecord declares its own nested MisItem.
 */
package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MisItem implements MultiItemEntity {
    @Override
    public int getItemType(){
        return 0;
    }

}
