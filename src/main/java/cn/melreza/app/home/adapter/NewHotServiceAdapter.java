/*
 * Binds hot service cards. The child's own image URL fills the background, while its nested item
 * supplies the logo URL, the title, and the sub-key that picks one of two tracking ids. All
 * binding runs in one try block, so any failure prints the stack trace and clears the logo and
 * title, and the catch leaves the background as it is.
 */
package cn.melreza.app.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.ImageLoader;

public class NewHotServiceAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder>  {

    public NewHotServiceAdapter() {
        super(R.layout.home_item_holeder_hot_service_list_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {
        // A child without an item throws here. The error is printed and the card's logo and title
        // are cleared.
        try {
            NewModuleBean.Item module = item.getItem();
            ImageView ivBg = helper.getView(R.id.ivBg);
            ImageView ivLogo =  helper.getView(R.id.ivLogo);
            TextView tvTitle =  helper.getView(R.id.tvTitle);
            // The background loads before the nested item is used, so a child whose item is null
            // still gets its background.
            ImageLoader.with(mContext)
                    .load(item.getImgUrl())
                    .into(ivBg);
            ImageLoader.with(mContext)
                    .load(module.getImgUrl())
                    .into(ivLogo);
            tvTitle.setText(module.getContent());
            // Only the sub-key "family_person" gets the first tracking id; every other sub-key,
            // including null, gets the second.
            if(TextUtils.equals("family_person",module.getSubKey())){
                HSATracker.bindView(helper.itemView,"a4774.b116857.c395326.d524505");
            }else {
                HSATracker.bindView(helper.itemView,"a4774.b116857.c395326.d524504");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((ImageView) helper.getView(R.id.ivLogo)).setImageDrawable(null);
            helper.setText(R.id.tvTitle, "");
        }

    }
}
