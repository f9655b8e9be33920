/*
 * Shows a strip of module titles where exactly one position is highlighted. The highlighted row
 * gets its own text color and a visible index marker. selectedPosition is the only state.
 * setSelectedPosition stores a new position and redraws every row, so the old highlight is cleared
 * and the new one is drawn.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.PrefectureModuletitle;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PrefectureModuleAdapter extends BaseMultiItemQuickAdapter<PrefectureModuletitle, BaseViewHolder> {

    /**
     * Starts at 0, so the first title is highlighted before any selection is made. The value is
     * not range-checked, and a position outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public PrefectureModuleAdapter(List<PrefectureModuletitle> data) {
        super(data);
        addItemType(0, R.layout.home_prefecture_module_title);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PrefectureModuletitle title) {
        bindTitle(helper, title);
    }

    protected void bindTitle(@NonNull BaseViewHolder helper
            , PrefectureModuletitle title) {
        helper.setText(R.id.home_prefrect_title, title.getTitle());
        // Both branches set the color and the marker because holders are recycled. Example: after
        // setSelectedPosition(2), the third title is drawn in the highlight color with its marker
        // visible, and every other title is reset.
        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setTextColor(R.id.home_prefrect_title, mContext.getResources().getColor(R.color.color_3B71E8));
            helper.setVisible(R.id.home_prefrect_index,true);
        } else {
            helper.setTextColor(R.id.home_prefrect_title, mContext.getResources().getColor(R.color.color_606266));
            helper.setVisible(R.id.home_prefrect_index,false);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is used so the previously selected row also loses its highlight, not just
        // the new row gaining it.
        notifyDataSetChanged();
    }
}
