package cn.melreza.app.upgrader.callback;

import android.app.Dialog;
import android.content.Context;

import cn.melreza.app.upgrader.builder.UIData;

/**
 * Custom version dialog
 */

public interface CustomVersionDialogListener {
    /**
     * custom
     */
    Dialog getCustomVersionDialog(Context context, UIData data);
}
