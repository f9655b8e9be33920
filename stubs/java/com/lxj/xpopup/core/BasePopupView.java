// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView): a full-screen view shown in its own
// dialog window over a dimmed background; runs initPopupContent/onCreate once, then doAfterShow/onShow,
// and on dismiss doAfterDismiss/onDismiss. Back and a touch outside the content dismiss it unless
// the builder switched that off.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    private enum PopupStatus { Showing, Show, Dismissing, Dismiss }

    public PopupInfo popupInfo = new PopupInfo();
    private PopupStatus popupStatus = PopupStatus.Dismiss;
    private boolean hasInit = false;
    private Dialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable doAfterShowTask = new Runnable() {
        @Override
        public void run() {
            popupStatus = PopupStatus.Show;
            onShow();
        }
    };

    private final Runnable doAfterDismissTask = new Runnable() {
        @Override
        public void run() {
            popupStatus = PopupStatus.Dismiss;
            onDismiss();
            if (dialog != null) {
                dialog.setOnKeyListener(null);
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
        // The dim colour is set at once here, while XPopup fades its shadow background in on show
        // and out on dismiss.
        setBackgroundColor(Color.parseColor("#7F000000"));
        setFocusableInTouchMode(true);
    }

    /** The layout of the popup's own content. */
    protected int getImplLayoutId() {
        return -1;
    }

    /** The view holding the content; touches outside it count as outside the popup. */
    protected View getPopupContentView() {
        return getChildAt(0);
    }

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (dialog != null) {
            return this;
        }
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnKeyListener((d, keyCode, event) -> onKeyDown(keyCode, event));
        dialog.show();
        popupStatus = PopupStatus.Showing;
        if (!hasInit) {
            hasInit = true;
            initPopupContent();
            onCreate();
        }
        handler.post(this::doAfterShow);
        return this;
    }

    /**
     * Only doAfterShowTask is posted here, so onShow runs on the next main-thread turn with no
     * show animation; XPopup runs its popup animation first and calls onShow when it ends.
     */
    protected void doAfterShow() {
        handler.removeCallbacks(doAfterShowTask);
        handler.post(doAfterShowTask);
    }

    public void dismiss() {
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) {
            return;
        }
        popupStatus = PopupStatus.Dismissing;
        clearFocus();
        doAfterDismiss();
    }

    protected void doAfterDismiss() {
        // onDismiss and the closing of the dialog likewise follow at once, with no dismiss
        // animation as XPopup has.
        handler.removeCallbacks(doAfterDismissTask);
        handler.post(doAfterDismissTask);
    }

    public boolean isShow() {
        return popupStatus != PopupStatus.Dismiss;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View content = getPopupContentView();
            Rect rect = new Rect();
            if (content != null) {
                content.getGlobalVisibleRect(rect);
            }
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())
                    && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                dismiss();
            }
        }
        return true;
    }

    /** A frame that keeps its content within a maximum width and height (0 = no limit). */
    protected static class MaxSizeFrame extends FrameLayout {
        int maxWidth;
        int maxHeight;

        public MaxSizeFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
