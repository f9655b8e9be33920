/*
 * Forwards events from an embedded PasswordView to two optional callback interfaces. onCreate
 * inflates the layout, registers the dialog as the view's PasswordListener and wires the forget
 * and cancel buttons. The callback fields are read when an event fires, so they can be set before
 * or after the dialog is shown. A completed entry goes to both callbacks when both are set,
 * onPasswordListener first.
 */
package cn.melreza.app.evoucher.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.widget.keyboard.PasswordView;

/**
 * Asks for the 6-digit voucher password. When all digits are in, the entry goes to the listener;
 * the dialog stays open so that a page can clear a wrong entry (clearPassword). "Forgot password"
 * and "cancel" go to the listener too.
 */
public class PayPasswordDialog extends Dialog implements PasswordView.PasswordListener {

    /**
     * Told of a completed entry and of the forget-password button.
     */
    public interface OnPasswordListener {
        void onPasswordInput(String password);

        void onForgetPassword();
    }

    /**
     * Told of a completed entry and of the cancel button; it can be set alongside
     * OnPasswordListener.
     */
    public interface Listener {
        void onInput(String input);

        void onCancel();
    }

    /**
     * Null until onCreate runs.
     */
    private PasswordView passwordView;
    private OnPasswordListener onPasswordListener;
    private Listener listener;

    /**
     * cancelable goes to Dialog.setCancelable, which decides whether the back key can close the
     * dialog.
     */
    public PayPasswordDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_dialog_pay_password);
        passwordView = findViewById(R.id.m_voucher_pay_password);
        passwordView.setPasswordListener(this);
        findViewById(R.id.m_voucher_pay_password_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The forget button reaches only
                // onPasswordListener.
                dismiss();
                if (onPasswordListener != null) {
                    onPasswordListener.onForgetPassword();
                }
            }
        });
        findViewById(R.id.m_voucher_pay_password_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reaches only listener, never onPasswordListener.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.onPasswordListener = onPasswordListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before onCreate, while passwordView is still null.
     */
    public void clearPassword() {
        if (passwordView != null) {
            passwordView.clearPassword();
        }
    }

    /**
     * Per-digit changes are ignored; only completion is acted on.
     */
    @Override
    public void onPasswordChange(String password) {
    }

    @Override
    public void onPasswordInput(String password, boolean added) {
    }

    @Override
    public void onPasswordComplete() {
        // The entry is read back from the view, because onPasswordComplete carries no argument.
        String password = passwordView.getPassword();
        if (onPasswordListener != null) {
            onPasswordListener.onPasswordInput(password);
        }
        if (listener != null) {
            listener.onInput(password);
        }
    }
}
