/*
 * Lists insurance areas by name in the base city-choice row layout. The row container is
 * registered for child clicks, so taps reach the host's item child click listener.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuranceBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InsuranceAdapter extends BaseQuickAdapter<InsuranceBean, BaseViewHolder> {
    public static final String TAG = "ChooseCityAdapter";
    public InsuranceAdapter() {
        super(R.layout.base_choose_city_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, InsuranceBean item) {
        holder.setText(R.id.home_choose_city_name, item.getAreaName());
        holder.addOnClickListener(R.id.home_city_item_vg);
    }
}
