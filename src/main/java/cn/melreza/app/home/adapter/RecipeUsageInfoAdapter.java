/*
 * Binds one drug per row, showing its name, dosage form, spec, price, producer and count. Each
 * value is read straight from the item and placed in its own text view. Only item type 0 is
 * registered, and convert delegates each row to bindRecipeUsage.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.RecipeUsageBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecipeUsageInfoAdapter extends BaseMultiItemQuickAdapter<RecipeUsageBean.RxDrugSetlInfoBean, BaseViewHolder> {

    public RecipeUsageInfoAdapter(List<RecipeUsageBean.RxDrugSetlInfoBean> data) {
        super(data);
        addItemType(0, R.layout.home_recipe_usage_info_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecipeUsageBean.RxDrugSetlInfoBean data) {
        bindRecipeUsage(helper, data);
    }

    protected void bindRecipeUsage(@NonNull BaseViewHolder helper,
                                   RecipeUsageBean.RxDrugSetlInfoBean data) {
        helper.setText(R.id.recipe_usage_item_medicines_name, data.getDrugProdname());
        // The dosage form is placed into a string resource, while the other fields are shown as
        // plain text.
        helper.setText(R.id.recipe_usage_item_drug_dosform,
                mContext.getString(R.string.m_home_recipe_drug_dosform, data.getDrugDosform()));
        helper.setText(R.id.recipe_usage_item_spec, data.getDrugSpec());
        // The price is joined to the currency sign without any number formatting, so it shows
        // exactly as getPric returns it.
        helper.setText(R.id.recipe_usage_item_price, "¥" + data.getPric());
        helper.setText(R.id.recipe_usage_item_company, data.getPrdrName());
        // The total count is shown with an "x" prefix; a count of 2 reads "x2".
        helper.setText(R.id.recipe_usage_item_count, "x" + data.getDrugTotlcnt());
    }

}
