package cn.melreza.app.utils;

import android.content.Context;

import cn.melreza.app.base.R;

import dialog.DialogBuilder;

import listener.CancelListener;
import listener.ConfirmListener;

public class DialogUtils {

    public static void showCommonDialog(Context context, String title, String content,
                                        String strLeft, String strRight, ConfirmListener confirmListener, CancelListener cancelListener) {
        // Every call builds a new dialog from the shared common layout and shows it at once.
        new DialogBuilder.Builder(context)
                .configure(title, content,strLeft, strRight,confirmListener, cancelListener,false, R.layout.m_base_dialog_common)
                .show();
    }

}
