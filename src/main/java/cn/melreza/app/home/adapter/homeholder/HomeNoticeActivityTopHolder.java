/*
 * Shows a carousel of configured images for the notice and activity area and opens the entry that
 * is tapped. bindData fills items and imageUrls together, so index i in one matches index i in the
 * other. The banner adapter gets imageUrls, and OnBannerClick uses the same position to pick from
 * items. Each page that is bound loads its image and registers exposure tracking, using its item's
 * content as the title.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;

public class HomeNoticeActivityTopHolder extends BaseHomeHolder<NewModuleBean> implements OnBannerListener {
    public static final String TAG = "HomeNoticeActivityTopHolder";
    /**
     * Parallel to imageUrls: only items that also got an image URL are added, in the same order.
     */
    public List<NewModuleBean.Item> items = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();
    public Banner banner;

    public HomeNoticeActivityTopHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.home_item_holder_notice_activity_top);
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        // A position outside items, such as one left over after a rebind with fewer entries, is
        // ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ModuleUtils.openActivityWithBiz((Activity) context, this.items.get(position), "home");
    }

    @Override
    public void initView(@NonNull View itemView) {
        banner = itemView.findViewById(R.id.banner);
        // The circle indicator is set once per holder, not on each bind.
        banner.setIndicator(new CircleIndicator(context));
    }

    @Override
    public void bindData(NewModuleBean moduleBean, int position) {
        if (moduleBean == null) {
            return;
        }
        // If filtering returns null, the method logs and returns, leaving the previous lists and
        // banner adapter unchanged.
        List<NewModuleBean.NewChildModuleBean> childItems = ModuleUtils.filterChildItemBean((moduleBean.getChilds()));
        if (null == childItems) {
            HSALogUtils.i(TAG, "childs is null");
            return;
        }
        // Both lists are cleared together so they stay the same length and do not pile up entries
        // across binds.
        items.clear();
        imageUrls.clear();
        for (NewModuleBean.NewChildModuleBean childItem : childItems) {
            NewModuleBean.Item item = childItem.getItem();
            if (null == item) {
                HSALogUtils.i(TAG, "item is null,continue");
                continue;
            }
            String imgUrl = item.getImgUrl();
            // Only items with a non-empty image URL get a banner page and a place in items.
            if (!TextUtils.isEmpty(imgUrl)) {
                items.add(item);
                imageUrls.add(imgUrl);
            } else {
                HSALogUtils.i(TAG, "imgUrl is empty:" + item.getKey());
            }
        }

        // A new adapter over imageUrls is created on every bind.
        BannerImageAdapter<String> bannerImageAdapter = new BannerImageAdapter<String>(imageUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String imgPosUrl, int position, int size) {
                // CENTER_CROP fills the page and crops whatever overflows it.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ImageLoader.with(context).load(imgPosUrl).into(holder.imageView);

                // 上报埋点
                String title = "";
                if (
                        null != items
                                && position < items.size()
                                && null != items.get(position)
                ) {
                    title = items.get(position).getContent();
                }

                Map<String, String> params = new HashMap<>();
                params.put("content", title);
                // Posted to the view's queue so tracking is bound after the current bind pass; the
                // id is a fixed prefix plus the page position, for example "_2" for the third
                // page.
                holder.itemView.post(() -> {
                    HSATracker.bindView(
                            holder.itemView,
                            "a4774.b116857.c408684.d554247_" + position,
                            params
                    );
                });
            }
        };

        // The adapter is set before the click listener, so a tap always resolves against the
        // freshly filled items.
        banner.setAdapter(bannerImageAdapter);
        banner.setOnBannerListener(this);
    }
}
