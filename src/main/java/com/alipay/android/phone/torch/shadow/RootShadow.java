/*
 * Attaches to an activity's content view as the root of a shadow tree, and drives tree traversal
 * and behaviour-event reporting for that view. forActivity and forView find or create one instance
 * per content view and cache it on the view's tag. The constructor registers the instance for
 * global layout callbacks, and the first layout hooks up click tracking and forces a traversal.
 * Later traversal requests are merged through the traversalPending flag and run on the main
 * thread, where queued discard shadows are ended before the tree is walked. dispatchTorchEvent
 * sends shadow events to commitUEPEvent, inline or on an ordered task, and commitCustomEvent
 * builds events from a prepared log model.
 */
package com.alipay.android.phone.torch.shadow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.torch.TorchBindInfo;
import com.alipay.android.phone.torch.TorchDelegate;
import com.alipay.android.phone.torch.TorchEventType;
import com.alipay.android.phone.torchlog.alipay.AlipayStartupPipeline;
import com.alipay.android.phone.torchlog.alipay.AlipayTorch;
import com.alipay.android.phone.torchlog.alipay.Torch;
import com.alipay.android.phone.torchlog.core.Utils;
import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomEventManager;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.ClickItem;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContextTool;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPScrollEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own root shadow, because getRootShadow returns this, so every traversal and
 * discard pass starts from this instance.
 */
public class RootShadow extends PageShadow implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "RootShadow";
    private final String activityName;
    /**
     * Held weakly because the content view's tag keeps this shadow alive. Once the activity is
     * collected, getActivity returns null and events are built with a null page.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set by the first onGlobalLayout. Until then, non-forced traversal requests are dropped. It
     * is volatile because requestTreeTraversal may be called from any thread.
     */
    private volatile boolean layoutDone = false;
    /**
     * True from the moment a traversal is scheduled or run until the runnable's finally block. It
     * merges repeated requests into one pending run and lets a scheduled run see that it has been
     * superseded.
     */
    private volatile boolean traversalPending = false;
    /**
     * Discard candidates keyed by bind info. Every access method checks for the main thread, but a
     * call from another thread is only logged as a warning. Lookup relies on TorchBindInfo
     * equality, so taking back an equal bind info removes the entry.
     */
    private Map<TorchBindInfo, TorchShadow> discardShadows = new HashMap<TorchBindInfo, TorchShadow>();

    private RootShadow(View root, Activity activity) {
        super(root, "Root", activity.getClass().getName(), activity.hashCode());
        activityRef = new WeakReference<Activity>(activity);
        activityName = activity.getClass().getSimpleName();
        // Registers for the content view's global layouts, so each layout pass calls
        // onGlobalLayout while the listener stays registered.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public final boolean shouldIgnore() {
        return true;
    }

    /**
     * Shadows still in the map were not taken back through takeDiscardBindShadow since the last
     * traversal. Plain shadows get onDisAppear once, guarded by compareAndSetVisible. Custom
     * expose views instead have the end of their custom exposure reported. Any error is logged so
     * the traversal still runs.
     */
    private void discardShadows() {
        try {
            for (TorchBindInfo bindInfo : discardShadows.keySet()) {
                TorchShadow shadow = discardShadows.get(bindInfo);
                TorchBindInfo shadowBindInfo = shadow.getBindInfo();
                LogUtil.info2(TAG, "discard shadow:" + bindInfo);
                // Takes the plain path when the shadow has no bind info or is not a custom expose
                // view. compareAndSetVisible(false) succeeds only while the shadow is still marked
                // visible, so a shadow that is already hidden gets no second onDisAppear.
                if (shadowBindInfo == null || !shadowBindInfo.isCustomExposeView()) {
                    if(shadow.compareAndSetVisible(false)){
                        shadow.onDisAppear();
                    }
                } else {
                    TorchCustomExposeView customView = shadowBindInfo .getCustomExposeView();
                    // Custom views report exposure end. The bind info is marked not shown, and the
                    // parent model built by the view shadow goes with false to
                    // getTorchExposeCustomInfo. The resulting log models go to the custom event
                    // manager and to the render exposure update for the root target. A shadow that
                    // is not a ViewShadow, or has no custom view, is passed over silently.
                    if(customView != null && shadow instanceof ViewShadow){
                        shadowBindInfo.setCusomViewShow(false);
                        TorchCustomParentModel customParentInfo = ((ViewShadow) shadow).genTorchCustomParentModel(customView);
                        LogUtil.info2(TAG, shadowBindInfo+" discard, getTorchExposeCustomInfo:"+customView.hashCode());
                        List<TorchEventLogModel> torchEventLogModelList = customView.getTorchExposeCustomInfo(false, customParentInfo);
                        TorchCustomEventManager.instance().onTorchExposeCustomEvent(torchEventLogModelList);
                        Torch.updateCustomRenderExposureEvent(getTarget(), torchEventLogModelList, 1);
                        // Clears interceptor state for this root shadow's target, not for the
                        // discarded view itself.
                        TorchInterceptor.getInstance().clearView(getTarget());
                    }
                }
            }
        }catch (Throwable e){
            LogUtil.warnThrowable(TAG, e);
        }
    }

    private void doTreeTraversal() {
        // Only logs when called off the main thread; the traversal still runs.
        if (!Utils.isMainThread()) {
            LogUtil.wtf(TAG, "shadowTreeTraversal", new RuntimeException(
                    "not main thread"));
        }
        // Leftover candidates are ended before the walk, then traverse runs, then the map is
        // emptied. Entries added during traverse are therefore removed by clear without passing
        // through discardShadows.
        discardShadows();
        logShadowTree();
        getRootShadow().traverse();
        discardShadows.clear();
    }

    private void logShadowTree() {
        // Prints the tree only when verbose logging is on, with "#" as the starting prefix and one
        // log call per printed line.
        if (LogUtil.isVerboseEnabled()) {
            StringWriter w = new StringWriter();
            getRootShadow().print(new PrintWriter(w), "#");
            String[] lines = w.toString().split("\n");
            for (int i = 0; i < lines.length; ++i) {
                LogUtil.verbose2(TAG, lines[i]);
            }
        }
    }

    public final String getActivityName() {
        return activityName;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (TrackIntegrator.getInstance().isUseClickTrackV2()) {
                TorchDelegate.wrapClickableViews(getTarget());
            }
            if (!layoutDone) {
                LogUtil.info2(TAG, "onGlobalLayout");
                //记录页面点击
                Activity activity = activityRef.get();
                // Both branches pass the same arguments to trackClick. After startup
                // initialization, the call is made only while the weak reference still holds an
                // activity.
                if (!AlipayStartupPipeline.isInit) {
                    TrackIntegrator.getInstance().trackClick(getTarget(), activity.getClass().getName(), null, true);
                }else{
                    if (activity != null && (activity instanceof BaseFragmentActivity || activity instanceof BaseActivity)) {
                        TrackIntegrator.getInstance().trackClick(getTarget(), activity.getClass().getName(), null, true);
                    } else if (activity != null) {
                        TrackIntegrator.getInstance().trackClick(getTarget(), activity.getClass().getName(), null, true);
                    }
                }

                //开始遍历
                requestTreeTraversal(true, "onGlobalLayout");
                // Set after the forced traversal above, which force lets past the layoutDone
                // check. From here on, non-forced requests are accepted. On the main thread the
                // forced request walks the tree during this first layout callback.
                layoutDone = true;
                if(!visible){
                    setInvalidate(true);
                }
            }
        } catch (Throwable e) {
            // If anything before layoutDone = true throws, the flag stays false, so this
            // first-layout block runs again on the next layout.
            LogUtil.wtf(TAG, "onGlobalLayout", e);
        }
    }

    public static RootShadow forActivity(Activity activity) {
        // Keyed on the android.R.id.content view. If the activity has no such view, null is
        // returned and no shadow is created.
        View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return null;
        }
        // Cached under a fixed tag key on the content view. Repeated calls for the same activity
        // return the same shadow, and the constructor registers the layout listener only once per
        // view.
        RootShadow shadow = (RootShadow) root.getTag(637534207);
        if (shadow == null) {
            shadow = new RootShadow(root, activity);
            root.setTag(637534207, shadow);
        }
        return shadow;
    }

    /**
     * Finds the owning activity in up to three tries and stops at the first success. First it
     * unwraps the view's own context, then it checks each ancestor view's context directly without
     * unwrapping, and last it checks the context of the content view under the view's root.
     * forActivity may then create the shadow.
     */
    public static RootShadow forView(View v) {
        if (v == null) {
            return null;
        }
        Activity activity = findActivity(v.getContext());
        if (activity == null) {
            //不是正常的activity
            for (ViewParent vp = v.getParent(); vp != null; vp = vp.getParent()) {
                if (vp instanceof View) {
                    Context c = ((View) vp).getContext();
                    if (c instanceof Activity) {
                        activity = (Activity) c;
                        break;
                    }
                }
            }
        }

        if (activity == null) {
            //不是正常的activity
            try {
                // Errors in this last lookup are only logged, and the method goes on to return
                // null.
                if (v.getRootView() != null) {
                    View root = v.getRootView().findViewById(android.R.id.content);
                    if (root != null) {
                        if (root.getContext() instanceof Activity) {
                            activity = (Activity) root.getContext();
                        }
                    }
                }
            }catch (Throwable e){
                LogUtil.warnThrowable(TAG, e);
            }
        }

        if (activity != null) {
            return forActivity(activity);
        }
        return null;
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until an Activity appears. A context
     * that is not a wrapper ends the loop with null, as when an application context unwraps to its
     * non-wrapper base.
     */
    private static Activity findActivity(Context c) {
        Context context = c;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Records the shadow as a discard candidate keyed by its bind
     * info. A shadow without bind info is ignored. A second shadow with an equal key replaces the
     * first, which then gets no disappear from discardShadows.
     */
    public final void putDiscardBindShadow(TorchShadow shadow) {
        if (!Utils.isMainThread()) {
            LogUtil.wtf(TAG, "putDiscardBindShadow", new RuntimeException(
                    "not main thread"));
        }
        TorchBindInfo bindInfo = shadow.getBindInfo();
        if (bindInfo != null) discardShadows.put(bindInfo, shadow);
    }


    /**
     * Removes and returns the queued shadow for an equal bind info, or null if there is none. A
     * shadow taken back here avoids disappear handling in the next traversal.
     */
    public final TorchShadow takeDiscardBindShadow(TorchBindInfo bindInfo) {
        if (!Utils.isMainThread()) {
            LogUtil.wtf(TAG, "takeDiscardBindShadow", new RuntimeException(
                    "not main thread"));
        }
        return discardShadows.remove(bindInfo);
    }

    /**
     * Non-forced requests are dropped while a run is pending or before the first layout, and
     * otherwise are posted after the configured interval. A forced request on the main thread runs
     * at once, even with a delayed run pending. Off the main thread it is posted to the front of
     * the main queue, unless a run is already pending; then nothing is scheduled.
     */
    public final void requestTreeTraversal(final boolean force, String reason) {
        if (!force && (traversalPending || !layoutDone)) {
            return;
        }
        // The reason plus wall-clock millis only labels the log lines for this request.
        final String causeBy = reason + " @" + System.currentTimeMillis();
        LogUtil.info2(TAG, "requestTreeTraversal, causeBy:" + causeBy);
        Runnable r = new Runnable() {
            public void run() {
                try {
                    // A delayed run whose flag was already cleared only logs a cancel. Example: a
                    // request is posted at t, a forced main-thread run at t+10 sets and then
                    // clears the flag, and the delayed run at t+interval sees false and skips.
                    if (traversalPending) {
                        LogUtil.verbose2(TAG, " doTreeTraversal, causeBy:" + causeBy + ", nodeCount:" + getRootShadow().getShadowCount());
                        long t1 = SystemClock.elapsedRealtime();
                        doTreeTraversal();
                        LogUtil.perf("RootShadow$1",
                                SystemClock.elapsedRealtime() - t1);
                    } else {
                        LogUtil.info2(TAG, "cancelTreeTraversal, causeBy:" + causeBy);
                    }
                } catch (Throwable e) {
                    LogUtil.wtf(TAG, "treeTraversalFail", e);
                } finally {
                    // Cleared even when the traversal throws, so later requests are not blocked.
                    traversalPending = false;
                }
            }
        };
        if (force) {
            if (Utils.isMainThread()) {
                traversalPending = true;
                // The flag is set first so the runnable's check passes. The traversal then runs
                // inline on the caller's stack.
                r.run();
                return;
            } else if (!traversalPending) {
                traversalPending = true;
                TorchUtil.postAtFrontOfMainQueue(r);
                return;
            }

        } else if (!traversalPending) {
            traversalPending = true;
            // The delay comes from UserTrackConfig.traverseInterval, so requests made within that
            // window collapse into one traversal.
            TorchUtil.postToMainThreadDelayed(r, UEP.getConfig().get(UserTrackConfig.class).traverseInterval);
        }
    }

    /**
     * The timestamp is taken at dispatch, so queued events keep their original time and
     * commitUEPEvent can measure the wait as timeGap. The bind info is also read here, once, and
     * passed along.
     */
    public final void dispatchTorchEvent(final TorchEventType type, final TorchShadow shadow) {
        final long timestamp = System.currentTimeMillis();
        final TorchBindInfo bindInfo = shadow.getBindInfo();
        final boolean needCallbackEvent = bindInfo != null && bindInfo.isNeedCallbackEvent(type);
        LogUtil.verbose2(TAG, "dispatchTorchEvent:" + type + ", spm="+bindInfo);
        if (needCallbackEvent) {
            // postOrderedTask receives true only for clicks.
            TorchUtil.postOrderedTask(new Runnable() {
                public void run() {
                    // Locking the bind info serializes its before and after callbacks with other
                    // code that locks the same object, such as related-click handling in
                    // commitUEPEvent. Each callback pair therefore brackets one commit.
                    synchronized (bindInfo) {
                        try {
                            long startTime = SystemClock
                                    .elapsedRealtime();
                            bindInfo.callbackEventBefore(type);
                            commitUEPEvent(timestamp, type, shadow,
                                    bindInfo);
                            bindInfo.callbackEventAfter();
                            LogUtil.perf("RootShadow$2", SystemClock
                                    .elapsedRealtime()
                                    - startTime);
                        } catch (Throwable e) {
                            LogUtil.wtf(TAG, "callbackEvent", e);
                        }
                    }
                }
            }, type == TorchEventType.CLICK);
        } else if(type == TorchEventType.EXPOSURE_END && shadow.getBindInfo() != null && shadow.getBindInfo().isBatchExposeSuperView()){  //批量曝光的父视图，曝光结束事件异步提交
            TorchUtil.postOrderedTask(new Runnable() {
                @Override
                public void run() {
                    commitUEPEvent(timestamp+1, type, shadow, bindInfo);
                }
            }, false);
        } else {
            // Every other event commits synchronously on the calling thread.
            commitUEPEvent(timestamp, type, shadow, bindInfo);
        }
    }

    /**
     * Static path for click and exposure models that carry their own target, size and ids. The
     * page token, page and visual debug marking are resolved before the type picks the builder.
     */
    public static void commitCustomEvent(TorchEventType type, TorchEventLogModel torchEventLogModel) {
        // Converts the fraction to an integer percent, truncating: 0.5 gives 50 and 0.999 gives
        // 99.
        int percent = (int) (torchEventLogModel.getPercent()*100);
        String pageToken = null;
        // A positive page context becomes the token. Zero or a negative value falls back to the
        // shell view's bound page shadow, and if that is missing or ignored the token stays null.
        if(torchEventLogModel.getPageContext()>0){
            pageToken = Integer.toString(torchEventLogModel.getPageContext());
        }
        if(pageToken==null){
            TorchShadow shadow = ViewShadow.get(torchEventLogModel.getShell());
            if (shadow != null) {
                PageShadow pageShadow = shadow.findBindPageShadow();
                if (pageShadow != null && !pageShadow.shouldIgnore()) {
                    pageToken = Integer.toString(pageShadow.getViewHash());
                }
            }
        }
        Activity activity = torchEventLogModel.getPage();
        // Without an explicit page, the tracker's current activity is used, so the event is
        // attributed to whatever activity the tracker reports.
        if(activity==null && AlipayTorch.Instance().getActivityTracker()!=null){
            activity = AlipayTorch.Instance().getActivityTracker().getCurrentActivity();
            LogUtil.info2(TAG, "top page:"+activity);
        }
        LogUtil.verbose2(TAG, "commitCustomEvent:" + type + ", spm="+torchEventLogModel.getSpmId()+", percent="+percent+", subPageToken="+pageToken);
        // In debuggable builds with visual mode on, the ShadowDrawable stored on the shell under a
        // separate tag key gets the expose text, and the shell is redrawn.
        if(UEP.isDebuggable() && UEP.getConfig().get(UserTrackConfig.class).isVisualMode){
            ShadowDrawable shadowDrawable = (ShadowDrawable) torchEventLogModel.getShell().getTag(637534206);
            if (shadowDrawable != null) {
                shadowDrawable.addExposeText(torchEventLogModel.getViewContext(), torchEventLogModel.getSpmId());
                torchEventLogModel.getShell().invalidate();
            }
        }
        UEPBehavior.Builder builder = null;
        // Only CLICK, EXPOSURE_START and EXPOSURE_END set a builder here.
        switch (type) {
            case CLICK:
                builder = new UEPClickEvent.Builder(torchEventLogModel.getTimestamp())
                        .target(torchEventLogModel.getTarget())
                        .accessibility(ViewContextTool.getAccessibilityParam(torchEventLogModel.getAccessibleParam()))
                        .width(torchEventLogModel.getWidth())
                        .height(torchEventLogModel.getHeight())
                        .entityId(torchEventLogModel.getEntityId())
                        .text(torchEventLogModel.getText())
                        .xPath(torchEventLogModel.getxPath())
                        .clickable(true);
                break;
            case EXPOSURE_START:
                builder = new UEPExposureEvent.Builder(torchEventLogModel.getTimestamp())
                        .target(torchEventLogModel.getTarget())
                        .percent(percent)
                        .entityId(torchEventLogModel.getEntityId())
                        .width(torchEventLogModel.getWidth())
                        .height(torchEventLogModel.getHeight())
                        .state(UEPExposureEvent.ExposureState.ExposureStateStart);
                break;
            case EXPOSURE_END:
                builder = new UEPExposureEvent.Builder(torchEventLogModel.getTimestamp())
                        .target(torchEventLogModel.getTarget())
                        .percent(percent)
                        .entityId(torchEventLogModel.getEntityId())
                        .width(torchEventLogModel.getWidth())
                        .height(torchEventLogModel.getHeight())
                        .state(UEPExposureEvent.ExposureState.ExposureStateEnd);
                break;
        }
        // Fields shared by all three types are applied after the switch, and auto is set to true
        // as in commitUEPEvent.
        builder.page(activity)
                .subPageToken(pageToken)
                .spm(torchEventLogModel.getSpmId())
                .scm(torchEventLogModel.getScmId())
                .bizCode(torchEventLogModel.getBizcode())
                .params(torchEventLogModel.getExtraInfo())
                .sdkParams(torchEventLogModel.getSdkParams())
                .addManualSpm(torchEventLogModel.isAddManualSpm())
                .auto(true)
                .emit();

    }

    /**
     * Builds and emits one UEP event for a shadow. The type picks the builder, bind info adds spm,
     * scm and flags, and sdkParams always ends up with a techType entry. The shadow is cast to
     * ViewShadow, and to ScrollableShadow for scroll types; any exception is caught and logged.
     */
    public final void commitUEPEvent(long timestamp, TorchEventType type, TorchShadow shadow, TorchBindInfo bindInfo) {
        try {
            ViewShadow viewShadow = (ViewShadow) shadow;
            // Tasks from dispatchTorchEvent pass the bind info read at dispatch; a null falls back
            // to the shadow's current one.
            if (bindInfo == null) bindInfo = shadow.getBindInfo();
            PageShadow pageShadow = shadow.findBindPageShadow();
            String pageToken = null;
            String subPageName = null;
            // The root's shouldIgnore returns true, so events whose page shadow is the root carry
            // no sub page name or token. The token is the page shadow's view hash.
            if (pageShadow != null && !pageShadow.shouldIgnore()) {
                subPageName = pageShadow.getClassName();
                pageToken = Integer.toString(pageShadow.getViewHash());
            }

            UEPBehavior.Builder builder = null;
            Map<String, String> sdkParams = null;
            switch (type) {
                case CLICK:
                    builder = new UEPClickEvent.Builder(timestamp).target(viewShadow.getTarget())
                            .clickable(true)
                            .width(viewShadow.getWidth())
                            .height(viewShadow.getHeight())
                            .text(viewShadow.getText())
                            .xPath(viewShadow.getXPath())
                            .subPageName(subPageName)
                            .entityId(bindInfo != null ? bindInfo.getEntityId() : null)
                            .accessibility(viewShadow.getAccessibilityParam());
                    //遍历关联点击
                    if(bindInfo!=null && bindInfo.getRelatedView()!=null && bindInfo.getRelatedView().size()>0){
                        List<WeakReference<View>> relatedView = bindInfo.getRelatedView();
                        List<ClickItem> clickItems = new ArrayList<>();
                        for(WeakReference<View> related : relatedView){
                            View view = related.get();
                            if(view!=null){
                                ViewShadow relatedShadow = ViewShadow.get(view);
                                if(relatedShadow!=null){
                                    TorchBindInfo relatedBindInfo = relatedShadow.getBindInfo();
                                    if(relatedBindInfo!=null){
                                        synchronized (relatedBindInfo) {
                                            relatedBindInfo.callbackEventBefore(TorchEventType.CLICK);
                                            relatedShadow.relatedClick();
                                            ClickItem clickItem = new ClickItem(relatedBindInfo.getSpm(), relatedBindInfo.getScm());
                                            clickItem.setText(relatedShadow.getText());
                                            clickItem.setXpath(relatedShadow.getXPath());
                                            clickItem.setBizCode(relatedBindInfo.getBizCode());
                                            clickItem.setHeight(relatedShadow.getHeight());
                                            clickItem.setWidth(relatedShadow.getWidth());
                                            clickItem.addExtParam(relatedBindInfo.getExtInfo());
                                            clickItems.add(clickItem);
                                            relatedBindInfo.callbackEventAfter();
                                        }
                                    }
                                }
                            }
                        }
                        // The items are sent as a JSON array string under relatedClicks, only when
                        // at least one was collected.
                        if(clickItems.size()>0){
                            sdkParams = new HashMap<>();
                            sdkParams.put("relatedClicks", JSON.toJSONString(clickItems));
                        }

                    }

                    break;
                // EXPOSURE_CHANGE is reported with the start state, the same as EXPOSURE_START.
                case EXPOSURE_CHANGE:
                case EXPOSURE_START:
                    builder = new UEPExposureEvent.Builder(timestamp)
                            .target(viewShadow.getTarget())
                            .width(viewShadow.getWidth())
                            .height(viewShadow.getHeight())
                            .entityId(bindInfo != null ? bindInfo.getEntityId() : null)
                            .percent(viewShadow.getExposePercent())
                            .batchExposeSuperView(bindInfo != null ? bindInfo.isBatchExposeSuperView() : false)
                            .batchExposeSuperViewSpm(bindInfo != null ? bindInfo.getBatchExposeSuperViewSpm() : null)
                            .state(UEPExposureEvent.ExposureState.ExposureStateStart);
                    // Copied into a new map so the later techType, closeExpose and timeGap entries
                    // do not go into the bind info's own map.
                    if(bindInfo != null && bindInfo.getExposureSDKParams() != null){
                        sdkParams = new HashMap<>();
                        sdkParams.putAll(bindInfo.getExposureSDKParams());
                    }
                    break;
                case EXPOSURE_END:
                    builder = new UEPExposureEvent.Builder(timestamp)
                            .target(viewShadow.getTarget())
                            .width(viewShadow.getWidth())
                            .height(viewShadow.getHeight())
                            .entityId(bindInfo != null ? bindInfo.getEntityId() : null)
                            .percent(viewShadow.getExposePercent())
                            .batchExposeSuperView(bindInfo != null ? bindInfo.isBatchExposeSuperView() : false)
                            .batchExposeSuperViewSpm(bindInfo != null ? bindInfo.getBatchExposeSuperViewSpm() : null)
                            .state(UEPExposureEvent.ExposureState.ExposureStateEnd);
                    if(bindInfo != null && bindInfo.getExposureSDKParams() != null){
                        sdkParams = new HashMap<>();
                        sdkParams.putAll(bindInfo.getExposureSDKParams());
                    }
                    break;
                case PAGE_APPEAR:
                    builder = new UEPPageEvent.Builder(timestamp)
                            .subPageName(subPageName)
                            .state(UEPPageEvent.PageState.PageStateAppear);
                    break;
                case PAGE_DISAPPEAR:
                    // Page disappear is stamped two milliseconds after dispatch, so 1000 becomes
                    // 1002.
                    builder = new UEPPageEvent.Builder(timestamp + 2)
                            .subPageName(subPageName)
                            .state(UEPPageEvent.PageState.PageStateDisAppear);
                    break;
                case SCROLL_START:
                case SCROLL_END:
                    // Start and end share this builder and differ only in state. Offsets come from
                    // getScrollX2 and getScrollY2.
                    ScrollableShadow scrollableShadow = (ScrollableShadow) viewShadow;
                    builder = new UEPScrollEvent.Builder(timestamp)
                            .target(viewShadow.getTarget())
                            .xPath(viewShadow.getXPath())
                            .entityId(bindInfo != null ? bindInfo.getEntityId() : null)
                            .offsetType(scrollableShadow.getOffsetType())
                            .xOffset(scrollableShadow.getScrollX2())
                            .yOffset(scrollableShadow.getScrollY2())
                            .state((type == TorchEventType.SCROLL_START) ? UEPScrollEvent.ScrollState.ScrollStateStart : UEPScrollEvent.ScrollState.ScrollStateEnd);
                    break;
            }

            if (bindInfo != null) {
                builder.spm(bindInfo.getSpm())
                        .scm(bindInfo.getScm())
                        .floatingWindow(bindInfo.isFloatingWindow())
                        .bizCode(bindInfo.getBizCode())
                        .params(bindInfo.getExtInfo())
                        .addManualSpm(bindInfo.isAddManualSpm())
                        .isOverwriteParams(bindInfo.isOverwritePatams())
                        .auto(true);
                // An empty or null tech type falls back to "Android".
                if (!TextUtils.isEmpty(bindInfo.getTechType())) {
                    if (sdkParams == null) {
                        sdkParams = new HashMap<>();
                    }
                    sdkParams.put("techType", bindInfo.getTechType());
                } else {
                    if (sdkParams == null) {
                        sdkParams = new HashMap<>();
                    }
                    sdkParams.put("techType", "Android");
                }
                // closeExpose is added only as "1" and is otherwise absent.
                if (bindInfo.isCloseExpose()) {
                    sdkParams.put("closeExpose", "1");
                }

                // The wait between dispatch and commit is recorded only when strictly between 500
                // ms and 10 minutes: a gap of 700 is kept, while 300 or 600000 is not.
                long timeGap = System.currentTimeMillis() - timestamp;
                if (timeGap > 500 && timeGap < 600000) {
                    sdkParams.put("timeGap", String.valueOf(timeGap));
                }
            }
            // Events without bind info still carry techType "Android".
            if (sdkParams == null) {
                sdkParams = new HashMap<>();
                sdkParams.put("techType", "Android");
            }
            builder.sdkParams(sdkParams);
            // The page is null once the weak activity reference has been cleared.
            builder.page(getActivity())
                    .pageType(UEPPageEvent.PageType.PageTypeNative)
                    .subPageToken(pageToken)
                    .emit();
        } catch (Throwable e) {
            LogUtil.wtf(TAG, "commitUEPEvent", e);
        }
    }


    @Override
    public RootShadow getRootShadow() {
        return this;
    }
}
