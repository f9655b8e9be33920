/*
 * Startup task that, when run, logs, then posts work to the main thread where the AlipayTorch
 * singleton begins total tracking and isInit is set.
 */
package com.alipay.android.phone.torchlog.alipay;

import android.os.SystemClock;

import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;

public class AlipayStartupPipeline implements Runnable {
  private static final String TAG = "AlipayStartupPipeline";

  public static boolean isInit = false;

  @Override
  public void run() {
      LogUtil.info(TAG, "AlipayStartupPipeline start");
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
          // Elapsed realtime is monotonic, so the logged duration of beginTrackTotal is unaffected
          // by wall-clock changes.
          long now = SystemClock.elapsedRealtime();
          AlipayTorch.Instance().beginTrackTotal();
          isInit = true;
          LogUtil.debug("AlipayStartupPipeline$1", Long.valueOf(SystemClock.elapsedRealtime() - now));
      }
    });
  }
}
