/*
 * Binds each commonly used function entry to a row: the icon URL loads through Glide into the
 * image view, the function name is shown as text, and the row is registered with HSATracker for
 * click tracking. The tracking id is a fixed id with the row's adapter position appended, and the
 * name is sent as the tracked content.
 */
package cn.melreza.app.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.searchfunction.CommonlyFunctionBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Glide;

public class CommonlyFunctionAdapter extends BaseQuickAdapter<CommonlyFunctionBean, BaseViewHolder> {

    public CommonlyFunctionAdapter() {
        super(R.layout.home_item_commonly_function);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CommonlyFunctionBean item) {
        // A null item skips all binding, so the row keeps whatever the reused holder showed
        // before.
        if (item != null) {
            Glide.with(mContext)
                    .load(item.getIconUrl())
                    .into(((ImageView) helper.getView(R.id.ivFunction)));
            helper.setText(R.id.tvFunction, item.getFuncName());
            Map<String, String> params = new HashMap<>();
            // A null or empty name is sent as an empty string, so the "content" entry never holds
            // null.
            params.put("content",TextUtils.isEmpty(item.getFuncName())? "":item.getFuncName());
            // The suffix is the live adapter position; for example, the third row is tracked with
            // "_2".
            HSATracker.bindClick(helper.itemView,"a4774.b116871.c395280.d524392_"+helper.getAdapterPosition(), params);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
