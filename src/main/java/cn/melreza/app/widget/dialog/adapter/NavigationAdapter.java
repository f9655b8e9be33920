/*
 * Renders a list of navigation entries, one row per bean, each showing the bean's app name in the
 * item_navigation layout.
 */
package cn.melreza.app.widget.dialog.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.NavigationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NavigationAdapter extends BaseQuickAdapter<NavigationBean,BaseViewHolder> {
    /**
     * The list may be null, and every row uses the same item_navigation layout.
     */
    public NavigationAdapter(@Nullable List<NavigationBean> data) {
        super(R.layout.item_navigation, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NavigationBean item) {
        helper.setText(R.id.tv_navigation,item.getAppName());
    }
}
