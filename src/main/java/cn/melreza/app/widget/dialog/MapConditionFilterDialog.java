/*
 * Popup with maximum height a third of the app height, holding one toggle for the voucher-only
 * filter. Its state lives in voucherEnabled and is painted as a blue (on) or grey (off) button.
 * doAfterShow copies the current value into initialState each time the popup appears. Confirm
 * reports the new value to the listener only if it differs from that snapshot, cancel restores the
 * snapshot, and reset turns the filter off. voucherEnabled is read at show time, so setting it
 * beforehand sets the starting state.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;

import com.lxj.xpopup.util.XPopupUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MapConditionFilterDialog extends BaseBottomPopupView implements View.OnClickListener {

    public TextView enableVoucherView;
    public AtomicBoolean initialState = new AtomicBoolean(false);
    public boolean voucherEnabled =false;
    public ConditionSelectListener listener;

    public MapConditionFilterDialog(@NonNull Context context,ConditionSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // Each showing gets a fresh baseline, so isChanged compares only against the value at the
        // moment the popup appeared.
        initialState.set(voucherEnabled);
        if (voucherEnabled) {
            enableVoucherView.setTextColor(getResources().getColor(R.color.white));
            enableVoucherView.setBackgroundResource(R.drawable.m_base_btn_bg_blue_3b71e8);
        } else {
            enableVoucherView.setTextColor(getResources().getColor(R.color.color_606266));
            enableVoucherView.setBackgroundResource(R.drawable.m_base_rect_corner_22_f5f7fa);
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_map_condition_filter;
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext()) / 3;
    }

    /**
     * 筛选条件是否已经变化
     * @return true 表明已变化
     */
    public final boolean isChanged(){
        // Boxes the snapshot and compares it with the autoboxed voucherEnabled, which amounts to
        // initialState.get() != voucherEnabled.
        return !(new Boolean(initialState.get()).equals(voucherEnabled));
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            // With only two states, a single flip when changed puts voucherEnabled and the button
            // back to the snapshot. Example: shown off, tapped on, then cancel flips it back to
            // off without calling the listener.
            if(isChanged()) {
                if (voucherEnabled) {
                    enableVoucherView.setTextColor(getResources().getColor(R.color.color_606266));
                    enableVoucherView.setBackgroundResource(R.drawable.m_base_rect_corner_22_f5f7fa);
                } else {
                    enableVoucherView.setTextColor(getResources().getColor(R.color.white));
                    enableVoucherView.setBackgroundResource(R.drawable.m_base_btn_bg_blue_3b71e8);
                }
                voucherEnabled=!voucherEnabled;
            }
            dismiss();

        } else if (id == R.id.tvConfirm) {
            // A confirm without a change stays silent, so toggling twice and confirming reports
            // nothing.
            if(isChanged()) {
                if (listener != null) {
                    listener.onSelect(voucherEnabled);
                }
            }
            dismiss();

        } else if (id == R.id.tvEnableVoucher) {

            if (voucherEnabled) {
                enableVoucherView.setTextColor(getResources().getColor(R.color.color_606266));
                enableVoucherView.setBackgroundResource(R.drawable.m_base_rect_corner_22_f5f7fa);
            } else {
                enableVoucherView.setTextColor(getResources().getColor(R.color.white));
                enableVoucherView.setBackgroundResource(R.drawable.m_base_btn_bg_blue_3b71e8);
            }
            voucherEnabled=!voucherEnabled;
        } else if (id == R.id.tvReset) {
            // Reset only clears: when already off it does nothing, and the change is not reported
            // until confirm.
            if (voucherEnabled) {
                enableVoucherView.setTextColor(getResources().getColor(R.color.color_606266));
                enableVoucherView.setBackgroundResource(R.drawable.m_base_rect_corner_22_f5f7fa);
                voucherEnabled=!voucherEnabled;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(this);
        enableVoucherView = findViewById(R.id.tvEnableVoucher);
        enableVoucherView.setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvReset).setOnClickListener(this);
    }


    public interface ConditionSelectListener {
        void onSelect(boolean enableOnlyUseVoucher);
    }
}
