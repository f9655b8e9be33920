package cn.melreza.app.home.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.ImageLoader;

/**
 * Bottom list of notice activity images. Each row only shows the image of the child's item.
 */
public class NoticeActivityBottomAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder>  {

    public NoticeActivityBottomAdapter() {
        super(R.layout.home_item_holeder_notice_activity_bottom_list_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {
        // A missing item throws here. The error is printed and the image is cleared so the reused
        // view shows no earlier item.
        try {
            NewModuleBean.Item module = item.getItem();
            ImageView ivBg = helper.getView(R.id.ivBg);
            ImageLoader.with(mContext)
                    .load(module.getImgUrl())
                    .into(ivBg);
        } catch (Exception e) {
            e.printStackTrace();
            ((ImageView) helper.getView(R.id.ivBg)).setImageDrawable(null);
        }

    }
}
