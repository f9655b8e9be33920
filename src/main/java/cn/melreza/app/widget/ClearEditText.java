/*
 * A text field that shows a clear icon in its right compound-drawable slot while it has focus and
 * contains text; tapping the icon empties the field. Focus changes and text changes both update
 * the icon's visibility. afterTextChanged notifies an OnClearListener whenever the text becomes
 * empty, whether through the icon, by deleting, or by code. shake and createShakeAnimation provide
 * a short horizontal jitter.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import cn.melreza.app.base.R;

/**
 * 带清除按钮的编辑框
 */ 
public class ClearEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {
    /**
     * Fires on every change that leaves the text empty, not only on icon taps.
     */
    protected OnClearListener clearListener;
    /**
     * Kept even while hidden so that setClearIconVisible can put it back into the right slot.
     */
    private Drawable clearDrawable;// 图标的资源
    /**
     * Stops onTextChanged from showing the icon while the field is unfocused, for example when
     * text is set from code.
     */
    private boolean focused;// 判断是否有焦点
    public interface OnClearListener {
        void onClear();
    }

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化控件资源获取，点击事件
     */
    private void init() {
    	/*获取控件自身设置的Drawable,如果没有设置，设置默认的ico*/
        clearDrawable = getCompoundDrawables()[2];
        // getCompoundDrawables returns left, top, right and bottom, so index 2 above is the right
        // slot set in XML; a default icon is used when that slot is empty.
        if (clearDrawable == null) {
        	/*获取清空符号*/
            clearDrawable = getResources().getDrawable(R.drawable.m_base_clear_edit);
        }
        // Bounds are required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws the drawable at its existing bounds.
        clearDrawable.setBounds(0, 0, 
        		clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        // The icon starts hidden, since the field has neither focus nor text yet.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // An empty right slot means the icon is hidden, so a tap in that area is not treated
            // as a clear.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the icon plus its drawable padding. For example, with width 500,
                // paddingRight 20 and totalPaddingRight 80, an x strictly between 420 and 480
                // clears the field.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));
                if (touchable) {
                    setText("");
                }
            }
        }
        // The event still goes to the superclass, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // Regaining focus shows the icon again if text is present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // The other three compound drawables are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
            int after) {
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting the last character triggers this as well as setText("").
        if (TextUtils.isEmpty(s.toString())) {
            if (clearListener != null) {
                clearListener.onClear();
            }
        }
    }

    /**
     * 设置晃动动画
     */
    public void shake() {
        this.setAnimation(createShakeAnimation(5));
    }

    public static Animation createShakeAnimation(int count) {
        // Moves from 0 to 10 px along x. CycleInterpolator repeats this count times over 1000 ms,
        // so shake's count of 5 gives five 200 ms cycles.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
    
    /**
     * 设置清除事件监听
     */
    public void setOnClearEditTextListener(OnClearListener listener){
    	clearListener = listener;
    }
}
