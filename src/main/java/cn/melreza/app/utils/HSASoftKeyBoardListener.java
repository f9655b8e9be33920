/*
 * Watches an Activity's window for soft keyboard changes by comparing the visible display height
 * across global layout passes. The first pass records a baseline height. A later shrink of more
 * than 200 pixels reports keyBoardShow, and a growth of more than 200 reports keyBoardHide, each
 * with the difference. The new height then becomes the baseline.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘工具类
 */
public class HSASoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The created instance is not kept here; the layout listener registered in its constructor
        // refers to it, so it stays reachable through the view tree observer.
        new HSASoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }

    /**
     * activity 的根视图
     */
    private View rootView;
    /**
     * 软键盘切换监听监听
     */
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public HSASoftKeyBoardListener(Activity activity) {
        // 获取activity的根视图
        rootView = activity.getWindow().getDecorView();
        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        // Nothing is reported on the first layout pass because there is no earlier
                        // height to compare with.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        // 根视图显示高度没有变化，可以不用进行布局了
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }

                        // 根视图显示高度变小的超过200
                        // 认定软键盘被弹出
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener
                                        .keyBoardShow(rootViewVisibleHeight - visibleHeight);
                            }
                            // For example, a baseline of 1800 and a visible height of 1000 report
                            // keyBoardShow(800) and make 1000 the baseline, so a later return to
                            // 1800 reports keyBoardHide(800).
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                        // 根视图显示的高度变大超过200，说明软键盘被隐藏
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            if (onSoftKeyBoardChangeListener != null) {
                                onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight
                                        - rootViewVisibleHeight);
                            }
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }

                    }
                });
    }

    private void setOnSoftKeyBoardChangeListener(
            OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    /**
     * Holds the last recorded visible height and stays 0 until the first layout pass sets it.
     * Changes of 200 pixels or less leave it untouched.
     */
    int rootViewVisibleHeight;
}
