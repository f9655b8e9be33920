package keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch and focus helpers for screens that manage the soft keyboard themselves.
 */
public class KeyboardUtils {

    /**
     * Whether the touch falls inside one of the views (null entries and null arrays never match).
     */
    public static boolean isTouchInside(View[] views, MotionEvent ev) {
        if (views == null || ev == null) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View view : views) {
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the focused view is one of the views.
     */
    public static boolean isFocusIn(View focused, View[] views) {
        if (focused == null || views == null) {
            return false;
        }
        for (View view : views) {
            if (view == focused) {
                return true;
            }
        }
        return false;
    }

    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
