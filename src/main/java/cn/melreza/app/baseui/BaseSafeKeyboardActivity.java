/*
 * Hides the keyboard that belongs to the focused field when a touch-down lands outside that
 * field's group, and makes a back press close the safe keyboard before it does anything else.
 * Subclasses supply three view arrays. One group of inputs uses the system soft input and the
 * other uses the safe keyboard. The optional exempt views are ignored by the dismissal logic.
 * setupKeyboard runs from injectViews, just before the back callback is registered.
 */
package cn.melreza.app.baseui;

import android.view.MotionEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import cn.melreza.app.common.baseclass.BaseActivity;

import keyboard.KeyboardUtils;
import keyboard.SafeKeyboardHelper;

/**
 * 安全键盘页面抽象基类
 */
public abstract class BaseSafeKeyboardActivity extends BaseActivity {

    /**
     * Stays null unless a subclass assigns it. The touch handler and the back handler both skip it
     * when it is null.
     */
    public SafeKeyboardHelper keyboard;

    /**
     * 获取软键盘需要显示的输入框集合
     *
     * @return 输入框集合
     */
    public abstract View[] getInputViews();

    /**
     * 获取软键盘需要隐藏的控件数组
     *
     * @return 控件数组
     */
    public abstract View[] getKeyboardHideViews();

    /**
     * 获取并配置软键盘
     */
    public abstract void setupKeyboard();

    /**
     * 获取不用处理软键盘点击事件的展示对象
     *
     * @return 控件数组
     */
    public View[] getKeyboardExemptViews() {
        // By default no views are exempt. Override this so that taps on the returned views leave
        // the current keyboard and focus alone.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so each gesture is judged once. The event still
        // goes to super in every case, so the touched view gets it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtils.isTouchInside(getKeyboardExemptViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }
            View v = getCurrentFocus();
            // System soft-input case: focus is in one of the input views and the touch lands
            // outside all of them.
            if (KeyboardUtils.isFocusIn(v, getInputViews())
                    && !KeyboardUtils.isTouchInside(getInputViews(), ev)) {
                KeyboardUtils.hideSoftInput(this, v);
                v.clearFocus();
            } else if (KeyboardUtils.isFocusIn(v, getKeyboardHideViews())
                    && !KeyboardUtils.isTouchInside(getKeyboardHideViews(), ev)) {
                // Safe-keyboard case: focus is in one of the hide views and the touch lands
                // outside all of them.
                if (keyboard != null) {
                    keyboard.hide();
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        setupKeyboard();
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // A visible safe keyboard consumes the back press by hiding itself
                        if (keyboard != null && keyboard.hide()) {
                            return;
                        }
                        // The callback is disabled before re-dispatching so that the dispatcher
                        // passes the press on instead of calling this handler again. It is
                        // re-enabled afterwards so that later back presses are caught.
                        setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(true);
                    }
                }
        );
    }
}
