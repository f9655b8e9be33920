/*
 * Lists insured organisations and highlights exactly one row. The highlighted row is the one whose
 * adapter position equals selectedPosition. It gets white text on the enabled background, while
 * every other row gets the blue text on the unable background.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.pay.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InsureListAdapter extends BaseMultiItemQuickAdapter<InsuredOrgItem, BaseViewHolder> {

    /**
     * Index of the highlighted row; a value outside the data range matches no row, so nothing is
     * highlighted.
     */
    public int selectedPosition = 0 ;

    public InsureListAdapter(List<InsuredOrgItem> data, int initPosition) {
        super(data);
        addItemType(0, R.layout.m_pay_item_insure_list);
        selectedPosition = initPosition;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, InsuredOrgItem item) {
        // Both branches set colour and background, so recycled holders never keep a stale
        // highlight.
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.setTextColor(R.id.tv_insure, mContext.getResources().getColor(R.color.white)).setBackgroundRes(R.id.tv_insure, R.drawable.m_pay_shape_insure_bg_enable);
        } else {
            holder.setTextColor(R.id.tv_insure,mContext.getResources().getColor(R.color.color_3B71E8)).setBackgroundRes(R.id.tv_insure, R.drawable.m_pay_shape_insure_bg_unable);
        }

        holder.setText(R.id.tv_insure, item.getOrgName());
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the old and the new selected rows change
        // appearance.
        this.notifyDataSetChanged();
    }
}
