/*
 * Takes a password from a PasswordView and hands it to an optional listener once the view reports
 * the entry complete. onCreate binds the view and the cancel button, so completion can only be
 * reported after the dialog has been shown. The listener is read only at completion, so
 * setOnPasswordListener may be called before or after show.
 */
package cn.melreza.app.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.pay.R;
import cn.melreza.app.widget.keyboard.PasswordView;

/**
 * Asks for the 6-digit voucher password before a payment; the full entry goes to the listener and
 * the dialog closes.
 */
public class PasswordDialog extends Dialog implements PasswordView.PasswordListener {

    /**
     * Receives the finished entry; by then the dialog has already been dismissed.
     */
    public interface OnPasswordListener {
        void onPasswordEntered(String password);
    }

    private PasswordView passwordView;
    /**
     * Stays null until set; completion then only closes the dialog.
     */
    private OnPasswordListener onPasswordListener;

    public PasswordDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_dialog_password);
        // Assigned only here, so onPasswordComplete depends on onCreate having run.
        passwordView = findViewById(R.id.m_pay_password);
        passwordView.setPasswordListener(this);
        findViewById(R.id.m_pay_password_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.onPasswordListener = onPasswordListener;
    }

    /**
     * Keystroke updates are ignored; only completion matters to this dialog.
     */
    @Override
    public void onPasswordChange(String password) {
    }

    @Override
    public void onPasswordInput(String password, boolean added) {
    }

    @Override
    public void onPasswordComplete() {
        // Read first, then dismiss, so the listener runs with the dialog already closed.
        String password = passwordView.getPassword();
        dismiss();
        if (onPasswordListener != null) {
            onPasswordListener.onPasswordEntered(password);
        }
    }
}
