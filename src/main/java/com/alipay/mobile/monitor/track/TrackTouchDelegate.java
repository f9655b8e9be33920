package com.alipay.mobile.monitor.track;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Watches the touches on a clickable view (set as its touch delegate) to record a click that the
 * view's own click path does not report, as for views in pop-up windows: a touch that goes down and
 * up on the view is a click. The view's previous touch delegate still gets every touch.
 */
public class TrackTouchDelegate extends TouchDelegate {
    private final View view;
    private final TouchDelegate previous;
    private boolean down;

    public TrackTouchDelegate(View view, TouchDelegate previous) {
        super(new Rect(), view);
        this.view = view;
        this.previous = previous;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = true;
                break;
            case MotionEvent.ACTION_UP:
                if (down && event.getX() >= 0 && event.getY() >= 0 && event.getX() < view.getWidth()
                        && event.getY() < view.getHeight()) {
                    TrackIntegrator.getInstance().clickView(view, view.getContext().getClass().getName(), null);
                }
                down = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                down = false;
                break;
            default:
                break;
        }
        return previous != null && previous.onTouchEvent(event);
    }
}
