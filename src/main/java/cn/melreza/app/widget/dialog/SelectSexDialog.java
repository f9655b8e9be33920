/*
 * Bottom sheet with two choices and a cancel button; a choice calls the matching listener method
 * and then dismisses, while cancel only dismisses without notifying the listener.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;

public class SelectSexDialog extends BaseBottomPopupView implements View.OnClickListener {

    public SexSelectListener listener;

    /**
     * listener must be non-null, since both choice taps call it without a check.
     */
    public SelectSexDialog(@NonNull Context context, SexSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_select_sex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvMan).setOnClickListener(this);
        findViewById(R.id.tvWoman).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        } else if (v.getId() == R.id.tvMan) {
            listener.onManSelected();
            dismiss();
        } else if (v.getId() == R.id.tvWoman) {
            listener.onWomanSelected();
            dismiss();
        }
    }

    public interface SexSelectListener {
        void onManSelected();

        void onWomanSelected();
    }
}
