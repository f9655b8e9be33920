/*
 * Serves as the base for screens: on creation it sets up a transparent or translucent status bar,
 * on every resume it forces portrait, and after setContentView it calls the doInitView hook.
 * Subclasses change behavior by overriding doInitView, doAfterBack, isStatusBarLight and
 * isAddStatusBarView. One lazily created WaitDialog backs showLoading and dismissLoading, which
 * hop to the main thread when needed. onDestroy dismisses that dialog before setting
 * isActivityDestory. The other helpers wrap toasts, the soft keyboard and Handler messages.
 */
package com.taltalio.ocr.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taltalio.ocr.net.XBaseResponse;
import com.taltalio.ocr.util.SystemBarUtil;
import com.taltalio.ocr.util.ToastUtils;
import com.taltalio.ocr.weight.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity {
    protected String color = "#";

    protected static final int REQUEST_FOR_MAIN = 101;

    /**
     * Cleared in onCreate and set in onDestroy, so other code can check whether this activity has
     * already been destroyed.
     */
    public boolean isActivityDestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configStatusBar();
        isActivityDestory = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation, so subclasses overriding doInitView can look up views from the new
        // layout.
        doInitView();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before teardown so it is not left showing while the activity is
        // destroyed.
        dismissLoading();
        isActivityDestory = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routes Back through doAfterBack instead of the default handling, so subclasses can
        // override what Back does; by default it just finishes.
        doAfterBack();
    }

     /**
     * 控件初始化
     */
    protected  void doInitView(){}

    /**
     * 获取 contentRootView
     */
    public ViewGroup getRootView() {
        // Returns the first child of the content frame, which is the root of the layout passed to
        // setContentView; the cast throws if that child is not a ViewGroup.
        return (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void showToast(String msg) {
        if (msg != null) {
            ToastUtils.showWarn(this,msg);
        }
    }

    /**
     * 错误信息处理
     *
     * @param msg 错误信息
     */
    public void showError(XBaseResponse response,String msg) {
        // The response's own message wins; msg is only a fallback, and nothing is shown when both
        // are empty.
        if (response != null) {
            if (!TextUtils.isEmpty(response.getMessage())) {
                ToastUtils.showWarn(this,response.getMessage());
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showWarn(this, msg);
                }
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showWarn(this, msg);
            }
        }
    }

    @Override
    protected void onResume() {
        // Forces portrait on every resume, before super.onResume, so each subclass is locked to
        // portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 打开输入法
     */
    public void openInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * 关闭输入法
     */
    public void closeInputMethod() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and only printed.
            inputMethodManager.hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向 handler 发送消息
     *
     * @param handler
     * @param what
     */
    public void sendHandler(Handler handler, int what) {
        sendHandler(handler, what, null);
    }

    public void sendHandler(Handler handler, int what, Object data) {
        if (handler != null) {
            // obtainMessage takes a message from the shared pool already targeted at this handler;
            // a null handler makes the call do nothing.
            Message message = handler.obtainMessage();
            message.obj = data;
            message.what = what;
            handler.sendMessage(message);
        }
    }

    /**
     * 结束应用时触发
     */
    public void doAfterBack() {
        finish();
    }

    /**
     * 结束应用时触发2s
     */
    public void doAfterBackDelay() {
        // finish runs after 2000 ms on the Timer's background thread; cancelling afterwards lets
        // that thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * 清除软键盘窗口
     */
    public void clearSoftKeyWindow(EditText editText) {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * loading type
     */
    public WaitDialog mWaitDialog;
    public void showLoading() {
        // Off the main thread the call reposts itself through runOnUiThread, so the dialog is only
        // created and shown on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        } else {
            // One WaitDialog is created lazily and reused; nothing is shown once the activity is
            // finishing, and a dialog that is already showing is left alone.
            if(!isFinishing()){
                if (mWaitDialog == null) {
                    mWaitDialog = new WaitDialog(this,true);
                }
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                }
            }
        }
    }

    public void dismissLoading() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        } else {
            // Does nothing when no dialog was ever created or it is already hidden, so repeated
            // calls are harmless.
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

    /**
     * Read by configStatusBar: when true, a SystemBarUtil adjustment follows the window flag
     * setup.
     */
    protected boolean isAddStatusBarView(){
        return true;
    }
    protected boolean isStatusBarLight(){
        return true;
    }

    private void configStatusBar() {
        // On Lollipop and later the status bar is drawn fully transparent with the layout
        // extending under it; the light flag requests dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if(isStatusBarLight()){
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else{
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            return;
        }
        if(isAddStatusBarView()){
            // Light and dark bars take different SystemBarUtil routes, chosen by the same
            // isStatusBarLight hook that picked the window flags above.
            if (isStatusBarLight()) {
                SystemBarUtil.setSystemBarWhiteColorFullScreen(this);
            } else {
                SystemBarUtil.addPaddingRootView(this);
            }
        }
    }
}
