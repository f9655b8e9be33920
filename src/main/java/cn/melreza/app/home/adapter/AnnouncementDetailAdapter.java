/*
 * Binds announcement detail records into a RecyclerView list through one layout registered as view
 * type 0. The library calls convert for each row, which casts the element and hands it to
 * bindDetail to fill the title, creation time and content text.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.AnnouncementDetailBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AnnouncementDetailAdapter extends BaseMultiItemQuickAdapter {

    public AnnouncementDetailAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_home_announcement_detail_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        // The cast requires every list element to be an AnnouncementDetailBean; any other type
        // fails with ClassCastException while binding.
        bindDetail(holder, (AnnouncementDetailBean)o);
    }

    protected void bindDetail(@NonNull BaseViewHolder holder, AnnouncementDetailBean detailBean){
        holder.setText(R.id.m_home_announcement_detail_title, detailBean.title)
                .setText(R.id.m_home_announcement_detail_time, detailBean.createTimeStr)
                .setText(R.id.m_home_announcement_detail_content, detailBean.content);
        // Registers the row container with the adapter's child-click mechanism, so taps reach
        // whatever item-child listener the owner sets.
        holder.addOnClickListener(R.id.m_home_announcement_detail_item);
    }

}
