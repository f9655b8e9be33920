/*
 * Binds each Family item into a row with its name and relation icon. The name of the item at
 * selectedPosition is coloured blue and every other name grey.
 */
package cn.melreza.app.personal.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.util.BindRelationIcons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The row of family members above their code pages; the member whose code is shown is marked.
 */
public class FamilyCodeShowAdapter extends BaseQuickAdapter<Family, BaseViewHolder> {
    /**
     * An index into the data list, not the adapter; it defaults to 0, so the first member is
     * marked until set. Setting it does not redraw any row, so the caller must notify the adapter.
     */
    private int selectedPosition;

    public FamilyCodeShowAdapter(List<Family> data) {
        super(R.layout.m_personal_item_mine_family, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Family item) {
        // Header rows are subtracted so the adapter position matches the data index; with one
        // header, adapter position 3 is data item 2.
        boolean selected = helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.setText(R.id.tv_family_name, item.getName())
                .setTextColor(R.id.tv_family_name, selected ? Color.parseColor("#1B65B9") : Color.parseColor("#606266"))
                .setImageResource(R.id.iv_family_avatar, BindRelationIcons.getIcon(item.getBindRelation()));
    }
}
