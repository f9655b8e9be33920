/*
 * Lists insured organisations with a check mark on one row; the row text comes from
 * CityNameUtils.getOrgName, and the mark follows selectedPosition.
 */
package cn.melreza.app.evoucher.ui.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.CityNameUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InsuredListAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Defaults to 0, so the first row is marked until another position is set.
     */
    int selectedPosition;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindInsuredOrg(helper, (InsuredOrgItem) item);
    }

    public InsuredListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_insured_list);
    }

    protected void bindInsuredOrg(@NonNull BaseViewHolder helper, InsuredOrgItem item) {
        helper.setText(R.id.tv_org, CityNameUtils.getOrgName(mContext, item));
        Log.d("InsuredListAdapter", "check:" + selectedPosition + "  helper:" + helper.getAdapterPosition());
        // Compared with the adapter position; setGone with true shows the mark, and with false
        // hides it as GONE.
        if (selectedPosition == helper.getAdapterPosition())
            helper.setGone(R.id.iv_check, true);
        else
            helper.setGone(R.id.iv_check, false);
    }

    /**
     * Stores the position only; rows change when they are next bound.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }
}
