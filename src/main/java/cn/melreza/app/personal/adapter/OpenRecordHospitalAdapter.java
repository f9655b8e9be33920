/*
 * Lists hospitals from an open-record result, writing each Hospital's getFixmedinsName and
 * getMedinsTypeName into two text views of one row layout; rows get no click handling here.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BeiAnOpenRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OpenRecordHospitalAdapter extends BaseQuickAdapter<BeiAnOpenRecordBean.Hospital, BaseViewHolder> {

    public OpenRecordHospitalAdapter() {
        super(R.layout.m_personal_item_open_record_hospital);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BeiAnOpenRecordBean.Hospital item) {
        helper.setText(R.id.tvHospital, item.getFixmedinsName())
                .setText(R.id.tvHospitalType, item.getMedinsTypeName());
    }
}
