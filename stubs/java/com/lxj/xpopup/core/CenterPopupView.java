// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): the popup's layout centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {

    protected FrameLayout centerPopupContainer;

    public CenterPopupView(@NonNull Context context) {
        super(context);
        centerPopupContainer = new MaxSizeFrame(context);
        addView(centerPopupContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, containerGravity()));
    }

    int containerGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        if (centerPopupContainer.getChildCount() == 0 && getImplLayoutId() > 0) {
            View contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, false);
            centerPopupContainer.addView(contentView);
        }
        MaxSizeFrame frame = (MaxSizeFrame) centerPopupContainer;
        frame.maxWidth = getMaxWidth();
        frame.maxHeight = getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        // This stub always uses 72% of the app width, whereas XPopup uses a maxWidth set on its
        // builder when one is given.
        return (int) (XPopupUtils.getAppWidth(getContext()) * 0.72f);
    }
}
