/*
 * Base for trackers that holds the RootTorch given at construction and gives beginTrack and
 * stopTrack empty defaults for subclasses to override.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;

/**
 * 追踪器基类
 */
public class BaseTracker {
  protected RootTorch torch;

  public BaseTracker(RootTorch rootTorch) {
    torch = rootTorch;

  }

  public void stopTrack() {
  }

  public void beginTrack() {

  }
}
