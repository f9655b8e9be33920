/*
 * Adapter for mini-program search results, reusing the child-function row layout. convert fills
 * each row with the icon, name and description, toggles the divider by whether the row is last,
 * and attaches a click-tracking tag.
 */
package cn.melreza.app.home.adapter.searchfunction;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.searchfunction.AppletFunctionBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Glide;

/**
 * 小程序适配器
 */
public class AppletAdapter extends BaseQuickAdapter<AppletFunctionBean, BaseViewHolder> {
    public AppletAdapter() {
        super(R.layout.home_item_search_child_function);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AppletFunctionBean appletFunctionBean) {
        int curPos = holder.getAdapterPosition();
        int size = getData().size();
        // The flag is true for every row except the last; for example, a size of 3 gives true,
        // true, false.
        holder.setGone(R.id.dividerLine, curPos != size - 1);
        ImageView ivFunction = (ImageView) holder.getView(R.id.ivFunction);
        Glide.with(mContext).load(appletFunctionBean.getIconUrl()).into(ivFunction);
        holder.setText(R.id.tvFunction, appletFunctionBean.getApplicationName())
                .setText(R.id.tvDescribe, appletFunctionBean.getDescription());
        //搜索结果子项点击事件埋点
        Map<String, String> params = new HashMap<>();
        // A null or empty name is tracked as "".
        params.put("content", TextUtils.isEmpty(appletFunctionBean.getApplicationName()) ? "" : appletFunctionBean.getApplicationName());
        // The tracking id ends with the adapter position, such as "_2" for the third row, so each
        // row reports a distinct id.
        HSATracker.bindClick(holder.itemView, "a4774.b116871.c414245.d568524" + "_" + holder.getAdapterPosition(), params);
    }
}
