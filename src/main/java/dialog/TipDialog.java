/*
 * Builds a centered popup from one fixed layout and fills it in onCreate with the title, message,
 * button label, gravity and close-icon choice captured at construction. The create factory returns
 * the popup unshown, so the caller decides when to show it. The shorter show overload passes
 * gravity 0 to the full one. The button and the close icon share one click handler, which
 * dismisses first and then notifies the listener for the button only.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * A tip: title, message and one button, with a close icon when asked. create builds it,
 * show builds and shows it.
 */
public class TipDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * Called after dismiss has been requested, and only for the main button, never for the close
     * icon.
     */
    public interface OnPosClickListener {
        void onPosClick();
    }

    private final boolean titleVisible;
    private final String title;
    private final CharSequence message;
    private final String buttonText;
    private final int messageGravity;
    private final boolean closeVisible;
    private final OnPosClickListener listener;

    public TipDialog(@NonNull Context context, boolean titleVisible, String title, CharSequence message,
                     String buttonText, int messageGravity, boolean closeVisible, OnPosClickListener listener) {
        super(context);
        this.titleVisible = titleVisible;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.messageGravity = messageGravity;
        this.closeVisible = closeVisible;
        this.listener = listener;
    }

    public static TipDialog create(Context context, boolean titleVisible, String title, CharSequence message,
                                   String buttonText, boolean closeVisible, OnPosClickListener listener) {
        // Gravity 0 makes onCreate leave the message's gravity as the layout sets it; nothing
        // appears until the caller calls show.
        return new TipDialog(context, titleVisible, title, message, buttonText, 0, closeVisible, listener);
    }

    public static TipDialog show(Context context, boolean titleVisible, String title, CharSequence message,
                                 String buttonText, boolean closeVisible, OnPosClickListener listener) {
        return show(context, titleVisible, title, message, buttonText, 0, closeVisible, listener);
    }

    /**
     * messageGravity places the message text (a Gravity value; 0 keeps the layout's).
     */
    public static TipDialog show(Context context, boolean titleVisible, String title, CharSequence message,
                                 String buttonText, int messageGravity, boolean closeVisible, OnPosClickListener listener) {
        TipDialog dialog = new TipDialog(context, titleVisible, title, message, buttonText, messageGravity, closeVisible, listener);
        dialog.show();
        return dialog;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.m_base_dialog_tip;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_title);
        TextView messageView = findViewById(R.id.tv_msg);
        TextView button = findViewById(R.id.btn_pos);
        ImageView closeView = findViewById(R.id.iv_close);
        // The title needs both the flag and non-empty text, so a null or empty title stays hidden
        // even with titleVisible true.
        titleView.setVisibility(titleVisible && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        messageView.setText(message);
        if (messageGravity != 0) {
            messageView.setGravity(messageGravity);
        }
        // A null or empty buttonText keeps whatever label the layout gives the button.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the callback, so the listener runs with this popup already
        // closing.
        dismiss();
        // Both clicks land here; the id check sends only the button to the listener, and with a
        // null listener the click just dismisses.
        if (v.getId() == R.id.btn_pos && listener != null) {
            listener.onPosClick();
        }
    }
}
