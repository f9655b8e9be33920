/*
 * Shows a module's children as an image banner with a circle indicator. bindData turns the
 * filtered children into two parallel lists, items and imageUrls, where index i in both comes from
 * the same child. The banner adapter loads images from imageUrls and looks up items at the same
 * position for tracking, and OnBannerClick opens the item at the clicked position. Both lists are
 * cleared and refilled on every bind, so they follow the latest data.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import java.util.List;

import imageloader.ImageLoader;
import screen.ScreenUtils;

public class HomeYiBaoWalletHolder extends BaseHomeHolder<NewModuleBean> implements OnBannerListener {
    public Banner banner;
    public View bannerContainer;
    /**
     * items and imageUrls must stay the same length and order, because banner positions index into
     * both.
     */
    public List<NewModuleBean.Item> items = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();

    public HomeYiBaoWalletHolder(ViewGroup parent) {
        super(parent, R.layout.home_item_holder_notice_activity_top);
    }
    @Override
    public void initViews(View view) {
        banner = view.findViewById(R.id.banner);
        bannerContainer = view.findViewById(R.id.constraint_banner);
        banner.setIndicator(new CircleIndicator(context));

        // Sets the container margins to 16dp on the left and right, 9dp on top and 0 at the
        // bottom.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(bannerContainer.getLayoutParams());
        params.setMargins(ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(9.0F), ScreenUtils.dp2px(16.0F), 0);
        bannerContainer.setLayoutParams(params);
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        // 清空数据
        items.clear();
        imageUrls.clear();
        // Only the children returned by ModuleUtils.filterChildItemBean are shown.
        List<NewModuleBean.NewChildModuleBean> fuwuList = ModuleUtils.filterChildItemBean(data.getChilds());
        for (NewModuleBean.NewChildModuleBean childItem : fuwuList) {
            NewModuleBean.Item item = childItem.getItem();
            items.add(item);
            String imgUrl = childItem.getImgUrl();
            imageUrls.add(imgUrl);
        }

        // 数据绑定
        banner.setAdapter(new BannerImageAdapter<String>(imageUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.with(HomeYiBaoWalletHolder.this.context).load(data).into(holder.imageView);

                // 埋点
                 try {
                    // The item is read at the banner position; a failed lookup is only logged so
                    // the image still shows. Only items whose subKey is "app_wallet" get the extra
                    // tracking binding.
                    NewModuleBean.Item item = items.get(position);
                    if (item != null && TextUtils.equals(item.getSubKey(), "app_wallet")) {
                        HSATracker.bindView(holder.imageView, "a4774.b116857.c408743.d554362");
                    }
                } catch (Exception e) {
                    HSALogUtils.e(e.getMessage());
                }
            }
        });
        banner.setOnBannerListener(this);

        HSATracker.bindView(banner, "a4774.b116857.c408743");
    }

    /**
     * 点击事件
     *
     * @param data  所点击的图片数据
     * @param position  所点击的位置
     */
    @Override
    public void OnBannerClick(Object data, int position) {
        if (HSAClickUtils.isFastClick()){
            return;
        }
        // Positions outside items are ignored, so a click that arrives after a rebind with fewer
        // children opens nothing.
        if(position < 0 || position >= items.size()){
            return;
        }

        ModuleUtils.openActivityWithBiz((Activity)context, items.get(position), "home");
    }
}
