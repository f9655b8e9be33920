/*
 * Converts UI component events (click, exposure, loading and prompt) from AUUEPEventExcutor
 * callbacks into UEP events and emits them. beginTrack installs this object as the executor at
 * most once per process, guarded by a static flag, and only when the switch's isUiTracker()
 * returns false. Each callback posts its work to the main thread. There the matching emit method
 * starts a UEP builder stamped with the current wall-clock time, copies page, target, text and any
 * SPM data, maps the state or type enum, and calls emit. A prompt without a page falls back to the
 * activity tracker's current activity.
 */
package com.alipay.android.phone.torchlog.core.autocontext;

import android.app.Activity;

import com.alipay.android.phone.torchlog.alipay.AlipayTorch;
import com.alipay.android.phone.torchlog.core.treecontext.RootTorch;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.antui.excutor.AUUEPEventExcutor;
import com.alipay.mobile.antui.excutor.AntUIExecutorManager;
import com.alipay.mobile.antui.uep.AUUEPClickEvent;
import com.alipay.mobile.antui.uep.AUUEPExposureEvent;
import com.alipay.mobile.antui.uep.AUUEPLoadingEvent;
import com.alipay.mobile.antui.uep.AUUEPPromptEvent;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPLoadingEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class AntUITracker extends BaseTracker implements AUUEPEventExcutor {
  /**
   * Static, so one guard covers every AntUITracker instance; it is never reset here, so later
   * beginTrack calls do nothing even if the switch changes.
   */
  private static boolean started = false;
  public AntUITracker() {
    super(null);
  }

  @Override
  public void beginTrack() {
    if(started){
      return;
    }
    // Set before the switch check, so a first call that finds the switch on still uses up the one
    // chance to register.
    started=true;

    if (!TorchSwitchPackageTool.getInstance().isUiTracker()){
      AntUIExecutorManager.getInstance().setAUUEPEventExcutor(this);
    }
  }

  @Override
  public void uepClickEvent(final AUUEPClickEvent auuepClickEvent) {
    // Each callback defers to the main thread; the event timestamp is taken when the runnable
    // runs, not when the UI event was reported.
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        emitClickEvent(auuepClickEvent);
      }
    });
  }

  @Override
  public void uepExposureEvent(final AUUEPExposureEvent auuepExposureEvent) {
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        emitExposureEvent(auuepExposureEvent);
      }
    });
  }

  @Override
  public void loadingEvent(final AUUEPLoadingEvent auuepLoadingEvent) {
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        emitLoadingEvent(auuepLoadingEvent);
      }
    });
  }

  @Override
  public void uepPromptEvent(final AUUEPPromptEvent auuepPromptEvent) {
    TorchUtil.postToMainThread(new Runnable() {
      @Override
      public void run() {
        emitPromptEvent(auuepPromptEvent);
      }
    });
  }

  public void emitClickEvent(AUUEPClickEvent auuepClickEvent) {
    UEPClickEvent.Builder auuepClickEventBuilder =
        new UEPClickEvent.Builder(System.currentTimeMillis()).pageType(UEPPageEvent.PageType.PageTypeNative)
            .page(auuepClickEvent.page).target(auuepClickEvent.target).text(auuepClickEvent.text);

    Map<String, String> sdkParams = new HashMap<String, String>();
    // techType is always put in this map, but the map reaches the builder only when auSpmInfo is
    // non-null.
    sdkParams.put("techType", "Android");
    if (auuepClickEvent.auSpmInfo != null) {
      // Without auSpmInfo the click carries only page, target, text and the native page type.
      auuepClickEventBuilder
              .spm(auuepClickEvent.auSpmInfo.spm)
              .scm(auuepClickEvent.auSpmInfo.scm)
              .params(auuepClickEvent.auSpmInfo.params)
              .sdkParams(auuepClickEvent.auSpmInfo.sdkParams)
              .bizCode(auuepClickEvent.auSpmInfo.bizCode)
              .sdkParams(sdkParams)
              .addManualSpm(auuepClickEvent.auSpmInfo.addManualSpm);
    }

    auuepClickEventBuilder.emit();
  }

  public void emitExposureEvent(AUUEPExposureEvent auuepExposureEvent) {
    UEPExposureEvent.Builder exposureEventBuilder = new UEPExposureEvent.Builder(System.currentTimeMillis())
        .pageType(UEPPageEvent.PageType.PageTypeNative).percent(auuepExposureEvent.percent).page(auuepExposureEvent.page)
        .target(UEPUtils.genToken(auuepExposureEvent.target));

    Map<String, String> sdkParams = new HashMap<String, String>();
    sdkParams.put("techType", "Android");
    if (auuepExposureEvent.auSpmInfo != null) {
      exposureEventBuilder.spm(auuepExposureEvent.auSpmInfo.spm).scm(auuepExposureEvent.auSpmInfo.scm)
              .params(auuepExposureEvent.auSpmInfo.params).bizCode(auuepExposureEvent.auSpmInfo.bizCode).sdkParams(sdkParams)
              .addManualSpm(auuepExposureEvent.auSpmInfo.addManualSpm);
    }

    // Any state other than ExposureStateStart, including null, is reported as ExposureStateEnd.
    if (auuepExposureEvent.state == AUUEPExposureEvent.ExposureState.ExposureStateStart) {
      exposureEventBuilder.state(UEPExposureEvent.ExposureState.ExposureStateStart);
    } else {
      exposureEventBuilder.state(UEPExposureEvent.ExposureState.ExposureStateEnd);
    }

    exposureEventBuilder.emit();
  }

  public void emitLoadingEvent(AUUEPLoadingEvent auuepLoadingEvent) {
    // Only the loading path has this guard: a null event is skipped, and any Throwable from
    // building or emitting is logged instead of escaping the posted runnable.
    try{
      if (auuepLoadingEvent != null) {
        UEPLoadingEvent.Builder loadingEventBuilder = new UEPLoadingEvent.Builder(System.currentTimeMillis()).text(auuepLoadingEvent.text);
        // Any state other than LoadingShow, null included, maps to LoadingHide.
        if (auuepLoadingEvent.state == AUUEPLoadingEvent.LoadingState.LoadingShow) {
          loadingEventBuilder.state(UEPLoadingEvent.State.LoadingShow);
        } else {
          loadingEventBuilder.state(UEPLoadingEvent.State.LoadingHide);
        }

        if (auuepLoadingEvent.auSpmInfo != null) {
          loadingEventBuilder.scm(auuepLoadingEvent.auSpmInfo.scm).spm(auuepLoadingEvent.auSpmInfo.spm)
                  .bizCode(auuepLoadingEvent.auSpmInfo.bizCode).addManualSpm(auuepLoadingEvent.auSpmInfo.addManualSpm)
                  .params(auuepLoadingEvent.auSpmInfo.params);
        }

        loadingEventBuilder.emit();
      }
    }catch (Throwable throwable){
      LogUtil.error("AntUITracker",throwable);
    }
  }

  public void emitPromptEvent(AUUEPPromptEvent auuepPromptEvent) {
    Activity topActivity = auuepPromptEvent.page;
    // When the event has no page, the activity last resumed through ActivityTracker is used; it is
    // still null if no activity is resumed or no tracker exists.
    if (topActivity == null && AlipayTorch.Instance().getActivityTracker() != null) {
      topActivity = AlipayTorch.Instance().getActivityTracker().getCurrentActivity();
    }

    UEPPromptEvent.Builder promptEventBuilder = new UEPPromptEvent.Builder(System.currentTimeMillis())
        .page(topActivity).category(auuepPromptEvent.category).title(auuepPromptEvent.title)
        .buttons(auuepPromptEvent.buttons).promptMsg(auuepPromptEvent.promptMsg);

    if (auuepPromptEvent.auSpmInfo != null) {
      promptEventBuilder.spm(auuepPromptEvent.auSpmInfo.spm).scm(auuepPromptEvent.auSpmInfo.scm)
          .params(auuepPromptEvent.auSpmInfo.params).sdkParams(auuepPromptEvent.auSpmInfo.sdkParams).bizCode(auuepPromptEvent.auSpmInfo.bizCode);
    }

    // A prompt type other than the three listed leaves the builder's type unset before emit.
    switch (auuepPromptEvent.promptType) {
      case PromptTypeToast:
        promptEventBuilder.promptType(UEPPromptEvent.PromptType.PromptTypeToast);
        break;
      case PromptTypeNotice:
        promptEventBuilder.promptType(UEPPromptEvent.PromptType.PromptTypeNotice);
        break;
      case PromptTypeAlert:
        promptEventBuilder.promptType(UEPPromptEvent.PromptType.PromptTypeAlert);
        break;
      default:
        break;
    }

    promptEventBuilder.emit();
  }

  public AntUITracker(RootTorch rootTorch) {
    super(rootTorch);
  }

}
