package cn.melreza.app.home.adapter.homecareholder;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.Glide;

public class CareTaxAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder> {

    public CareTaxAdapter() {
        super(R.layout.home_item_holder_care_tax_item);
    }

    // Titles of 5 to 9 characters are broken after the fourth character
    public final String formatTitle(String title) {
        // Null or empty titles are returned as they are.
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        // Example: an 8-character title becomes its first 4 characters, a newline, then the other
        // 4. Titles of 4 or fewer, or 10 or more, characters are left as they are.
        if (title.length() > 4 && title.length() < 10) {
            return title.substring(0, 4) + "\n" + title.substring(4, title.length());
        }
        return title;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {
        // A failure while binding, such as an entry without an item, is printed and the row is
        // cleared instead of crashing the list.
        try {
            NewModuleBean.Item childItem = item.getItem();
            Glide.with(mContext).load(childItem.getImgUrl()).into(((ImageView) helper.getView(R.id.ivTaxLogo)));
            helper.setText(R.id.tvTaxContent, formatTitle(childItem.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
            ((ImageView) helper.getView(R.id.ivTaxLogo)).setImageDrawable(null);
            helper.setText(R.id.tvTaxContent, "");
        }
    }
}
