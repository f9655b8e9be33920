/*
 * Shows a centered prompt with a fixed title, a message and two buttons, and reports the user's
 * choice through PermissionListener. The isCallBack flag tells onDismiss whether the positive
 * button caused the close: if it did, onSuer has already run; any other close, such as the
 * negative button or back, calls onCancel. The flag is reset after every dismiss so the dialog can
 * be shown again.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;

import com.lxj.xpopup.core.CenterPopupView;

public class PermissionDialog extends CenterPopupView implements View.OnClickListener {
    public ImageView closeIcon;
    public TextView titleView;
    public TextView messageView;
    public TextView posButton;
    public TextView negButton;
    public String message;
    /**
     * True only between a positive-button click and the dismiss that follows it.
     */
    public boolean isCallBack = false;
    public interface PermissionListener {
        void onSuer();
        void onCancel();
    }

    public PermissionListener listener;

    public PermissionDialog(Context context,String message) {
        super(context);
        this.message = message;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_base_dialog_common_up_down_btn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeIcon = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        posButton = findViewById(R.id.btn_pos);
        negButton = findViewById(R.id.btn_neg);
        posButton.setOnClickListener(this);
        negButton.setOnClickListener(this);

        titleView.setVisibility(VISIBLE);
        closeIcon.setVisibility(GONE);
        messageView.setText(message);
        titleView.setText("温馨提示");
        posButton.setText("去开启");

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Every dismiss not started by the positive button ends in onCancel, provided a listener
        // is set.
        if(!isCallBack){
            if(listener != null){
                listener.onCancel();
            }
        }
        // Reset so a later showing starts without a stale positive choice.
        isCallBack = false;


    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_pos) {
            // The flag is set before dismiss, so onDismiss skips onCancel; onSuer runs while the
            // dialog is still showing.
            isCallBack = true;
            if(listener != null){
                listener.onSuer();
            }
            dismiss();

        } else if (viewId == R.id.btn_neg) {
            dismiss();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                // A back press clears the flag, so a close by back always reports onCancel.
                isCallBack = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }
}
