/*
 * A text view that, once start is called, counts down 60 seconds showing the remaining whole
 * seconds, then restores its original text and enables itself. running reports whether a countdown
 * is active. Detaching from the window cancels the timer and discards it.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时按钮
 */ 
public class CountDownButton extends AppCompatTextView {
	public boolean running = false;// 是否正在倒数计时
	 CountDownTimer timer = null;
	/**
	 * Captured from the XML text at construction and shown again when the countdown finishes.
	 */
	private final CharSequence label;// 倒计时结束后恢复的文字
	/**
	 * 构造函数
	 */ 
	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = getText();
	}
	
	/**
	 * 开始倒数计时
	 */ 
	public void start() {
		if (timer == null) {
			// A 60-second total with 1-second ticks, created lazily and reused by later start
			// calls.
			timer = new CountDownTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
                     // Whole seconds are truncated: 59,999 ms left shows "59".
                     String count = millisUntilFinished / 1000 + "";
                     setText(count);
				}	

				@Override
				public void onFinish() {
					setText(label);
					setEnabled(true);  // 恢复可用状态 
					running = false;
					return;
				}
			};
		}
		if (timer != null) {
			// Cancelling first makes a call during a countdown restart it from 60 instead of
			// running two at once.
			timer.cancel();
			timer.start();
			running = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
		running = false;
		// Cleared so that the next start builds a new timer.
		timer = null;
	}

}
