package cn.melreza.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose leading icon (a check box mark) can be swapped by resource id.
 */
public class JTextView extends AppCompatTextView {

    public JTextView(Context context) {
        super(context);
    }

    public JTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableResource(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
