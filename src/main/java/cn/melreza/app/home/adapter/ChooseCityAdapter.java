/*
 * Shows insured-organisation items as a pick list with one layout for type 0. Each row's label is
 * built by ViewUtil from the context and the item, and the row container reports taps through the
 * adapter's child-click listener.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ViewUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseCityAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = "ChooseCityAdapter";


    public ChooseCityAdapter(List data) {
        super(data);
        addItemType(0, R.layout.home_choose_city_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o) {
        // The cast requires every list element to be an InsuredOrgItem; any other type fails with
        // ClassCastException.
        bindCity(holder, (InsuredOrgItem) o);
    }


    protected void bindCity(@NonNull BaseViewHolder holder, InsuredOrgItem cityItem) {
        // The label comes from ViewUtil, so the displayed name may differ from any raw field
        // on the item.
        holder.setText(R.id.home_choose_city_name, ViewUtil.getOrgNameWithStatus(mContext,cityItem));
        holder.addOnClickListener(R.id.home_city_item_vg);
    }




}
