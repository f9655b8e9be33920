/*
 * Multi-type adapter for quick-function search results. getItemViewType reads each entry's item
 * type, and onCreateDefViewHolder maps type 1 to an applet holder, type 2 to a function holder and
 * any other type to an empty holder. convert then hands the entry and its position to that
 * holder's bindData. replaceData swaps the whole list and redraws.
 */
package cn.melreza.app.home.adapter.searchfunction;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.melreza.app.home.adapter.searchfunction.holder.AppletViewHolder;
import cn.melreza.app.home.adapter.searchfunction.holder.BaseSearchFunctionHolder;
import cn.melreza.app.home.adapter.searchfunction.holder.EmptyViewHolder;
import cn.melreza.app.home.adapter.searchfunction.holder.FunctionViewHolder;
import cn.melreza.app.utils.HSAListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 快捷功能搜索结果
 */

public class SearchFunctionAdapter extends BaseQuickAdapter<MultiItemEntity,BaseSearchFunctionHolder> {

    public SearchFunctionAdapter() {
        // No layout id is passed, because every view is built in onCreateDefViewHolder.
        super(null);
    }

    @Override
    public void convert(@NonNull BaseSearchFunctionHolder helper, MultiItemEntity item) {
        helper.bindData(item, helper.getAdapterPosition());
    }

    @Override
    public BaseSearchFunctionHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case  1:
                return new AppletViewHolder(parent);
            case  2:
                return new FunctionViewHolder(parent);
            default:
                return new EmptyViewHolder(parent);
        }
    }

    /**
     * Null or empty input clears the current list in place; otherwise the adapter holds the
     * caller's list object itself, so later changes to that list show up here.
     */
    public void replaceData(List<MultiItemEntity> data) {
        if(HSAListUtils.isEmpty(data)) {
            mData.clear();
        }else {
            mData = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position falls back to the base type, which
        // onCreateDefViewHolder turns into an empty holder unless it equals 1 or 2.
        if(HSAListUtils.isEmpty(mData) || position < 0 || position >= mData.size()) {
            return super.getItemViewType(position);
        }else {
            return mData.get(position).getItemType();
        }
    }
}
