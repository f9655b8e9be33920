/*
 * Follows activity lifecycle and back presses and relays them to the TorchInterceptor singleton.
 * beginTrack runs only when the package switch enables activity tracking. It then registers this
 * object for application-wide lifecycle callbacks and as advice on onBackPressed of the two
 * framework base activities; nothing is relayed before that call. Created, resumed, paused and
 * destroyed callbacks are forwarded, and started, stopped and save-state are ignored. A soft
 * reference to the resumed activity is held from resume to pause for getCurrentActivity, which
 * prompt events use.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 负责跟踪Activity的生命周期及返回事件
 *
 */
public class ActivityTracker extends BaseTracker implements Application.ActivityLifecycleCallbacks, Advice {
  private SoftReference<Activity> currentActivityRef;

  /**
   * Matched against Activity.getClass().getName(), so entries must be exact runtime class names,
   * with the $ form for nested classes; subclasses of a listed class are not excluded.
   */
  private static Set<String> excludedActivities = new HashSet<String>();
  static {
    excludedActivities.add("com.alipay.mobile.quinox.SchemeLauncherActivity");
    excludedActivities.add("com.alipay.mobile.quinox.LauncherActivity.alias");
    excludedActivities.add("com.alipay.mobile.nebulacore.ui.H5Activity");
    excludedActivities.add("com.alipay.mobile.nebulacore.ui.H5TransActivity");
    excludedActivities.add("com.alipay.mobile.nebulacore.ui.H5MainProcTinyActivity");
    excludedActivities.add("com.alipay.mobile.nebulacore.ui.H5MainProcTinyTransActivity");
    excludedActivities.add("com.alipay.mobile.core.loading.impl.LoadingPage");
    excludedActivities.add("com.alipay.mobile.nebulabiz.process.H5ProcessTransActivity");
    excludedActivities.add("com.alipay.mobile.transferapp.ui.TFQueryReceiveInfoActivity");
    excludedActivities.add("com.alipay.mobile.framework.service.common.SchemeStartActivity");
    excludedActivities.add("com.alipay.mobile.quinox.LauncherActivity");
    excludedActivities.add("com.alipay.mobile.verifyidentity.module.fingerprint.FingerprintCheckActivity");
    excludedActivities.add("com.alipay.stamper.FakeActivity");
    excludedActivities.add("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Main");
    excludedActivities.add("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity");
    excludedActivities.add("com.alipay.mobile.nebulax.integration.mpaas.activity.H5FileChooserActivity");
    excludedActivities.add("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity");
    excludedActivities.add("com.alipay.mobile.nebulax.xriver.activity.XRiverRenderActivity");
  }

  public static boolean shouldTrack(Activity activity) {
    if (activity == null) {
      return false;
    }

    // True for any non-null activity whose exact class name is not in the set.
    boolean ret = !excludedActivities.contains(activity.getClass().getName());
    return ret;
  }

  public ActivityTracker(RootTorch rootTorch) {
    super(rootTorch);
  }

  @Override
  public void beginTrack() {
    if (!TorchSwitchPackageTool.getInstance().isActivity()) {
      return;
    }

    LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
    // Registering on the application context makes the callbacks fire for every activity of the
    // application, not just one.
    agent.getApplicationContext().registerActivityLifecycleCallbacks(this);
    // These signature strings must match the ones compared in onExecutionBefore exactly, since
    // that method filters by string equality.
    FrameworkPointCutManager.getInstance().registerPointCutAdvice(new String[]{
            "void com.alipay.mobile.framework.app.ui.BaseActivity.onBackPressed()",
            "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onBackPressed()",}, this);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    TorchInterceptor.getInstance().notifyActivityCreate(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    TorchInterceptor.getInstance().notifyActivityDestroy(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Cleared on pause so getCurrentActivity returns null between one activity pausing and the
    // next resuming.
    currentActivityRef = null;
    TorchInterceptor.getInstance().notifyActivityPause(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // A soft reference lets the activity be collected under memory pressure, in which case
    // getCurrentActivity returns null even while it is resumed.
    currentActivityRef = new SoftReference<Activity>(activity);
    // Activities outside the two framework base classes still report a viewSwitch client event
    // with their class name, before the interceptor hears of the resume.
    if (null != activity && !( activity instanceof BaseActivity) && !(activity instanceof BaseFragmentActivity)) {
      LoggerFactory.getLogContext().notifyClientEvent("viewSwitch",activity.getClass().getName());
    }
    TorchInterceptor.getInstance().notifyActivityResume(activity);
  }
  @Override
  public void onExecutionBefore(String target, Object o, Object[] objects) {
    // Runs before the advised onBackPressed body, so the interceptor sees the back event before
    // the activity handles it; other targets and non-Activity receivers are ignored.
    if (TextUtils.equals(target,"void com.alipay.mobile.framework.app.ui.BaseActivity.onBackPressed()") || TextUtils.equals(target,"void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onBackPressed()")) {
      if (o instanceof Activity) {
        Activity activity = (Activity) o;
        TorchInterceptor.getInstance().notifyActivityBack(activity);
      }
    }
  }

  @Override
  public void onExecutionAfter(String s, Object o, Object[] objects) {

  }

  @Override
  public void onCallBefore(String s, Object o, Object[] objects) {

  }

  @Override
  public void onCallAfter(String s, Object o, Object[] objects) {

  }

  @Override
  public Pair<Boolean, Object> onExecutionAround(String s, Object o, Object[] objects) {
    return null;
  }

  @Override
  public Pair<Boolean, Object> onCallAround(String s, Object o, Object[] objects) {
    return null;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    //do nothing
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    //do nothing
  }

  @Override
  public void onActivityStopped(Activity activity) {
    //do nothing
  }

  /**
   * Null before the first resume, between a pause and the next resume, or after the soft reference
   * is cleared.
   */
  public Activity getCurrentActivity() {
    if (currentActivityRef != null) {
      return currentActivityRef.get();
    }
    return null;
  }
}
