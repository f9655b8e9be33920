/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The widget listens to its own focus and text changes
 * and toggles only the right compound drawable. The hasFocus field records focus, so text changed
 * while unfocused leaves the icon hidden. Any change that leaves the text empty, whether by the
 * tap or by typing, calls the registered OnClearListener. A separate helper builds a sideways
 * shake animation.
 */
package cn.melreza.app.pay.weight;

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

import cn.melreza.app.pay.R;

/**
 * 带清除图标的EditText组件
 */
public class PayClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon;
    public OnClearListener clearListener;

    //控件是否有焦点
    public boolean hasFocus;

    public interface OnClearListener {
        void onClear();
    }

    public PayClearEditText(Context context) {
        super(context);
        init();
    }

    public PayClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right one.
        clearIcon = getCompoundDrawables()[2]; //取得编辑框控件右侧的clearIcon图标
        if (clearIcon == null) { //若没有在xml中定义clearIcon属性,则使用默认图标
            clearIcon = getResources().getDrawable(R.drawable.m_base_clear_edit);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set once here at 1.5
        // times the intrinsic size, truncated: a 25×25 icon becomes 37×37.
        clearIcon.setBounds(0, 0, (int) (clearIcon.getIntrinsicWidth() * 1.5), (int) (clearIcon.getIntrinsicHeight() * 1.5));
        setClearIconVisible(false);
        // The widget registers itself; a later outside call to setOnFocusChangeListener replaces
        // this and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 设置抖动
     */
    public void shake() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 创建抖动效果
     */
    public static Animation createShakeAnimation(int counts) {
        //左右抖动动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator swings the 10 px offset through counts sine cycles, so the view moves
        // between -10 and +10 px; with 5 counts over 1000 ms, each cycle takes 200 ms.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 显示或隐藏clearIcon
     */
    public void setClearIconVisible(boolean visible) {
        Drawable rightIcon = visible ? clearIcon : null;
        // Rebuilds the drawables from the current ones so only the right slot changes; null
        // removes the icon.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightIcon,
                getCompoundDrawables()[3]
        );
    }

    //当输入框中内容为空时，通知监听
    @Override
    public void afterTextChanged(Editable s) {
        // Fires whenever the text ends up empty, including after the clear tap in onTouchEvent.
        if (TextUtils.isEmpty(s.toString())) {
            if (clearListener != null) {
                clearListener.onClear();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) { //有焦点时根据内容显示或隐藏clearIcon
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test runs only while the icon is shown, that is, with focus and text.
            if (getCompoundDrawables()[2] != null) {
                //触摸点的x坐标落在右侧clearIcon区域内时清空内容
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // The hit area runs from the icon's left edge to the inner edge of the right
                // padding: with width 300, paddingRight 10 and totalPaddingRight 50, a release
                // between x 250 and 290 clears the text.
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches the base class, so cursor and focus handling go on as usual.
        return super.onTouchEvent(event);
    }

    public void setOnClearEditTextListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }
}
