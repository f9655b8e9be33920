package cn.melreza.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The update prompt: a dialog in the given theme showing the given layout.
 */
public class VersionUpdateDialog extends Dialog {

    public VersionUpdateDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
