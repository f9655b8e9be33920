/*
 * Adapter for the child functions in search results; it uses the same row layout and tracking as
 * the mini-program adapter. convert sets the icon with a grey-dot placeholder, the function name
 * and its description, toggles the divider by whether the row is last, and tags the row for click
 * tracking.
 */
package cn.melreza.app.home.adapter.searchfunction;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Glide;

/**
 * 查询结果子项适配器
 */
    public class ChildFunctionAdapter extends BaseQuickAdapter<SearchFunctionBean.ChildFunction, BaseViewHolder> {
    public ChildFunctionAdapter() {
        super(R.layout.home_item_search_child_function);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SearchFunctionBean.ChildFunction functionBean) {
        int curPos = helper.getAdapterPosition();
        int size = getData().size();
        // The flag passed is true for all rows except the last, so positions 0 and 1 of three
        // differ from position 2.
        helper.setGone(R.id.dividerLine, curPos != size - 1);

        ImageView ivFunction = (ImageView) helper.getView(R.id.ivFunction);
        // The placeholder shows until the icon loads, and it stays in place if getIconUrl gives
        // nothing usable.
        Glide.with(mContext).load(functionBean.getIconUrl()).placeholder(R.drawable.m_base_circle_cccccc_dot_2).into(ivFunction);
        helper.setText(R.id.tvFunction,functionBean.getFuncName())
                .setText(R.id.tvDescribe,functionBean.getFuncDscr());

        //搜索结果子项点击事件埋点
        Map<String, String> params = new HashMap<>();
        // An empty name is sent as "" rather than null.
        params.put("content", TextUtils.isEmpty(functionBean.getFuncName()) ? "" : functionBean.getFuncName());
        // The position suffix gives each row its own tracking id.
        HSATracker.bindClick(helper.itemView, "a4774.b116871.c414245.d568524" + "_" + helper.getAdapterPosition(), params);
    }
}
