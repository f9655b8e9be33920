// Stand-in for XPopup (com.lxj.xpopup.core.BottomPopupView): the popup's layout at the bottom of
// the screen, full width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class BottomPopupView extends CenterPopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
        LayoutParams lp = (LayoutParams) centerPopupContainer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    int containerGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getMaxWidth() {
        return 0;
    }
}
