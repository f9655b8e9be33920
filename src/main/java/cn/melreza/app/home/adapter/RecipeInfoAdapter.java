/*
 * Binds one prescription detail per row. Each row shows a numbered drug name, the dosage form, the
 * spec, and a dosage line built from the route, the frequency, and the single dose with its unit.
 * A divider is shown under every row except the last, which is decided from the holder's adapter
 * position.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.RecipeDetailBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecipeInfoAdapter extends BaseMultiItemQuickAdapter<RecipeDetailBean.RxDetlListBean, BaseViewHolder> {

    public RecipeInfoAdapter(List<RecipeDetailBean.RxDetlListBean> data) {
        super(data);
        addItemType(0, R.layout.home_recipe_info_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecipeDetailBean.RxDetlListBean data) {
        bindRecipeInfo(helper, data);
    }

    protected void bindRecipeInfo(@NonNull BaseViewHolder helper,
                                  RecipeDetailBean.RxDetlListBean data) {
        int position = helper.getAdapterPosition();
        // With three items, positions 0 and 1 show the divider and position 2 hides it. With a
        // single item, that item is the last row, so no divider is shown.
        if(position != getItemCount()-1){
            helper.setVisible(R.id.recipe_item_divider, true);
        } else {
            helper.setVisible(R.id.recipe_item_divider, false);
        }
        String itemName = data.getItemName();
        // The expression evaluates left to right, so position + 1 is added as integers before the
        // text is joined. Position 0 with name "X" shows "1.   X".
        helper.setText(R.id.recipe_item_medicines_name, position + 1 + ".   " + itemName);
        helper.setText(R.id.recipe_item_drug_dosform,
                mContext.getString(R.string.m_home_recipe_drug_dosform, data.getDrugDosform()));
        helper.setText(R.id.recipe_item_drug_spec,
                mContext.getString(R.string.m_home_recipe_drug_spec, data.getItemSpec()));

        //剂量= 使用方式+频次+单次剂量+单位
        String medcWayDscr = data.getMedcWayDscr();
        String usedFrquName = data.getUsedFrquName();
        String sinDoscnt = data.getSinDoscnt();
        String sinDosunt = data.getSinDosunt();

        // Joins the route, the frequency, the literal "每次", the count and the unit. If any of
        // these is null, StringBuffer appends the four letters "null" in its place.
        StringBuffer sb = new StringBuffer();
        sb.append(medcWayDscr)
                .append(",")
                .append(usedFrquName)
                .append(",")
                .append("每次")
                .append(sinDoscnt)
                .append(sinDosunt);

        // The joined dosage text fills the format argument of the string resource.
        helper.setText(R.id.recipe_item_drug_dos,
                mContext.getString(R.string.m_home_recipe_drug_dos, sb.toString()));
    }

}
