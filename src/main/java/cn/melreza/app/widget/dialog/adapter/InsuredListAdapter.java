/*
 * Binds insured-organisation rows of view type 0, labels each with the organisation name and
 * status built by ViewUtil, and checks the row whose adapter position equals selectedPosition.
 */
package cn.melreza.app.widget.dialog.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.utils.ViewUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InsuredListAdapter extends BaseMultiItemQuickAdapter<InsuredOrgItem,BaseViewHolder> {

    /**
     * Defaults to 0, so the first row shows as checked until another index is set.
     */
    public int selectedPosition;

    public InsuredListAdapter(List<InsuredOrgItem> data) {
        super(data);
        addItemType(0, R.layout.m_base_item_insured_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, InsuredOrgItem item) {
        helper.setText(R.id.tv_org, ViewUtil.getOrgNameWithStatus(mContext, item));
        Log.d("InsuredListAdapter","check:"+ selectedPosition +"  helper:"+helper.getAdapterPosition());
        // Here setGone takes a visible flag: true shows the check icon, and false removes it from
        // the layout.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setGone(R.id.iv_check, true);
        } else {
            helper.setGone(R.id.iv_check, false);
        }
    }

    public void setSelectedPosition( int selectedPosition) {
        // Only stores the index, so rows show the change the next time they are bound.
        this.selectedPosition = selectedPosition;
    }
}
