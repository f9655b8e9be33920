// Stand-in for XPopup (com.lxj.xpopup.impl.ConfirmPopupView): a title/content dialog with cancel and
// confirm buttons in a layout the caller binds; that layout names its views tv_title, tv_content,
// tv_cancel and tv_confirm, as XPopup asks of a bound layout.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {

    private final int bindLayoutId;
    OnCancelListener cancelListener;
    OnConfirmListener confirmListener;
    CharSequence title, content, cancelText, confirmText;
    public boolean isHideCancel = false;

    public ConfirmPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        // A bindLayoutId of 0 inflates nothing here and leaves the popup empty, whereas XPopup
        // then uses its own built-in confirm layout.
        return bindLayoutId;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = find("tv_title");
        TextView tvContent = find("tv_content");
        TextView tvCancel = find("tv_cancel");
        TextView tvConfirm = find("tv_confirm");
        setText(tvTitle, title);
        setText(tvContent, content);
        // Empty cancel or confirm text hides that button in this stub, whereas XPopup keeps its
        // default button text when none is given.
        setText(tvCancel, cancelText);
        setText(tvConfirm, confirmText);
        if (tvCancel != null) {
            tvCancel.setOnClickListener(this);
            if (isHideCancel) {
                tvCancel.setVisibility(GONE);
            }
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(this);
        }
    }

    private TextView find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (TextView) findViewById(id);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResources().getIdentifier("tv_cancel", "id", getContext().getPackageName())) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        }
    }
}
