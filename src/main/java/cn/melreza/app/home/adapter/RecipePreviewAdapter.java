/*
 * Fills preview rows for prescription drug items. Each row shows its number, counted from 1 using
 * the holder's adapter position, and an instruction line. The instruction line is set from a fixed
 * string literal, so every row shows the same instruction text. Only item type 0 is registered, so
 * all rows share one layout.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.RecipeUsageBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecipePreviewAdapter extends BaseMultiItemQuickAdapter<RecipeUsageBean.RxDrugSetlInfoBean, BaseViewHolder> {

    /**
     * Only type 0 is registered, so every item is inflated from the preview row layout.
     */
    public RecipePreviewAdapter(List<RecipeUsageBean.RxDrugSetlInfoBean> data) {
        super(data);
        addItemType(0, R.layout.home_recipe_preview_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecipeUsageBean.RxDrugSetlInfoBean data) {
        bindRecipePreview(helper, data);
    }

    protected void bindRecipePreview(@NonNull BaseViewHolder helper,
                                 RecipeUsageBean.RxDrugSetlInfoBean data) {
        int position = helper.getAdapterPosition();
        // The adapter position is shown from 1, so the first row reads "1.".
        helper.setText(R.id.recipe_preview_item_position, (position + 1) + ".");
        helper.setText(R.id.recipe_preview_item_instructions, "拉西地平 片剂 4mgx15片/盒 1盒 口服，每次1片，每天3次");
    }

}
