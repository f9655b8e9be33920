/*
 * Renders a two-level guidance list of title rows and child rows, choosing a layout from view type
 * 1 or 2. Tapping a title calls the base adapter's expand or collapse, which inserts or removes
 * the rows beneath it. On each bind the arrow icon is chosen from the title's expanded state.
 * Child rows report taps through the child-click listener.
 */
package cn.melreza.app.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.GuidanceBean;
import cn.melreza.app.home.bean.GuidanceTitleBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GuidanceAdapter extends BaseMultiItemQuickAdapter {

    /**
     * These values serve both as the types the entities report and as the keys given to
     * addItemType; an entity reporting any other type reaches the default branch and binds
     * nothing.
     */
    public @interface GuidanceItemType {
        int TYPE_TITLE = 1;
        int TYPE_CHILD = 2;
    }

    public GuidanceAdapter(List data) {
        super(data);
        addItemType(GuidanceItemType.TYPE_TITLE, R.layout.item_guidance_item_title);
        addItemType(GuidanceItemType.TYPE_CHILD, R.layout.item_guidance_item_child);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindEntity(holder, (MultiItemEntity) o);
    }

    protected void bindEntity(@NonNull BaseViewHolder holder, MultiItemEntity o) {
        // Dispatch uses the holder's view type, so the casts hold only if type 1 entities are
        // GuidanceTitleBean and type 2 entities are GuidanceBean.
        switch (holder.getItemViewType()) {
            case GuidanceItemType.TYPE_TITLE:
                bindTitle(holder, (GuidanceTitleBean) o);
                break;
            case GuidanceItemType.TYPE_CHILD:
                bindChild(holder, (GuidanceBean) o);
                break;
            default:
                break;
        }
    }

    private void bindTitle(BaseViewHolder holder, GuidanceTitleBean item) {
        holder.setText(R.id.tv_guidance_title, item.getAmSbitName());
        if (item.isExpanded()) {
            holder.setImageResource(R.id.iv_guidance_arrow, R.mipmap.ic_arrow_top_guidance);
        } else {
            holder.setImageResource(R.id.iv_guidance_arrow, R.mipmap.ic_arrow_bottom_guidance);
        }
        // The listener is set on every bind, replacing the one from any previous title this
        // recycled holder showed.
        holder.itemView.setOnClickListener(v -> onTitleClick(holder, item, v));
    }

    private void onTitleClick(BaseViewHolder holder, GuidanceTitleBean item, View v) {
        // The position is read when the click happens rather than at bind time, because expanding
        // or collapsing earlier titles shifts the rows after them.
        int position = holder.getAdapterPosition();
        if (item.isExpanded()) {
            collapse(position);
        } else {
            expand(position);
        }
    }

    private void bindChild(BaseViewHolder holder, GuidanceBean item) {
        holder.setText(R.id.tv_guidance_title_child, item.getAmSbitName());
        holder.addOnClickListener(R.id.ll_item_guidance_child);
    }
}
