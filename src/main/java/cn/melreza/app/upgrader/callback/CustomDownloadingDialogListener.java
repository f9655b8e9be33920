/*
 * Lets the caller supply its own download-progress dialog: one method builds it, the other
 * refreshes it with new progress and data.
 */
package cn.melreza.app.upgrader.callback;

import android.app.Dialog;
import android.content.Context;

import cn.melreza.app.upgrader.builder.UIData;

/**
 * custom downloade view listener
 */

public interface CustomDownloadingDialogListener {
    /**
     * custom
     */
    Dialog getCustomDownloadingDialog(Context context, int progress, UIData data);
    void updateUI(Dialog dialog, int progress, UIData data);
}
