package com.taltalio.ocr.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A dialog whose content a subclass builds (onCreateView) and styles (setUiBeforeShow) when it is
 * first shown. With needInitWidth the dialog takes 85% of the screen width first.
 */
public abstract class BaseDialog extends Dialog {
    private final boolean needInitWidth;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean needInitWidth) {
        super(context);
        this.needInitWidth = needInitWidth;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        if (needInitWidth) {
            widthScale(0.85f);
        }
        setUiBeforeShow();
    }

    /**
     * Sets the width to this share of the screen width; 0 lets the content decide.
     */
    public void widthScale(float scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (scale <= 0) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * scale);
        }
        getWindow().setAttributes(params);
    }
}
