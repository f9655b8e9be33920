/*
 * Popup telling the user that real-name information must be bound, with the caller-supplied
 * message as its text. Both action buttons open the login route with FROM_AUTH set and then
 * dismiss. They differ in the CERT_NO they pass: the positive button sends an empty string and the
 * negative one sends this dialog's certNo.
 */
package cn.melreza.app.personal.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 必须绑定实名信息弹窗
 */
@SuppressLint("ViewConstructor")
public class RealNameNoticeDialog extends CenterPopupView {

    public ImageView closeButton;
    public TextView tipsText;
    public TextView posButton;
    public TextView negButton;

    public String certNo;
    public String certType;
    public String message;

    /**
     * Argument order is certNo, message, certType, which differs from the field order, so callers
     * must pass the message second.
     */
    public RealNameNoticeDialog(@NonNull Context context, String certNo, String message,
                                String certType) {
        super(context);
        this.certNo = certNo;
        this.message = message;
        this.certType = certType;
    }

    @Override
    public int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_personal_dialog_cert_info_bind;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        closeButton = findViewById(R.id.iv_close);
        tipsText = findViewById(R.id.tv_tips);
        posButton = findViewById(R.id.btn_pos);
        negButton = findViewById(R.id.btn_neg);

        // The message is shown as given, with no fallback text.
        tipsText.setText(this.message);
        // TextUtils.equals returns false when certType is null, so a missing type hides the
        // negative button; only the exact value "01" shows it.
        if (TextUtils.equals(certType, "01")) {
            negButton.setVisibility(View.VISIBLE);
        } else {
            negButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtParams bindRealNameParams = new ExtParams();
                bindRealNameParams.putBoolean("FROM_AUTH", true);
                bindRealNameParams.putString("CERT_NO", "");
                // Navigation is requested before dismiss, and the same order is used by the
                // negative button.
                Router.open(getContext(), "native://login/login", bindRealNameParams);
                dismiss();
            }
        });

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtParams bindRealNameParams = new ExtParams();
                bindRealNameParams.putString("CERT_NO", certNo);
                bindRealNameParams.putBoolean("FROM_AUTH", true);
                Router.open(getContext(), "native://login/login", bindRealNameParams);
                dismiss();
            }
        });
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
