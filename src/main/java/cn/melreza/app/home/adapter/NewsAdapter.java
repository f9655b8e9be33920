/*
 * Binds news rows: a cover image, the title, the release date, a capped read count, and a divider
 * that is hidden on the last row. The cover comes from the item's picture URL with 8dp rounded
 * corners. When the URL is empty or fails to load, a local drawable chosen by business code in
 * getCoverResId is used instead. Each non-null item is bound for click tracking with its title and
 * position.
 */
package cn.melreza.app.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.NewsBean;
import cn.melreza.app.glide.RoundedCornersTransformation;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSATracker;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import image.ImageLoader;

public class NewsAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

    public NewsAdapter() {
        super(R.layout.home_item_holder_si_news_item);
    }

    /**
     * 格式化阅读次数，超过了1000取1000+
     * @param originCountStr 原始阅读次数
     * @return 格式化后的阅读次数
     */
    public final String formatReadCount(String originCountStr) {

        if (TextUtils.isEmpty(originCountStr)) {
            return originCountStr;
        }
        try {
            // Examples: "999" and "1000" are returned unchanged and "1001" becomes "1000+". A
            // non-numeric string such as "abc" lands in the empty catch and is returned as it is.
            Long aLong = Long.valueOf(originCountStr);
            if (aLong > 1000) {
                return "1000+";
            }
        } catch (Exception e) {
        }
        return originCountStr;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewsBean item) {

        // Hides the bottom line only on the last row and shows it on every other row, so a reused
        // holder is reset.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            //是最后一个，不显示底部线条
            helper.setVisible(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }

        ImageView ivNewsCover = ((ImageView) helper.getView(R.id.ivNewsCover));

        if (item != null) {
            String picUrl = item.getPicUrl();
            if (TextUtils.isEmpty(picUrl)) {
                // With no URL, the local drawable loads directly, without the rounded-corner
                // transform applied to remote pictures.
                ImageLoader.with(mContext)
                        .load(getCoverResId(item))
                        .into(ivNewsCover);
            } else {
                ImageLoader.with(mContext)
                        .load(picUrl)
                        .error(getCoverResId(item)) // 获取图片URL失败时加载
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(HSADisplayUtils.dip2px(mContext, 8), 0)))
                        .into(ivNewsCover);
            }

            helper.setText(R.id.tvNewsTitle, item.getTitle())
                    .setText(R.id.tvNewsTime, item.getRlsDateStr())
                    .setText(R.id.tvNewsReadCount, formatReadCount(item.getVisitCount()));

            Map<String, String> params = new HashMap<>();
            params.put("content", TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            // The tracking suffix is the zero-based adapter position, so the first news row ends
            // in "_0".
            HSATracker.bindClick(helper.itemView, "a4774.b116857.c395271.d524388_" + helper.getAdapterPosition(), params);
        }
    }

    public final int getCoverResId(NewsBean item) {
        // Switching on a null biz code throws a NullPointerException, which nothing in convert
        // catches. Codes "1" to "5" map to drawables, and any other code returns 0, meaning no
        // drawable.
        switch (item.getBizCode()) {
            case "5":
                //机关党务
                return R.drawable.home_ic_news_organs_party;
            case "4":
                //政策解读
                return R.drawable.home_ic_news_policy_understangding;
            case "3":
                //政策法规
                return R.drawable.home_ic_news_policy_regulation;
            case "2":
                //本地动态
                return R.drawable.home_ic_news_local_dynamic;
            case "1":
                //医保动态
                return R.drawable.home_ic_news_hsa_dynamic;
        }
        // 无匹配图片资源
        return 0;
    }
}
