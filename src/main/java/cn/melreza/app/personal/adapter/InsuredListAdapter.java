/*
 * Lists insured organizations, each labelled with the name CityNameUtils derives for it. A check
 * mark appears only on the row whose adapter position equals checkedPosition.
 */
package cn.melreza.app.personal.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.CityNameUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InsuredListAdapter extends BaseMultiItemQuickAdapter {


    public InsuredListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_personal_item_insured_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillInsured(helper, (InsuredOrgItem) item);
    }

    protected void fillInsured(@NonNull BaseViewHolder helper, InsuredOrgItem item) {
        helper.setText(R.id.tv_org, CityNameUtils.getName(mContext, item));
        Log.d("InsuredListAdapter", "check:"+checkedPosition+"  helper:"+helper.getAdapterPosition());
        // The position is compared at bind time. After setCheckedPosition, the rows must be
        // rebound (for example with notifyDataSetChanged) before the mark moves.
        if(checkedPosition==helper.getAdapterPosition()){
            helper.setGone(R.id.iv_check,true);
        }else {
            helper.setGone(R.id.iv_check,false);

        }
    }
    /**
     * Defaults to 0, so the row at adapter position 0 shows the check until another position is
     * set.
     */
    int checkedPosition;
    public void setCheckedPosition(int position){
        checkedPosition = position;
    }
}
