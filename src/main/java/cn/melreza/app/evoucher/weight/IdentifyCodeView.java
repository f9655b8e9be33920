/*
 * Acts as a text button for requesting a verification code that must count down before it can be
 * tapped again. startCountdownFrom sets countdown and posts message 101. The Handler then shows
 * the remaining seconds, decrements, and reposts itself each second until countdown is 0, when it
 * restores the request text and enables the view. setEnabled refuses to enable while countdown is
 * above 0 and swaps the text colour with the state. Detaching from the window pauses a running
 * countdown, and reattaching resumes it.
 */
package cn.melreza.app.evoucher.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.evoucher.R;

@SuppressLint("AppCompatCustomView")
public class IdentifyCodeView extends TextView {

    /**
     * Holds the seconds still to show. While it is above 0, setEnabled(true) is ignored, so
     * writing this field directly can keep the view disabled.
     */
    public int countdown;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                // Example from startCountdownFrom(3): ticks show 3, 2, then 1, a second apart. The
                // tick one second after that finds 0 and re-enables the view, about 3 seconds
                // after the start.
                if (countdown > 0) {
                    setText(countdown + "秒后重发");
                    setEnabled(false);
                    countdown--;
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    setText("获取验证码");
                    setEnabled(true);
                }

            }
        }
    };

    public IdentifyCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setText("获取验证码");
        // Starts disabled; because countdown is 0 here, a later setEnabled(true) succeeds.
        setEnabled(false);
    }

    /**
     *  从某一秒开始倒数
     */
    public void startCountdownFrom(int time) {
        if (handler != null) {
            setEnabled(false);
            countdown = time;
            // Pending ticks are removed first, so a restart does not run two message chains that
            // would count down twice as fast.
            handler.removeMessages(101);
            handler.sendEmptyMessage(101);
        }
    }

    public void startCountdown() {
       startCountdownFrom(60);
    }

    public void resetCountdown() {
        if (handler != null) {
            // countdown must be 0 before setEnabled(true) below, or the override would ignore the
            // call.
            countdown = 0;
            handler.removeMessages(101);

            setText("获取验证码");
            setEnabled(true);
        }
    }

    private boolean tickPaused;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Records whether a tick was pending so that onAttachedToWindow can resume. countdown is
        // not decremented while detached, so detached time does not count.
        tickPaused = handler.hasMessages(101);
        handler.removeMessages(101);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tickPaused) {
            tickPaused = false;
            handler.sendEmptyMessage(101);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            if (countdown > 0) {
                return;
            } else {
                super.setEnabled(enabled);
                setTextColor(getResources().getColor(R.color.color_087DFF));
            }

        } else {
            super.setEnabled(enabled);
            setTextColor(getResources().getColor(R.color.text_color_2));
        }
    }
}
