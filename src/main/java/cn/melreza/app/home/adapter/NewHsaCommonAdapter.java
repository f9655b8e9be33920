/*
 * Binds items into one card layout with a main text, a sub text and a background image. The whole
 * card is registered as a clickable child view. Only item type 0 is registered, so every item uses
 * the same layout, and convert delegates each row to bindCommonItem.
 */
package cn.melreza.app.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHsaCommonAdapter extends BaseMultiItemQuickAdapter<NewModuleBean.Item, BaseViewHolder> {


    public NewHsaCommonAdapter(List<NewModuleBean.Item> data) {
        super(data);
        addItemType(0, R.layout.home_item_holder_hsa_common_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewModuleBean.Item item) {
        bindCommonItem(helper, item);
    }

    protected void bindCommonItem(@NonNull BaseViewHolder helper, NewModuleBean.Item item) {
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_sub_content,item.getSubContent());
        // Caching is off in memory and on disk, and the signature changes on each call through the
        // current time. Together these make Glide reload the image every time a row is bound.
        Glide.with(mContext).load(item.getImgUrl())
                .skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) helper.getView(R.id.iv_bg));
        // Clicks on this view go to the adapter's child-click listener, not its item-click
        // listener.
        helper.addOnClickListener(R.id.item);
    }


}
