/*
 * Binds health-search results into one row layout: a clickable row, a title, and an image loaded
 * by Glide. Each row is drawn as disabled or normal depending on the item's status. Only item type
 * 0 is registered, and convert delegates to bindHealthItem. Rows with status 0 are also written to
 * the log each time they are bound.
 */
package cn.melreza.app.home.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewSearchHealthAdapter extends BaseMultiItemQuickAdapter<NewModuleBean.Item, BaseViewHolder> {

    public NewSearchHealthAdapter(List<NewModuleBean.Item> data) {
        super(data);
        addItemType(0, R.layout.home_search_health_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewModuleBean.Item item) {
        bindHealthItem(helper, item);
    }

    protected void bindHealthItem(@NonNull BaseViewHolder helper
            , NewModuleBean.Item item) {
        // The whole row is registered for child clicks, so the adapter's child-click listener
        // receives taps on it.
        helper.setText(R.id.item_health_title_tv, item.getContent())
                .addOnClickListener(R.id.m_home_search_health_item);
        // The per-call timestamp signature, together with disabled memory and disk caches, forces
        // a fresh fetch on every bind. The default drawable covers the image until the fetch
        // finishes.
        Glide.with(mContext).load(item.getImgUrl())
                .skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_default_item)
                .into((ImageView) helper.getView(R.id.item_health_img_iv));
        // Status 0 selects the grayscale icon and gray title. The else branch restores the normal
        // state, because holders are recycled between items.
        if (item.getModuStas() == 0) {
            // Logs the title and status under the tag "Test" every time a status-0 row is bound,
            // including when it scrolls back into view.
            LogUtils.e("Test", "initItem_Title:" + item.getContent() + "   ModuStas:" + item.getModuStas());
            //图标置灰
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 strips all color, leaving a gray image.
            cm.setSaturation(0);
            ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(cm);
            ((ImageView) helper.getView(R.id.item_health_img_iv)).setColorFilter(cmFilter);
            ((TextView) helper.getView(R.id.item_health_title_tv)).setTextColor(mContext.getResources().getColor(R.color.color_909399));
        } else {
            ((ImageView) helper.getView(R.id.item_health_img_iv)).setColorFilter(null);
            ((TextView) helper.getView(R.id.item_health_title_tv)).setTextColor(mContext.getResources().getColor(R.color.m_webkit_text_color_title));
        }
    }

}
