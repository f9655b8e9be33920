/*
 * Shows a two-button XPopup confirm dialog with the given title, content, button texts and
 * listeners, drawn with the base module's common dialog layout instead of the library default.
 */
package cn.melreza.app.utils;

import android.content.Context;

import cn.melreza.app.base.R;

import com.lxj.xpopup.XPopup;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class DialogUtils {

    public static void showCommonDialog(Context context, String title, String content,
                                        String strLeft, String strRight, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        new XPopup.Builder(context)
                .asConfirm(title, content,strLeft, strRight,confirmListener, cancelListener,false, R.layout.m_base_dialog_common)
                .show();
    }

}
