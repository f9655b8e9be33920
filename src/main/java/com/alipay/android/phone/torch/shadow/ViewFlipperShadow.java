/*
 * Refreshes a ViewFlipper's shadow subtree whenever the flipper lays out again, as happens when it
 * switches children. onAttach registers a layout listener that invalidates this shadow, its
 * ancestors and its descendants and requests a root traversal; onDetach removes that listener.
 */
package com.alipay.android.phone.torch.shadow;

import android.view.View;
import android.widget.ViewFlipper;

/**
 * ViewFlipper 的影子，监听 Layout 变化
 *
 */
public class ViewFlipperShadow extends ViewShadow {

    private View.OnLayoutChangeListener layoutChangeListener;

    public ViewFlipperShadow(ViewFlipper viewFlipper) {
        super(viewFlipper, "flipperView");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (layoutChangeListener != null) {
            getTarget().removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        // A new listener is made on every attach, and detach removes only the one stored last.
        layoutChangeListener = new View.OnLayoutChangeListener() {

            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                             int oldLeft, int oldTop, int oldRight,
                                             int oldBottom) {
                // Children are invalidated too, since the visible child may have changed.
                invalidateShadow(true, true);
                getRootShadow().requestTreeTraversal(false, "flipper LayoutChange");
            }
        };
        getTarget().addOnLayoutChangeListener(layoutChangeListener);

    }


}
