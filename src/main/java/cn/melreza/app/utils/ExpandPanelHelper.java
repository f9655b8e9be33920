package cn.melreza.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a page when its lower panel is pushed up by the soft keyboard and when it drops back: the
 * keyboard counts as open while it covers more than a quarter of the window. The position given
 * to the listener is the keyboard's height in pixels.
 */
public class ExpandPanelHelper {

    public interface OnExpandListener {
        void onExpand(int position);

        void onCollapse(int position);
    }

    private ExpandPanelHelper() {
    }

    public static void setOnExpandListener(Activity activity, final OnExpandListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean expanded;
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                boolean open = covered > root.getHeight() / 4;
                if (open && !expanded) {
                    expanded = true;
                    keyboardHeight = covered;
                    listener.onExpand(keyboardHeight);
                } else if (!open && expanded) {
                    expanded = false;
                    listener.onCollapse(keyboardHeight);
                }
            }
        });
    }
}
