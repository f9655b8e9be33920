/*
 * RecyclerView that keeps each touch gesture for itself by asking its parent, before every
 * dispatch, not to intercept.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchRecycleView extends RecyclerView {
    public TouchRecycleView(@NonNull Context context) {
        super(context);
    }

    public TouchRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called on every event because ViewGroup clears this flag on each ACTION_DOWN; the
        // request passes up through each ancestor ViewGroup.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
