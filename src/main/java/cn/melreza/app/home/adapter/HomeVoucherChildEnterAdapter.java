/*
 * Binds each voucher child entry to a row that shows its text and an icon loaded through
 * ImageLoader, and tags the row for tracking according to the item's sub-key. The row of the child
 * keyed "voucher_care" is also kept in careItemView and handed to GuideManager as target 2, so
 * guide code can point at it.
 */
package cn.melreza.app.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import guide.GuideManager;

import image.ImageLoader;

public class HomeVoucherChildEnterAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder> {
    public HomeVoucherChildEnterAdapter() {
        super(R.layout.home_item_home_voucher_child_enter);
    }

    /**
     * Set only when a "voucher_care" child is bound. It stays null until then and afterwards holds
     * the most recent such row.
     */
    public View careItemView;

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {

        helper.setText(R.id.text, item.getContent());

        if(TextUtils.equals(item.getKey(), "voucher_care")){
            careItemView = helper.getView(R.id.item);
            GuideManager.getInstance().setTargetView(2,careItemView);
        }

        ImageView image = helper.getView(R.id.icon);
        ImageLoader.with(mContext)
                .load(item.getItem().getImgUrl())
                .into(image);
        // Every sub-key other than the two matched here, including null, uses the third tracking
        // id.
        if(TextUtils.equals("voucher_scan",item.getItem().getSubKey())){
            HSATracker.bindView(helper.itemView,"a4774.b116857.c395260.d524495");//扫医保码
        }else if(TextUtils.equals("voucher_qrcode",item.getItem().getSubKey())){
            HSATracker.bindView(helper.itemView,"a4774.b116857.c395262.d524498");//我的医保码
        }else {
            HSATracker.bindView(helper.itemView,"a4774.b116857.c395263.d524496");//我的凭证
        }
    }
}
