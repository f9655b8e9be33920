/*
 * Shows local services as title rows and data rows, choosing a layout from view type 1 or 2 and
 * dispatching on the holder's view type. A data row takes one of three forms. An entry named "更多"
 * shows a "more" icon and returns before the click registration. An entry with a package upload
 * URL shows the image at iconUrl with rounded corners. Any other entry shows a grey ring
 * placeholder with iconUrl drawn over it as short text, sized by its length.
 */
package cn.melreza.app.home.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.home.R;
import cn.melreza.app.bean.LocalServerItemBean;
import cn.melreza.app.home.bean.LocalServerTitleBean;
import cn.melreza.app.utils.HSADisplayUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class LocalServerAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = "LocalServerBean";

    /**
     * These values are both the types the entities report and the keys given to addItemType.
     */
    public @interface LocalServerType{
        int TYPE_TITLE = 1;
        int TYPE_DATA = 2;
    }

    public LocalServerAdapter(List data) {
        super(data);
        addItemType(LocalServerType.TYPE_TITLE, R.layout.home_local_list_itme_title);
        addItemType(LocalServerType.TYPE_DATA, R.layout.home_local_list_itme_data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindEntity(holder, (MultiItemEntity) o);
    }


    protected void bindEntity(@NonNull BaseViewHolder holder, MultiItemEntity model) {
        // The casts require type 1 entities to be LocalServerTitleBean and type 2 entities to be
        // LocalServerItemBean.
        switch (holder.getItemViewType()) {
            case LocalServerType.TYPE_TITLE:
                bindTitle(holder, (LocalServerTitleBean) model);
                break;
            case LocalServerType.TYPE_DATA:
                bindData(holder, (LocalServerItemBean) model);
                break;
            default:
                break;
        }
    }

    private void bindTitle(BaseViewHolder holder, LocalServerTitleBean titleBean) {
        holder.setText(R.id.tv_title, titleBean.getTitleName());

    }

    private void bindData(BaseViewHolder holder, LocalServerItemBean localServerItemBean) {
        String packageUploadUrl = localServerItemBean.getPackageUploadUrl();
        String iconUrl = localServerItemBean.getIconUrl();
        ImageView imgView = holder.getView(R.id.iv_city_img);
        ImageView iv_more = holder.getView(R.id.iv_more);
        TextView tvSimpleName = holder.getView(R.id.tv_city_simple_name);

        holder.setText(R.id.tv_name, localServerItemBean.getAreaName());

        // The "更多" entry is matched by its exact display name. It returns early, skipping the
        // iv_more hiding and the click registration below.
        if("更多".equals(localServerItemBean.getAreaName())) {
            ImageLoader.with(mContext).load(R.drawable.home_shape_ring_f5f6f6).into(imgView);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_909399));
            holder.setVisible(R.id.tv_city_simple_name, false);
            iv_more.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(R.mipmap.local_server_more).into(iv_more);
            return;
        }

        // iv_more must be hidden explicitly, because a recycled holder may have shown it in the
        // "更多" branch.
        iv_more.setVisibility(View.GONE);
        holder.addOnClickListener(R.id.content);

        //如果没有app包就显示名字简称
        if (!TextUtils.isEmpty(packageUploadUrl)) {
            // The 20dp corner radius is converted to pixels for the current screen density before
            // the transform is built.
            ImageLoader.with(mContext)
                    .load(iconUrl)
                    .transform(new CenterCrop(), new RoundedCorners(HSADisplayUtils.dip2px(mContext, 20.0F)))
                    .into(imgView);
            // Both branches set tvSimpleName's visibility and the name colour, so a recycled
            // holder never keeps the other branch's look.
            tvSimpleName.setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_606266));
        }else {
            ImageLoader.with(mContext).load(R.drawable.home_shape_ring_f5f6f6).into(imgView);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_909399));
            tvSimpleName.setVisibility(View.VISIBLE);

            //通过名称长度来确定字体大小
            int textSize = 14;
            if(iconUrl != null) {
                if (iconUrl.length() > 3) {
                    textSize = 9;
                } else if (iconUrl.length() > 2) {
                    textSize = 12;
                }
            }
            tvSimpleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvSimpleName.setText(iconUrl);
        }
    }
}
