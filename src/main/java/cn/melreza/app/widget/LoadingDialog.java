/*
 * A plain dialog whose only content is an indeterminate progress spinner on a see-through window.
 */
package cn.melreza.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner shown over the page while it waits for an answer.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        // Touches outside never close it, even when cancelable lets the back key do so.
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
        // getWindow can return null, so the transparent background is set only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
