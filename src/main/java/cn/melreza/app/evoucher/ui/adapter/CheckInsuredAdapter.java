/*
 * Lists insured names and, in select mode, marks one row as chosen: setSelectedPosition stores a
 * layout position and rebinds every row, and each bind compares its own position with it.
 */
package cn.melreza.app.evoucher.ui.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CheckInsured;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CheckInsuredAdapter extends BaseMultiItemQuickAdapter {
    int selectedPosition = -1;
    boolean selectMode;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindCheckInsured(helper, (CheckInsured) item);
    }

    public CheckInsuredAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_check_insured);
    }

    protected void bindCheckInsured(@NonNull BaseViewHolder helper, CheckInsured item) {
        helper.setText(R.id.tv_insured, item.getName());
        // With select mode off only the name is bound, and the row's background and marker are
        // left untouched.
        if (selectMode) {
            // Example: with selectedPosition 2, the row at position 2 gets a white background and
            // a visible marker, and every other row gets grey (#F5F7FA) and a hidden marker.
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setBackgroundColor(R.id.tv_insured_layout, Color.parseColor("#ffffff"));
                helper.setVisible(R.id.tv_insured_view, true);
            } else {
                helper.setBackgroundColor(R.id.tv_insured_layout, Color.parseColor("#F5F7FA"));
                helper.setVisible(R.id.tv_insured_view, false);
            }
        }
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does not rebind rows, so the new mode shows from each row's next bind on.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
