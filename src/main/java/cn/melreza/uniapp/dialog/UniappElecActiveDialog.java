/*
 * Defines a centered activation popup with close, "know more", confirm and cancel views. Each view
 * reports through an optional callback. Close, confirm and cancel also dismiss the popup, while
 * "know more" leaves it open so the user can come back to it. Close and cancel both report
 * onCancel.
 */
package cn.melreza.uniapp.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.uniapp.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Describe: 激活弹窗
 */
public class UniappElecActiveDialog extends CenterPopupView implements View.OnClickListener {

    public UniappElecActiveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_uniapp_dialog_elec_active;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (id == R.id.tv_know_more) {
            // Unlike the other branches there is no dismiss here, so the dialog stays shown after
            // onKnowMore.
            if (callback != null) {
                callback.onKnowMore();
            }
        } else if (id == R.id.btn_pos) {
            if (callback != null) {
                // The callback fires before dismiss, so it runs while the dialog is still
                // attached.
                callback.onConfirm();
            }
            dismiss();
        } else if (id == R.id.btn_neg) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView tvKnowMore = findViewById(R.id.tv_know_more);
        // Add the underline flag to the paint's existing flag set.
        tvKnowMore.getPaint().setFlags(tvKnowMore.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The "know more" text is both underlined and clickable; both are set here and not in the
        // layout.
        tvKnowMore.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_pos).setOnClickListener(this);
        findViewById(R.id.btn_neg).setOnClickListener(this);
    }

    /**
     * A null callback is allowed, and clicks then only dismiss, or do nothing for "know more".
     */
    public ElecActiveCallback callback;

    public void setCallback(ElecActiveCallback callback) {
        this.callback = callback;
    }


    public interface ElecActiveCallback {

        void onKnowMore();

        void onConfirm();

        void onCancel();
    }

}
