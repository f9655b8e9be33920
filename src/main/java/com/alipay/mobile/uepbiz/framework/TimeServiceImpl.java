/*
 * Schedules one-shot timer callbacks through the platform's TaskScheduleService and measures time
 * with SystemClock.elapsedRealtime, which is unaffected by wall-clock changes. Each registerTimer
 * call wraps the callback in a WatermarkTask that later hands back the due time and the watermark
 * it was registered with.
 */
package com.alipay.mobile.uepbiz.framework;

import android.os.SystemClock;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.uep.framework.time.TimeProcessCallback;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * timer task
 *
 */
public class TimeServiceImpl implements TimeService {
	TaskScheduleService scheduleService = null;

	@Override
	public long currentProcessTime() {
		return SystemClock.elapsedRealtime();
	}

	@Override
	public synchronized void registerTimer(long delay, long watermark, TimeProcessCallback callback) {
		// The service is looked up once, on first use. The method is synchronized, so concurrent
		// first calls do not race on this field.
		if (scheduleService == null) {
			scheduleService = (TaskScheduleService) LauncherApplicationAgent
					.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(TaskScheduleService.class.getName());
		}
		TaskControlManager.getInstance().start();
		// Schedules a single run after delay milliseconds under the name "uep_watermark". Repeated
		// firing relies on the callback registering a new timer, as JobRuntime does.
		scheduleService.schedule(new WatermarkTask(callback, delay, watermark), "uep_watermark", delay, TimeUnit.MILLISECONDS);
		TaskControlManager.getInstance().end();
	}


	/**
	 * 时钟周期性:0:不周期，大于0的间隔周期
	 * 时间区分依据:事件
	 */
	public final class WatermarkTask extends TimerTask {


		private TimeProcessCallback callback;
		/**
		 * time interval
		 */
		private final long          period;
		/**
		 * next invoke time
		 */
		private long                nextTime;
		/**
		 * watermark
		 */
		private long                watermark  = 0;
		/**
		 * first exec
		 */
		private boolean             firstRun   = true;

		public WatermarkTask(TimeProcessCallback callback, long nextTime, long watermark) {
			this(callback, nextTime, 0, watermark);
		}

		private WatermarkTask(TimeProcessCallback callback, long nextTime, long period, long watermark) {
			// nextTime becomes an absolute due time: a delay of 5000 registered at elapsed time
			// 120000 gives 125000.
			this.nextTime = currentProcessTime() + nextTime;
			this.callback = callback;
			this.period = period;
			this.watermark = watermark;
		}

		/**
		 * task process
		 */
		@Override
		public final void run() {
			try {
				if (firstRun) {
					firstRun = false;
				} else {
					// Later runs advance nextTime by the period. With the public constructor the
					// period is 0, so the value stays the same.
					nextTime += period;
				}
				callback.onProcessingTime(nextTime, watermark);
			} catch (Throwable e) {
				// Exceptions are reported and swallowed, so they do not propagate to the
				// scheduler.
				UEPUtils.mtBizReport("hand_timer_fail", e);
			}
		}

	}
}
