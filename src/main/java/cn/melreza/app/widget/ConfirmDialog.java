/*
 * Shows a yes/no question as a centred popup through the XPopup library. showDialog builds the
 * dialog with its text and listener and shows it at once. The message and both button handlers are
 * set only in onCreate, after the popup has inflated its layout. A tap calls onConfirm for the OK
 * button and onCancel for any other view, then dismisses, so the listener runs while the dialog is
 * still on screen.
 */
package cn.melreza.app.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * A question with cancel and confirm. Either button closes it after telling the listener.
 */
public class ConfirmDialog extends CenterPopupView implements View.OnClickListener {
    private final String message;
    private final ConfirmDialogListener listener;

    private ConfirmDialog(@NonNull Activity activity, String message, ConfirmDialogListener listener) {
        super(activity);
        this.message = message;
        this.listener = listener;
    }

    /** Shows the question on the page and returns the dialog. */
    public static ConfirmDialog showDialog(Activity activity, String message, ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, message, listener);
        new XPopup.Builder(activity).asCustom(dialog).show();
        return dialog;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.m_base_dialog_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm_ok) {
            // The listener is called without a null check, so a caller must always pass one, or
            // every tap throws before dismiss.
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
        dismiss();
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
