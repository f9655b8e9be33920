/*
 * Shows each insurance area's name in the tv_city text of the m_base_item_insurance layout. It
 * sets up no click handling and binds nothing else.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.InsuranceBean;
import cn.melreza.app.home.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InsuranceFlexAdapter extends BaseQuickAdapter<InsuranceBean, BaseViewHolder> {
    public InsuranceFlexAdapter() {
        super(R.layout.m_base_item_insurance);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, InsuranceBean item) {
        helper.setText(R.id.tv_city, item.getAreaName());
    }
}
