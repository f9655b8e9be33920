/*
 * A centered XPopup dialog with two actions: the detail link opens a web page through the router,
 * and the close icon only dismisses.
 */
package cn.melreza.app.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.base.R;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 激活医保电子凭证success dialog
 *
 */
public class ActiveSuccessDialog extends CenterPopupView
        implements View.OnClickListener {
    public ActiveSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_voucher_dialog_active_success;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        findViewById(R.id.tvDetail).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDetail) {
            ExtParams extParams = new ExtParams();
            // The URL is the configured H5 home host plus a fixed guide path, passed as targetUrl
            // to the common web view route; the dialog dismisses after routing.
            extParams.putString("targetUrl", H5URlConstant.Home_H5Host + "/guide/certificate-introduce");
            Router.route(getContext(), "native://webview/commonWeb", extParams);
            dismiss();
        } else if (id == R.id.ivClose) {
            dismiss();
        }
    }
}
