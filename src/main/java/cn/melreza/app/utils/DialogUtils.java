package cn.melreza.app.utils;

import android.content.Context;

import cn.melreza.app.base.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class DialogUtils {

    public static void showCommonDialog(Context context, String title, String content,
                                        String strLeft, String strRight, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        // Every call builds a new dialog from the shared common layout and shows it at once.
        new XPopup.Builder(context)
                .asConfirm(title, content,strLeft, strRight,confirmListener, cancelListener,false, R.layout.m_base_dialog_common)
                .show();
    }

    /**
     * A tip with one button; the caller shows it. cancelable lets the back key close it,
     * touchOutside a tap beside it. The callback (may be null) hears the button.
     */
    public static BasePopupView showDialog(Context context, boolean cancelable, String title, String content,
                                           String btnText, boolean touchOutside, final ConfirmCallback callback) {
        return new XPopup.Builder(context)
                .dismissOnBackPressed(cancelable)
                .dismissOnTouchOutside(touchOutside)
                .asConfirm(title, content, "", btnText, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.onPosClick();
                        }
                    }
                }, null, true, R.layout.m_base_dialog_common);
    }

    public interface ConfirmCallback {
        void onPosClick();
    }
}
