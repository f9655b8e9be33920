/*
 * Lists prescription records with one layout for type 0. Each row shows the hospital, the
 * department prefixed "科室: ", the diagnosis prefixed "诊断: " and the prescription time. The status
 * label and its colour are chosen from two status codes. Row taps are reported through the
 * child-click listener.
 */
package cn.melreza.app.home.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.RecipesBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyRecipeAdapter extends BaseMultiItemQuickAdapter {

    public MyRecipeAdapter(List data) {
        super(data);
        addItemType(0, R.layout.home_recipe_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        bindRecipe(holder, (RecipesBean.MyRecipeBean) o);
    }

    protected void bindRecipe(@NonNull BaseViewHolder holder, RecipesBean.MyRecipeBean recipeBean) {
        holder.addOnClickListener(R.id.recipe_item);
        holder.setText(R.id.recipe_item_hospital_tv,recipeBean.getFixmedinsName());
        holder.setText(R.id.recipe_item_department_tv,"科室: "+recipeBean.getRgstDeptName());
        holder.setText(R.id.recipe_item_diagnosis_tv,"诊断: "+recipeBean.getDiseName());
        holder.setText(R.id.recipe_item_time_tv,recipeBean.getPrscTime());

        String rxStasCodg = recipeBean.getRxStasCodg();
        String rxUsedStasCodg = recipeBean.getRxUsedStasCodg();

        // When the usage code is "1" and the prescription status code is "2", the prescription
        // status name is shown in grey, and the usage-status handling below is skipped.
        if ("1".equals(rxUsedStasCodg) && "2".equals(rxStasCodg)) {
            holder.setText(R.id.recipe_item_state_tv,recipeBean.getRxStasName());
            holder.setTextColor(R.id.recipe_item_state_tv, Color.parseColor("#9B9B9B"));
            return;
        }

        // Every other case shows the usage-status name: orange for "1", green for "2", and other
        // codes (or none) leave the text colour unchanged.
        holder.setText(R.id.recipe_item_state_tv,recipeBean.getRxUsedStasName());
        // A null usage code is mapped to "" because switching on a null String throws
        // NullPointerException; with "" it falls to the default branch.
        switch (rxUsedStasCodg == null ? "" : rxUsedStasCodg) {
            case "1":
                holder.setTextColor(R.id.recipe_item_state_tv,Color.parseColor("#ff7901"));
                break;
            case "2":
                holder.setTextColor(R.id.recipe_item_state_tv,Color.parseColor("#32C06D"));
                break;
            default:
                break;
        }
    }





}
