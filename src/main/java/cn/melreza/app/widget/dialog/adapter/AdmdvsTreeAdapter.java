/*
 * Lists region tree entries by name as a single-choice list, showing a check icon only on the row
 * whose adapter position equals selectedPosition. Changing the selection redraws every row.
 */
package cn.melreza.app.widget.dialog.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.AdmdvsTreeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AdmdvsTreeAdapter extends BaseQuickAdapter<AdmdvsTreeBean, BaseViewHolder> {
    /**
     * Adapter position of the checked row; -1 matches no row, so nothing is checked.
     */
    public int selectedPosition =-1;

    public AdmdvsTreeAdapter() {
        super(R.layout.m_base_item_province_city,null);
    }

    /**
     * 清除选中
     */
    public void clearSelection() {
        setSelectedPosition(-1);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AdmdvsTreeBean item) {
        helper.setText(R.id.tv_org, item.getName());
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setGone(R.id.iv_check, true);
        } else {
            helper.setGone(R.id.iv_check, false);
        }
    }

    public void setSelectedPosition( int checkIndex) {
        this.selectedPosition = checkIndex;
        // A full refresh is needed so the previously checked row also rebinds and hides its icon.
        notifyDataSetChanged();
    }
}
