/*
 * Shows one home-page entrance image and opens its configured page when tapped. bindData clears
 * the image and the view tag, then loads the first child's image and stores that child's Item as
 * the tag, keyed by the image's own id. onClick reads the Item back from that tag, so a tap only
 * navigates once a bind has set it. Rapid repeat taps are dropped before the tag is read.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.ModuleUtils;

import java.util.List;

import imageloader.ImageLoader;

/**
 * 首页-周年庆活动入口
 *
 */

public class HomeActivityEntranceHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {

    /**
     * The holder registers itself as this view's click listener in bindViews, so onClick only has
     * to handle taps on this image.
     */
    public ImageView entranceImage;

    public HomeActivityEntranceHolder(@NonNull ViewGroup parent, int itemLayout) {
        super(parent, itemLayout);
    }

    @Override
    protected void bindViews(View itemView) {
        entranceImage = itemView.findViewById(R.id.m_home_activity_entrance_iv);
        entranceImage.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean moduleBean, int position) {
        List<NewModuleBean.NewChildModuleBean> childItems = moduleBean.getChilds();
        // Holders are reused, so clearing first keeps a recycled view from showing or opening the
        // previous module's entrance.
        entranceImage.setImageDrawable(null);
        entranceImage.setTag(R.id.m_home_activity_entrance_iv, null);
        if (null != childItems && !childItems.isEmpty()) {
            // Only the first child is used. With no children or a null item, the image and tag
            // stay cleared.
            NewModuleBean.Item item = childItems.get(0).getItem();
            if (null != item) {
                String imgUrl = item.getImgUrl();
                ImageLoader.with(context).load(imgUrl).into(entranceImage);
                entranceImage.setTag(R.id.m_home_activity_entrance_iv, item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.m_home_activity_entrance_iv) {
            NewModuleBean.Item item = null;
            try {
                // The cast throws if some other object sits under this key; the exception is
                // printed, item stays null, and the tap is ignored.
                item = (NewModuleBean.Item) v.getTag(R.id.m_home_activity_entrance_iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) {
                return;
            }
            // Passes the Item's sub key with fixed labels and the "home" source; context must be
            // an Activity, or this cast throws.
            ModuleUtils.openHomePageConfigActivityWithBiz(
                    (Activity) context,
                    "周年庆",
                    "activity_entrance",
                    item.getSubKey(),
                    "home"
            );
        }
    }
}
