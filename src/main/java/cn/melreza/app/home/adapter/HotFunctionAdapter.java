/*
 * Binds the hot search words list, numbering each row by its adapter position and styling the top
 * three ranks. The rank TextView stores its original text colours in a view tag on first bind, so
 * a reused row at rank 4 or below can restore them. For a non-null item, the hot word is shown and
 * the row is bound for click tracking with the word as content.
 */
package cn.melreza.app.home.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.searchfunction.HotFunctionBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class HotFunctionAdapter extends BaseQuickAdapter<HotFunctionBean, BaseViewHolder> {

    public HotFunctionAdapter() {
        super(R.layout.home_item_hot_function);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HotFunctionBean item) {

        //排序
        TextView tvPos = ((TextView) helper.getView(R.id.tvPos));
        int adapterPosition = helper.getAdapterPosition();
        // The cache is read before any colour change on this view, so the first stored value is
        // the layout's colours and not a rank colour from an earlier bind.
        ColorStateList defaultColors = (ColorStateList) tvPos.getTag(R.id.tvPos);
        if (defaultColors == null) {
            defaultColors = tvPos.getTextColors();
            tvPos.setTag(R.id.tvPos, defaultColors);
        }
        // The rank is position + 1, so position 0 shows "1" with the #F56C6C style. A holder with
        // no position (-1) gives rank 0 and falls to the default branch.
        switch (adapterPosition + 1) {
            case 1:
                tvPos.setTextColor(Color.parseColor("#F56C6C"));
                tvPos.setBackgroundResource(R.drawable.home_rect_rids_4_f56c6c);
                break;
            case 2:
                tvPos.setTextColor(Color.parseColor("#FEB70F"));
                tvPos.setBackgroundResource(R.drawable.home_rect_rids_4_feb70f);
                break;
            case 3:
                tvPos.setTextColor(Color.parseColor("#3B71E8"));
                tvPos.setBackgroundResource(R.drawable.home_rect_rids_4_3b71e8);
                break;
            default:
                // Rank 4 and above clears the background and restores the layout's text colour.
                tvPos.setTextColor(defaultColors);
                tvPos.setBackgroundResource(0);
                break;
        }
        tvPos.setText(String.valueOf(adapterPosition + 1));

        if (item != null) {
            helper.setText(R.id.tvFunctionName, item.getHotWord());
            Map<String, String> params = new HashMap<>();
            params.put("content", TextUtils.isEmpty(item.getHotWord()) ? "" : item.getHotWord());
            // The tracking suffix is the zero-based position, one less than the shown rank.
            HSATracker.bindClick(helper.itemView, "a4774.b116871.c395281.d524393_" + helper.getAdapterPosition(), params);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
