/*
 * Lists news items with one layout for type 0, filling each row's text views from the item and
 * reporting taps on the row container through the child-click listener.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.bean.NewsBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeNewsAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = "ChooseCityAdapter";


    public HomeNewsAdapter(List data) {
        super(data);
        addItemType(0, R.layout.home_swip_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindNews(holder, (NewsBean) o);
    }



    protected void bindNews(@NonNull BaseViewHolder holder, NewsBean newsItem) {
        // The title is written to tv_address, the release-date string to tv_time and the summary
        // to tv_type.
        holder.setText(R.id.tv_address, newsItem.getTitle())
            .setText(R.id.tv_time, newsItem.getRlsDateStr())
            .setText(R.id.tv_type, newsItem.getSummary());
        holder.addOnClickListener(R.id.home_new_item);
    }




}
