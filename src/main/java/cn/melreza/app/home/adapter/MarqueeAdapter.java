/*
 * Feeds a news marquee. Items are copied into an internal list and exposed as an effectively
 * endless sequence: once there are more items than pageSize, the count becomes Integer.MAX_VALUE
 * and each position is wrapped back onto the list by modulo. setItems appends one blank-titled
 * item when the count is not a multiple of pageSize. Binding clears all three text views for blank
 * titles and renders titles and summaries as HTML.
 */
package cn.melreza.app.home.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.home.R;
import cn.melreza.app.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class MarqueeAdapter extends RecyclerView.Adapter {

    /**
     * The list is created in each constructor and is never reassigned, only cleared and refilled;
     * getItems hands out this same list.
     */
    private List<NewsBean> items;

    /**
     * The page size. 每页展示items的个数，如果项目超过该个数，
     * 方法getItemCount()将返回int的最大值，配合无限滚动使用
     */
    private int pageSize = 1;

    public MarqueeAdapter() {
        items = new ArrayList<>();
    }

    public MarqueeAdapter(int pageSize) {
        this.pageSize = pageSize;
        items = new ArrayList<>();
    }

    /**
     * Sets items.
     *
     * @param items the items
     */
    public void setItems(List<NewsBean> items) {

        // Null or empty input is ignored, so the previously shown items stay.
        if (items == null || items.size() == 0) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);

        //item总数不是pageSize的倍数时，再补充一个标题为空的item
        if ((items.size() % pageSize) > 0) {
            NewsBean lastItem = new NewsBean();
           lastItem.setTitle("");
            this.items.add(lastItem);
        }

        notifyDataSetChanged();
    }

    public List<NewsBean> getItems() {
        return items;
    }

    @Override
    public MarqueeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarqueeHolder(parent, viewType);
    }

    public MarqueeViewHolder createMarqueeHolder(ViewGroup parent,
                                                 int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_home_item_marquee, null);
        return new MarqueeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMarqueeHolder((MarqueeViewHolder) viewHolder, position);
    }

    public void bindMarqueeHolder(MarqueeViewHolder holder, int position) {
        // Wraps the virtual position onto the real list; for example, with 4 items, position 9
        // shows item 9 % 4 = 1.
        NewsBean item = items.get(position % items.size());
        // Items with an empty title, including the padding entry, clear the views.
        if(!TextUtils.isEmpty(item.getTitle())){
            holder.titleView.setText(Html.fromHtml(item.getTitle()));

            // A missing date is shown as empty text, so a recycled holder does not keep an old
            // date.
            if(item.getRlsDateStr()==null){
                holder.dateView.setText("");
            }else{
                holder.dateView.setText(item.getRlsDateStr());
            }

            // A null summary becomes empty text; otherwise the summary is parsed as HTML, like the
            // title.
            holder.summaryView.setText(item.getSummary() == null ? "" : Html.fromHtml(item.getSummary()));
        } else {
            holder.titleView.setText("");
            holder.dateView.setText("");
            holder.summaryView.setText("");
        }

    }

    @Override
    public int getItemCount() {

        //item总数大于每页展示的item个数时
        //则取int的最大值，实现无限滚动
        if (items.size() > pageSize) {
            return Integer.MAX_VALUE;
        }

        //否则返回items的总数
        return items.size();
    }



    /**
     * Gets page size.
     *
     * @return the page size
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * The holder looks up its three text views once, when it is constructed, and binding reuses
     * those references.
     */
    static class MarqueeViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView titleView;

        //时间
        private TextView dateView;

        private TextView summaryView;

        public MarqueeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.marquee_title);
            dateView = itemView.findViewById(R.id.tv_rlsDateStr);
            summaryView = itemView.findViewById(R.id.tv_summary);
        }
    }


}
