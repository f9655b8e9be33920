/*
 * Shows app toasts with custom round or icon layouts, always building them on the main thread.
 * Public show methods check their input, some drop a repeat of the same text within two seconds
 * through the shared last/toastMsg state, and then post a Message to one lazily created MyHandler
 * bound to the main looper. The message's what selects the placement (top third, centre, icon and
 * text, or bottom fifth) and arg2 selects short or long duration. Each toast built there passes
 * through fixToast, which on API 25 wraps the toast's internal handler in SafeHandler so its
 * exceptions are logged instead of thrown. hideToast clears pending messages and drops the
 * handler.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melreza.app.base.R;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class HSAToastUtils {
    /**
     * Message what codes; MyHandler.handleMessage branches on them and hideToast removes each of
     * them from the queue.
     */
    public static final int WHAT_NORMAL = 11;
    public static final int WHAT_CENTER = 12;
    public static final int WHAT_DEFINE = 13;
    public static final int WHAT_BOTTOM = 14;

    /**
     * Time in milliseconds at which toastMsg was last accepted by checkIsRepeat; suppressed
     * repeats leave it unchanged.
     */
    private static long last;
    /**
     * Last text accepted by checkIsRepeat, shared by show(String), showLong and showBottom.
     */
    private static String toastMsg;
    /**
     * Holds only the most recent WHAT_DEFINE toast, the only one hideToast can cancel.
     */
    private static Toast toast;
    /**
     * Created on the first send from that caller's context and reused, whatever context later
     * calls pass, until hideToast sets it back to null.
     */
    private static HSAToastUtils.MyHandler handler;

    public HSAToastUtils() {
    }

    /**
     * Returns true when msg equals the last accepted text and fewer than 2000 ms have passed since
     * it was accepted. Example: "A" at t=0 is shown, "A" at t=1500 is dropped, and "A" at t=2500
     * is shown and restarts the window. Different text is accepted and resets both fields.
     */
    private static boolean checkIsRepeat(String msg) {
        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = msg;
            last = System.currentTimeMillis();
            return false;
        } else if (!TextUtils.equals(toastMsg, msg)) {
            toastMsg = msg;
            last = System.currentTimeMillis();
            return false;
        } else {
            long now = System.currentTimeMillis();
            if (now - last < 2000L) {
                return true;
            } else {
                last = now;
                return false;
            }
        }
    }

    /**
     * Uses the application context from HSACoreUtils, goes through the repeat check and asks for a
     * short duration.
     */
    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (!checkIsRepeat(msg)) {
                sendHandler(HSACoreUtils.getApp(), msg, WHAT_NORMAL, 1);
            }
        }
    }

    /**
     * Skips the repeat check, so identical centred messages are all shown.
     */
    public static void showCenter(Context context, String msg) {
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                sendHandler(context, msg, WHAT_CENTER, 1);
            }
        }
    }

    /**
     * getString throws if strId is not a valid string resource; the text then goes through
     * show(String) and its repeat check.
     */
    public static void show(int strId) {
        Context context = HSACoreUtils.getApp();
        String msg = context.getString(strId);
        show(msg);
    }

    /**
     * Unlike show(String), this overload does not call checkIsRepeat.
     */
    public static void show(Context context, String msg) {
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                sendHandler(context, msg, WHAT_NORMAL, 1);
            }
        }
    }

    public static void show(Context context, int strId) {
        if (context != null) {
            String msg = context.getString(strId);
            show(context, msg);
        }
    }

    public static void showCenter(Context context, int strId) {
        if (context != null) {
            String msg = context.getString(strId);
            showCenter(context, msg);
        }
    }

    /**
     * An arg2 of 2 makes MyHandler choose Toast.LENGTH_LONG.
     */
    public static void showLong(Context context, String msg) {
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                if (!checkIsRepeat(msg)) {
                    sendHandler(context, msg, WHAT_NORMAL, 2);
                }
            }
        }
    }

    /**
     * Needs an icon id above zero or non-empty text; either alone is enough, so the other may be 0
     * or empty when the toast is built.
     */
    public static void showDefineToast(Context context, int toastIconId, String toastShowTips) {
        if (context != null) {
            if (toastIconId > 0 || !TextUtils.isEmpty(toastShowTips)) {
                sendHandler(context, toastIconId, toastShowTips, WHAT_DEFINE);
            }
        }
    }

    /**
     * Carries the icon id in arg1 and the text in obj; arg2 is set to 1, though the WHAT_DEFINE
     * branch never reads a duration.
     */
    private static void sendHandler(Context context, int arg1, String obj, int what) {
        HSAToastUtils.MyHandler h = handler;
        if (h == null) {
            h = new HSAToastUtils.MyHandler(context);
            handler = h;
        }

        Message msg = h.obtainMessage(what);
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.arg2 = 1;
        h.sendMessage(msg);
    }

    /**
     * Text goes in obj and the duration flag in arg2 (1 short, any other value long); the context
     * only matters when the shared handler does not exist yet.
     */
    private static void sendHandler(Context context, String obj, int what, int arg2) {
        HSAToastUtils.MyHandler h = handler;
        if (h == null) {
            h = new HSAToastUtils.MyHandler(context);
            handler = h;
        }

        Message msg = h.obtainMessage(what);
        msg.obj = obj;
        msg.arg2 = arg2;
        h.sendMessage(msg);
    }

    /**
     * Clearing handler means the next show creates a new one from whatever context that call
     * passes. Toasts from the other branches are not held anywhere, so only the stored WHAT_DEFINE
     * toast is cancelled.
     */
    public static void hideToast() {
        if (handler != null) {
            handler.removeMessages(WHAT_NORMAL);
            handler.removeMessages(WHAT_CENTER);
            handler.removeMessages(WHAT_DEFINE);
            handler.removeMessages(WHAT_BOTTOM);
            handler = null;
        }

        if (toast != null) {
            toast.cancel();
        }

    }

    /**
     * Runs on the calling thread instead of going through MyHandler, and skips the repeat check
     * and fixToast. The local toast shadows the static field, so hideToast cannot cancel it. The
     * second row is hidden with GONE when its text is empty.
     */
    public static void showDoubleLineToastInCenter(Context context, String row1TextStr, String row2TextStr) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        LinearLayout toastLayout = (LinearLayout)inflater.inflate(R.layout.m_utils_custom_toast_layout, null);
        TextView row1Text = (TextView)toastLayout.findViewById(R.id.m_utils_row1_text_tv);
        TextView row2Text = (TextView)toastLayout.findViewById(R.id.m_utils_row2_text_tv);
        if (!TextUtils.isEmpty(row2TextStr)) {
            row2Text.setText(row2TextStr);
            row2Text.setVisibility(View.VISIBLE);
        } else {
            row2Text.setVisibility(View.GONE);
        }

        row1Text.setText(row1TextStr);
        toast.setView(toastLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // On API 25 the toast's internal handler may throw when the window token is gone; wrap it.
    private static void fixToast(Toast toast) {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                // The declared type of mTN is the class searched for mHandler; that handler is
                // then replaced by a SafeHandler wrapping it. Any reflection failure is swallowed
                // and leaves the toast as it was.
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object tn = field.get(toast);
                Field tnField = field.getType().getDeclaredField("mHandler");
                tnField.setAccessible(true);
                Handler handler = (Handler)tnField.get(tn);
                tnField.set(tn, new SafeHandler(handler));
            } catch (Throwable e) {
            }

        }
    }

    /**
     * Shares the repeat state with show(String), so the same text sent to both within two seconds
     * is shown once.
     */
    public static void showBottom(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (!checkIsRepeat(msg)) {
                sendHandler(HSACoreUtils.getApp(), msg, WHAT_BOTTOM, 1);
            }
        }
    }

    /**
     * Forwards every dispatched message to the wrapped handler and logs any Throwable to the trace
     * logger instead of letting it reach the looper. It uses the no-argument Handler constructor,
     * so it takes the looper of the thread that calls fixToast.
     */
    public static class SafeHandler extends Handler {
        private Handler impl;

        public SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                this.impl.dispatchMessage(msg);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("HSAToast.SafeHandler", e);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            this.impl.handleMessage(msg);
        }
    }

    /**
     * Turns queued Messages into toasts on its looper, the main looper for the one-argument
     * constructor. It keeps only a weak reference to the application context, so a message handled
     * after that context is cleared is dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Context> weakReference;

        public MyHandler(Context context) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(context.getApplicationContext());
        }

        public MyHandler(Context context, Looper looper) {
            super(looper);
            this.weakReference = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The WHAT_DEFINE and WHAT_BOTTOM branches do not use this flag.
            boolean shortShow = msg.arg2 == 1;
            if (this.weakReference != null) {
                Context context = this.weakReference.get();
                if (context != null) {
                    if (msg.what == WHAT_NORMAL) {
                        String normalStr = (String) msg.obj;
                        // This is the offset from the top edge, since the gravity is Gravity.TOP. A
                        // 2400 px tall screen puts the toast 800 px down.
                        int height = HSADisplayUtils.getLcdHeight(context) / 3;
                        Toast toast = new Toast(context);
                        fixToast(toast);
                        TextView tv = (TextView)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.m_utils_custom_toast_round_layout, null);
                        tv.setText(normalStr);
                        toast.setView(tv);
                        toast.setGravity(Gravity.TOP, 0, height);
                        toast.setDuration(shortShow ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                        toast.show();
                    } else if (msg.what == WHAT_CENTER) {
                        String centerStr = (String) msg.obj;
                        Toast toast = new Toast(context);
                        fixToast(toast);
                        TextView tv = (TextView)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.m_utils_custom_toast_round_layout, null);
                        tv.setText(centerStr);
                        toast.setView(tv);
                        // Centred, so no offset is applied.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(shortShow ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                        toast.show();
                    } else if (msg.what == WHAT_DEFINE) {
                        int toastIconId = msg.arg1;
                        String toastShowTips = (String) msg.obj;
                        // Written to the static field, replacing any earlier one; this is the
                        // toast hideToast cancels.
                        HSAToastUtils.toast = new Toast(context);
                        fixToast(HSAToastUtils.toast);
                        LinearLayout messageLayout = new LinearLayout(context);
                        messageLayout.setOrientation(LinearLayout.VERTICAL);
                        // Padding is in pixels and the text size in sp; color -1 is opaque white.
                        messageLayout.setPadding(20, 20, 20, 20);
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(toastIconId);
                        TextView textView = new TextView(context);
                        textView.setText(toastShowTips);
                        textView.setTextSize(15.0F);
                        textView.setTextColor(-1);
                        textView.setGravity(Gravity.CENTER);
                        messageLayout.addView(imageView);
                        messageLayout.addView(textView);
                        messageLayout.setGravity(Gravity.CENTER);
                        messageLayout.setBackgroundResource(R.drawable.m_utils_record_bg);
                        // Same top-third offset as WHAT_NORMAL; no duration is set on this toast.
                        int height = HSADisplayUtils.getLcdHeight(context) / 3;
                        HSAToastUtils.toast.setView(messageLayout);
                        HSAToastUtils.toast.setGravity(Gravity.TOP, 0, height);
                        HSAToastUtils.toast.show();
                    } else if (msg.what == WHAT_BOTTOM) {
                        String normalStr = (String) msg.obj;
                        // With Gravity.BOTTOM this lifts the toast by a fifth of the height:
                        // 480 px on a 2400 px screen. Duration is always short, whatever arg2
                        // says.
                        int height = HSADisplayUtils.getLcdHeight(context) / 5;
                        Toast toast = new Toast(context);
                        fixToast(toast);
                        TextView tv = (TextView)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.m_utils_custom_toast_round_layout, null);
                        tv.setText(normalStr);
                        toast.setView(tv);
                        toast.setGravity(Gravity.BOTTOM, 0, height);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
    }
}
