/*
 * Binds business-module items into one row layout: a clickable row, a title, an image loaded by
 * Glide, and a gray or normal look chosen from the item's status. Only item type 0 is registered,
 * so every item uses the same layout. convert passes each row to bindBizItem, which subclasses can
 * override. Titles longer than four characters are broken after the fourth character onto a second
 * line.
 */
package cn.melreza.app.home.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewBizAdapter extends BaseMultiItemQuickAdapter<NewModuleBean.Item, BaseViewHolder> {

    public NewBizAdapter(List<NewModuleBean.Item> data) {
        super(data);
        addItemType(0, R.layout.home_biz_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewModuleBean.Item item) {
        bindBizItem(helper, item);
    }

    protected void bindBizItem(@NonNull BaseViewHolder helper,
                               NewModuleBean.Item item) {

        // getContent() must not return null, because length() is called on the result directly.
        String content = item.getContent();
        // Example: a seven-character title "ABCDEFG" becomes "ABCD\nEFG", while a title of exactly
        // four characters stays on one line. The split counts UTF-16 units, not visible glyphs.
        if(content.length()>4){
            StringBuilder builder = new StringBuilder();
            content = builder.append(item.getContent().substring(0,4)).append("\n").append(
                    item.getContent().substring(4, content.length())).toString();
        }

        helper.setText(R.id.item_biz_title_tv, content)
                .addOnClickListener(R.id.m_home_biz_item);
        // The timestamp signature gives each load a new cache key, and both memory and disk
        // caching are off. As a result, the image is fetched again on every bind, with the
        // placeholder shown until it arrives.
        Glide.with(mContext).load(item.getImgUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_default_item)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into((ImageView) helper.getView(R.id.item_biz_iv));
        // Status 0 gets a grayscale icon and gray text, and every other value gets the normal
        // look. The else branch is needed because a recycled holder may still carry the gray
        // filter and color from an earlier item.
        if (item.getModuStas() == 0) {
            //图标置灰
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 removes all hue, so only brightness remains.
            cm.setSaturation(0);
            ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(cm);
            ((ImageView) helper.getView(R.id.item_biz_iv)).setColorFilter(cmFilter);
            ((TextView) helper.getView(R.id.item_biz_title_tv)).setTextColor(mContext.getResources().getColor(R.color.color_909399));
        } else {
            ((ImageView) helper.getView(R.id.item_biz_iv)).setColorFilter(null);
            ((TextView) helper.getView(R.id.item_biz_title_tv)).setTextColor(mContext.getResources().getColor(R.color.m_webkit_text_color_title));
        }
    }

}
