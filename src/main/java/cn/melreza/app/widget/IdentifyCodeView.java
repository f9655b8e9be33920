/*
 * A verification-code text view that counts down in whole seconds using Handler messages it posts
 * to itself. While seconds remain it shows them and stays disabled; at zero it clears its text and
 * enables itself. setEnabled is overridden so the view cannot be enabled while seconds remain, and
 * so its text colour follows the enabled state. Detaching pauses the countdown, and reattaching
 * resumes it from the same remainingSeconds.
 */
package cn.melreza.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.melreza.app.base.R;

/**
 * @ClassName:     IdentifyCodeView
 * @PackageName:   cn.melreza.app.widget
 * @Description:   验证码视图扩展类
 **/

@SuppressLint("AppCompatCustomView")
public class IdentifyCodeView extends TextView {

    /**
     * Only this message code drives the countdown; startCountDown removes any pending ones so that
     * only one chain runs.
     */
    public final static int MSG_COUNTDOWN = 101;

    public IdentifyCodeView(Context context) {
        super(context);
        this.setText("");
        // Starts disabled, and therefore in the disabled text colour.
        this.setEnabled(false);
    }

    public IdentifyCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setText("");
        this.setEnabled(false);
    }

    public IdentifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setText("");
        this.setEnabled(false);
    }

    /**
     * While this is above 0, setEnabled(true) is ignored.
     */
    public int remainingSeconds;

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN: {
                    // Example: startCountDown(3) shows "3", then "2", then "1" at one-second
                    // steps, counting remainingSeconds down to 0. The next message, one second
                    // later, clears the text and enables the view.
                    if (remainingSeconds > 0) {
                        IdentifyCodeView.this.setText(remainingSeconds + "");
                        IdentifyCodeView.this.setEnabled(false);
                        remainingSeconds--;
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // This enable is accepted because remainingSeconds is now 0.
                        IdentifyCodeView.this.setText("");
                        IdentifyCodeView.this.setEnabled(true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始倒计时
     *
     * @param roundTime 倒数几秒
     */
    public void startCountDown(int roundTime) {
        if (handler != null) {
            setEnabled(false);
            remainingSeconds = roundTime;
            // Any pending tick is removed first, so a restart replaces the running chain instead
            // of adding a second one.
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * 开始倒计时,默认60S
     */
    public void startCountDownDefault() {
        startCountDown(60);
    }

    /**
     * 结束倒计时
     */
    public void stopCountDown() {
        if (handler != null) {
            // This must be zeroed first, otherwise setEnabled(true) below would be ignored.
            remainingSeconds = 0;
            handler.removeMessages(MSG_COUNTDOWN);
            setText("");
            setEnabled(true);
        }
    }

    /**
     * True when the view was detached while a tick was pending.
     */
    private boolean tickPaused;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Records whether a tick was pending before removing it, so that onAttachedToWindow knows
        // whether to resume.
        tickPaused = handler.hasMessages(MSG_COUNTDOWN);
        handler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tickPaused) {
            tickPaused = false;
            // Resumes at once rather than after the rest of the second, so the interrupted tick is
            // shortened.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is silently refused while seconds remain; disabling is always applied.
        if (enabled && remainingSeconds > 0) {
            return;
        } else {
            super.setEnabled(enabled);
            if (enabled) {
                // The text colour follows the state: enabled uses color_087DFF, disabled uses
                // text_color_2.
                setTextColor(getResources().getColor(R.color.color_087DFF));
            } else {
                setTextColor(getResources().getColor(R.color.text_color_2));
            }
        }
    }
}
