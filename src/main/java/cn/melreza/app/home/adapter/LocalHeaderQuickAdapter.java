/*
 * Shows quick-entry shortcuts, each with a name and an icon loaded from a URL through ImageLoader.
 * Taps on the item view are reported through the child-click listener. At bind time each item's
 * width is set to a quarter of the RecyclerView's current width, so four entries fill the visible
 * width.
 */
package cn.melreza.app.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.LocalHeaderDataBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalHeaderQuickAdapter extends BaseMultiItemQuickAdapter {


    public LocalHeaderQuickAdapter(List data) {
        super(data);
        addItemType(0, R.layout.local_item_holder_header_quick_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindQuickEntry(holder, (LocalHeaderDataBean.QuickEntry) o);
    }

    protected void bindQuickEntry(@NonNull BaseViewHolder holder, LocalHeaderDataBean.QuickEntry quickEntry) {
        View view = holder.getView(R.id.item);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // This requires the RecyclerView to be laid out, because its width is read at bind time.
        // Example: a list 1080 pixels wide makes each item 270 pixels wide.
        layoutParams.width = getRecyclerView().getWidth() / 4;
        view.setLayoutParams(layoutParams);

        holder.addOnClickListener(R.id.item);
        holder.setText(R.id.text, quickEntry.getName());
        // The icon URL is passed straight to the loader; how an empty or null URL is handled is
        // left to ImageLoader.
        ImageLoader.with(mContext)
                .load(quickEntry.getIconUrl())
                .into((ImageView) holder.getView(R.id.icon));

    }
}
