/*
 * Defines a centered popup asking the user to authorize services, with a title built from the
 * saved province. The close, confirm and cancel views report through an optional callback and then
 * dismiss the popup. Close and cancel both report onCancel.
 */
package cn.melreza.uniapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.utils.SPHelper;
import cn.melreza.uniapp.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Describe: 授权弹窗
 */
public class UniappAuthDialog extends CenterPopupView implements View.OnClickListener {

    public UniappAuthDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        // CenterPopupView inflates this layout, so the ids looked up below must exist in it.
        return R.layout.m_uniapp_dialog_auth;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The callback runs before dismiss, and with no callback set the click only dismisses.
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);
        String prov = SPHelper.getUniProvince();
        // A null province is formatted by %s as the text "null" at the start of the title.
        tvTitle.setText(String.format("%s申请以下服务为您提供服务", prov));

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Public and settable at any time; clicks use whatever value it holds at the moment of the
     * click.
     */
    public AuthDialogCallback callback;

    public void setCallback(AuthDialogCallback callback) {
        this.callback = callback;
    }


    public interface AuthDialogCallback {

        void onConfirm();

        void onCancel();
    }

}
