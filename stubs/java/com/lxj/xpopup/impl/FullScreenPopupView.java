// Stand-in for XPopup (com.lxj.xpopup.impl.FullScreenPopupView): the popup's layout filling the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class FullScreenPopupView extends CenterPopupView {

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
        LayoutParams lp = (LayoutParams) centerPopupContainer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getMaxWidth() {
        return 0;
    }
}
