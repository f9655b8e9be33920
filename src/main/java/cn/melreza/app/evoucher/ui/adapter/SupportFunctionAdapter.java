/*
 * Binds each child module item to a support-function cell with its content text, an image loaded
 * from its image URL, and a click-tracking ID that ends in the cell's adapter position. The number
 * of cells is set by setItemCount, not taken from the data list.
 */
package cn.melreza.app.evoucher.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import annotations.ContextSource;

import image.ImageLoader;

/**
 * @Description 功能
 */
public class SupportFunctionAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder> {

    /**
     * Fields in an annotation type are implicitly public static final, so these are compile-time
     * string constants.
     */
    public @interface FunctionKey {
        String codeUsed = "code_used";
        String pwdReset = "pwd_reset";
        String modifyPhone = "modify_phone";
        String authManage = "auth_manage";
        String codeShare = "code_share";
        String certificateIntroduce = "certificate-introduce";
        String OCP = "OCP";
        String eccodeCancel = "eccode_cancel";
        String eccodeNotShow = "eccode_not_show";
    }
    /**
     * Starts at zero, so the list shows no cells until setItemCount is called.
     */
    public int itemCount = 0;
    public SupportFunctionAdapter() {
        super(R.layout.m_voucher_item_support_function);
    }

    @Override
    public void convert(@NonNull @ContextSource BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {

        NewModuleBean.Item functionItemInfo = item.getItem();
        // Cells whose child has no Item are not bound here.
        if(functionItemInfo != null){
            helper.setText(R.id.tvFunction, functionItemInfo.getContent());
            ImageLoader.with(mContext).load(functionItemInfo.getImgUrl()).into((ImageView) helper.getView(R.id.ivFunction));

            Map<String, String> payload = new HashMap<>();
            payload.put("content", TextUtils.isEmpty(functionItemInfo.getContent()) ? "" : functionItemInfo.getContent());
            // The adapter position is appended to the spm ID, so the fourth cell reports "..._3".
            HSATracker.bindClick(helper.itemView, "a4774.b116874.c395284.d524396_" + helper.getAdapterPosition(), payload);
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // A full refresh is needed because the count reported by getItemCount changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns the count set through setItemCount, whatever the size of the bound data.
        return itemCount;
    }
}
