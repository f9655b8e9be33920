/*
 * Shows and hides the soft keyboard for an EditText, and can hide it on any touch of the page's
 * content root.
 */
package cn.melreza.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HSAKeyBoardUtils {

    public static void openKeybord(EditText editText, Context context) {
        // The input method shows the keyboard only for a focused view, so focus is taken first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the window the field is attached to.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the input when the page is touched outside any input.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupAutoHide(final EditText editText, final Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the start of a touch closes the keyboard, so this happens once per gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeKeybord(editText, activity);
                }
                // Returning false leaves the touch unconsumed, so the views keep their usual
                // handling.
                return false;
            }
        });
    }
}
