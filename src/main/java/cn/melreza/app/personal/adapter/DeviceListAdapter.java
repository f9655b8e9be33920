/*
 * Lists devices with a single row layout, writing each DeviceBean's getDevMol value into the
 * device name view; no click handling is set here.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.DeviceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ma.d_2;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {

    public DeviceListAdapter() {
        super(R.layout.m_personal_item_device_list);
    }

    @Override
    public void convert(@NonNull @d_2 BaseViewHolder helper, DeviceBean item) {
        helper.setText(R.id.tvDeviceName,item.getDevMol());
    }
}
