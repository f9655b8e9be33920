/*
 * Shows each query service item as a title plus an icon loaded through Glide from the item's image
 * URL. ic_default_item is displayed while the icon loads.
 */
package cn.melreza.app.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.Glide;

public class QueryAllServiceAdapter extends BaseQuickAdapter<NewModuleBean.Item, BaseViewHolder> {
    public QueryAllServiceAdapter() {
        super(R.layout.m_home_item_query_all_service);
    }

    @Override
    public void convert(@NonNull @NotNull BaseViewHolder helper, NewModuleBean.Item item) {

        // The item is used without a null check, so the list must not contain null entries.
        helper.setText(R.id.item_biz_title_tv, item.getContent());
        Glide.with(mContext)
                .load(item.getImgUrl())
                .placeholder(R.drawable.ic_default_item)
                .into((ImageView) helper.getView(R.id.item_biz_iv));
    }
}
