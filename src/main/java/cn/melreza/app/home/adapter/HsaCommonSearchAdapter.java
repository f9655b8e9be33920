/*
 * Binds the common search tiles, each with a title, an icon and a background image, under a single
 * item type. The title's alignment depends on how many items the adapter holds, and its colour
 * comes from the item's style, with #333333 as the fallback. Images load without disk caching and
 * use the current drawable as the placeholder. Click tracking uses a position chosen by
 * setLayoutMode: either the raw adapter position or that position shifted by the child count of a
 * configured module.
 */
package cn.melreza.app.home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.ImageLoader;

public class HsaCommonSearchAdapter extends BaseMultiItemQuickAdapter<NewModuleBean.Item, BaseViewHolder> {

    public HsaCommonSearchAdapter(List<NewModuleBean.Item> data) {
        super(data);
        // Only type 0 is registered here, so each item is expected to report item type 0 to get
        // this layout.
        addItemType(0,R.layout.home_item_holder_rv_common_search);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.Item item) {
        if (item != null) {
            TextView tv_common_name = ((TextView) helper.getView(R.id.tv_common_name));
            // More than two tiles centre the title horizontally; one or two tiles instead give it
            // 5dp left and 10dp top padding.
            if (mData.size() > 2) {
                tv_common_name.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                tv_common_name.setPadding(HSADisplayUtils.dip2px(tv_common_name.getContext(), 5),
                        HSADisplayUtils.dip2px(tv_common_name.getContext(), 10),
                        0, 0);
            }
            helper.setText(R.id.tv_common_name, item.getContent());
            ((TextView) helper.getView(R.id.tv_common_name)).setTextColor(Color.parseColor(!TextUtils.isEmpty(item.getModuStyl().getTextColor()) ? item.getModuStyl().getTextColor() : "#333333"));

            ImageView iv_common_img = (ImageView) helper.getView(R.id.iv_common_img);
            // With disk caching off, an image not held in memory is fetched again. Using the
            // view's existing drawable as the placeholder keeps the previous picture visible while
            // the image loads.
            ImageLoader.with(mContext)
                    .load(item.getImgUrl())
                    .dontAnimate()
                    .placeholder(iv_common_img.getDrawable())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_common_img);

            ImageView iv_common_bg = (ImageView) helper.getView(R.id.iv_common_bg);
            ImageLoader.with(mContext)
                    .load(item.getBackUrl())
                    .dontAnimate()
                    .placeholder(iv_common_bg.getDrawable())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_common_bg);
            // Taps on the tile background reach the adapter's item child click listener rather
            // than its item click listener.
            helper.addOnClickListener(R.id.constraint_common_bg);
        }

        if (item != null) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("content", TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                // Worked example: with layoutMode 0 and three children under
                // "home_common_search_1", the item at position 2 is tracked as 5; with layoutMode
                // 1 it is tracked as 2. A null child list counts as 0.
                List<NewModuleBean.NewChildModuleBean> childBeanList = ModuleUtils.getChildsByModuleKey("HOME_PAGE_CONFIG", "home_common_search_1");
                int count = childBeanList != null ? childBeanList.size() : 0;
                int position = layoutMode == 1 ? helper.getAdapterPosition() : helper.getAdapterPosition() + count;
                HSATracker.bindClick(helper.itemView, "a4774.b116857.c395267.d525207_" + position, params);
            } catch (Exception ex) {
                HSALogUtils.e(TAG, ex.getMessage());
            }
        }
    }

    // 1: tracking index is the adapter position; otherwise it is offset by the common search child count
    public int layoutMode;

    /**
     * The mode is read during binding, so rows already bound keep their tracking index until they
     * are bound again.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
