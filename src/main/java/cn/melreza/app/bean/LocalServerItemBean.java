package cn.melreza.app.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.searchfunction.AppletFunctionBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//本地服务
@Keep
public class LocalServerItemBean extends AppletFunctionBean implements MultiItemEntity {

    /**
     * Row type of a region in the local service list (the title rows are type 1).
     */
    public static final int TYPE_DATA = 2;

    /**
     * The trailing "更多" cell of the local service list.
     */
    public static LocalServerItemBean getEmptyMoreItem() {
        LocalServerItemBean item = new LocalServerItemBean();
        item.setAreaName("更多");
        return item;
    }

    @Override
    public int getItemType() {
        return TYPE_DATA;
    }
}
