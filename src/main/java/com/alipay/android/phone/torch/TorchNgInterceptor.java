/*
 * Turns app lifecycle and view callbacks into tracking work. Activity, fragment, widget-group,
 * click, visibility and bind callbacks are routed into shadow objects (RootShadow, PageShadow,
 * FragmentShadow, ViewShadow) or into UEP page and click events. Each callback first checks
 * whether the owning activity's class name is on the configured blacklist and returns false if so.
 * Otherwise it returns true, even when the work throws, because failures are only logged. Bind,
 * unbind and widget-group pause run through TorchUtil.runOnMainThread, and work parked in the
 * pending fields is replayed from onGlobalLayout.
 */
package com.alipay.android.phone.torch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.phone.torch.card.CardExposeManager;
import com.alipay.android.phone.torch.shadow.FragmentShadow;
import com.alipay.android.phone.torch.shadow.PageShadow;
import com.alipay.android.phone.torch.shadow.RootShadow;
import com.alipay.android.phone.torch.shadow.TorchShadow;
import com.alipay.android.phone.torch.shadow.ViewShadow;
import com.alipay.android.phone.torchlog.alipay.AlipayTorch;
import com.alipay.android.phone.torchlog.core.autocontext.ActivityTracker;
import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.TreeContext;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContext;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements OnGlobalLayoutListener so that tracking start and parked binds can wait until a
 * layout pass has happened.
 */
public class TorchNgInterceptor extends TorchInterceptor implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * A single parked bind that onGlobalLayout replays with pendingContext when this is non-null;
     * neither field is cleared after the replay.
     */
    View pendingBindView = null;
    TreeContext pendingContext = null;
    /**
     * When set at layout time, the listener is removed from this view's observer, total tracking
     * is started, and the field is nulled so that step runs once.
     */
    private View pendingTrackView = null;
    /**
     * Parked view-to-context binds, replayed and then cleared on the main looper after layout;
     * ConcurrentHashMap rejects null keys and values, so neither a null view nor a null context
     * can be parked here.
     */
    private Map<View, TreeContext> viewContexts = new ConcurrentHashMap();
    /**
     * Static, so it is shared by every instance; it is set to true on each onGlobalLayout and is
     * never reset here.
     */
    static boolean layoutReady = false;
    /**
     * Read once at construction, so only this instance's copy of the blacklist is consulted by
     * isTorchNgDisabled; notifyManualClick instead reads the config afresh.
     */
    private UserTrackConfig userTrackConfig = UEP.getConfig().get(UserTrackConfig.class);
    private CardExposeManager cardExposeManager = new CardExposeManager();

    /**
     * A null view, or a view whose context is not itself an Activity (for example, a wrapper
     * around one), counts as enabled.
     */
    private boolean isDisabledView(View view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        return (context instanceof Activity) && isTorchNgDisabled((Activity) context);
    }

    /**
     * If getView throws, the failure is logged and the group is judged with a null view, which
     * counts as enabled.
     */
    private boolean isDisabledGroup(IWidgetGroup iWidgetGroup) {
        if (iWidgetGroup == null) {
            return false;
        }
        View view = null;
        try {
            view = iWidgetGroup.getView();
        } catch (Throwable th) {
            LogUtil.warnThrowable("TorchInterceptor", th);
        }
        return isDisabledView(view);
    }

    /**
     * getActivity may be null for a detached fragment, and isTorchNgDisabled treats a null
     * activity as enabled.
     */
    private boolean isDisabledFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        return isTorchNgDisabled(fragment.getActivity());
    }

    /**
     * Matching is by exact runtime class name, so a subclass of a blacklisted activity is not
     * disabled; a null config, a null list or any exception leaves tracking enabled.
     */
    private boolean isTorchNgDisabled(Activity activity) {
        try {
            if (activity == null) {
                return false;
            }
            if (this.userTrackConfig != null && this.userTrackConfig.torchNgBlacklist != null && this.userTrackConfig.torchNgBlacklist.contains(activity.getClass().getName())) {
                LogUtil.info2("TorchInterceptor", "disableTorchNg:" + activity);
                return true;
            }
            return false;
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "disableTorchNg", th);
            return false;
        }
    }

    private static boolean shouldTrackActivity(Activity activity) {
        return ActivityTracker.shouldTrack(activity);
    }

    // Types 0, 1 and 3 expect a non-page shadow, type 2 a page shadow; other types always match.
    private static boolean matchesViewContextType(TorchShadow torchShadow, int viewContextType) {
        // bindView uses this to decide between rebinding an existing shadow in place and dropping
        // it; for example, type 3 with a PageShadow falls through to the final line and yields
        // false.
        if (viewContextType != ViewContext.PAGE_TYPE_VIEW && viewContextType != ViewContext.PAGE_TYPE_BLOCK) {
            if (viewContextType == ViewContext.PAGE_TYPE_PAGE) {
                return torchShadow instanceof PageShadow;
            }
            if (viewContextType != ViewContext.PAGE_TYPE_SUBPAGE) {
                return true;
            }
        }
        return !(torchShadow instanceof PageShadow);
    }

    /**
     * Failures inside the card manager are logged and swallowed, so callers never see them.
     */
    @Override
    public void clearView(View view) {
        try {
            this.cardExposeManager.clearView(view);
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "clearView", th);
        }
    }

    @Override
    public String findSubPageToken(View view) {
        // Returns null when the view has no parent shadow, no bound page shadow, or the page is
        // ignored. Otherwise it returns the page shadow's view hash as a decimal string.
        TorchShadow parentShadow = ViewShadow.findParentShadowByView(view, true);
        if (parentShadow != null) {
            PageShadow pageShadow = parentShadow.findBindPageShadow();
            if (pageShadow != null && !pageShadow.shouldIgnore()) {
                return Integer.toString(pageShadow.getViewHash());
            }
            return null;
        }
        return null;
    }

    /**
     * Returns a one-entry map from the bound custom expose view to the parent model generated for
     * it, or null when there is no shadow, no bind info, no custom-expose flag or no custom view.
     */
    @Override
    public Map<TorchCustomExposeView, TorchCustomParentModel> getCustomInfo(View view) {
        ViewShadow viewShadow = ViewShadow.get(view);
        if (viewShadow == null || viewShadow.getBindInfo() == null || !viewShadow.getBindInfo().isCustomExposeView() || viewShadow.getBindInfo().getCustomExposeView() == null) {
            return null;
        }
        // Raw HashMap, so the key and value types are not checked at compile time.
        Map customInfo = new HashMap();
        customInfo.put(viewShadow.getBindInfo().getCustomExposeView(), viewShadow.genTorchCustomParentModel(viewShadow.getBindInfo().getCustomExposeView()));
        return customInfo;
    }

    /**
     * Returns true for any non-blacklisted activity, even one ActivityTracker declines, in which
     * case no event is emitted.
     */
    @Override
    public boolean notifyActivityBack(Activity activity) {
        if (isTorchNgDisabled(activity)) {
            return false;
        }
        if (shouldTrackActivity(activity)) {
            new UEPPageEvent.Builder(System.currentTimeMillis()).page(activity).pageType(UEPPageEvent.PageType.PageTypeNative).state(UEPPageEvent.PageState.PageStateBack).emit();
        }
        return true;
    }

    @Override
    public boolean notifyActivityCreate(Activity activity) {
        if (isTorchNgDisabled(activity)) {
            return false;
        }
        if (shouldTrackActivity(activity)) {
            new UEPPageEvent.Builder(System.currentTimeMillis()).page(activity).pageType(UEPPageEvent.PageType.PageTypeNative).state(UEPPageEvent.PageState.PageStateCreate).emit();
        }
        return true;
    }

    /**
     * Unlike the other activity callbacks, the blacklist check is also inside the try, so any
     * failure here still yields true.
     */
    @Override
    public boolean notifyActivityDestroy(Activity activity) {
        try {
            if (isTorchNgDisabled(activity)) {
                return false;
            }
            if (shouldTrackActivity(activity)) {
                new UEPPageEvent.Builder(System.currentTimeMillis()).page(activity).pageType(UEPPageEvent.PageType.PageTypeNative).state(UEPPageEvent.PageState.PageStateDestroy).emit();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyActivityDestroy", th);
        }
        return true;
    }

    /**
     * Only activities accepted by ActivityTracker have their root shadow paused; the matching
     * resume is notifyActivityResume.
     */
    @Override
    public boolean notifyActivityPause(Activity activity) {
        if (isTorchNgDisabled(activity)) {
            return false;
        }
        try {
            if (shouldTrackActivity(activity)) {
                LogUtil.info2("TorchInterceptor", "notifyActivityPause:" + activity);
                RootShadow.forActivity(activity).pause();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyActivityPause", th);
        }
        return true;
    }

    @Override
    public boolean notifyActivityResume(Activity activity) {
        if (isTorchNgDisabled(activity)) {
            return false;
        }
        try {
            if (shouldTrackActivity(activity)) {
                LogUtil.info2("TorchInterceptor", "notifyActivityResume:" + activity);
                RootShadow.forActivity(activity).resume();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyActivityResume", th);
        }
        return true;
    }

    /**
     * A shadow is created even for views with no bind info, attached, and then given the click;
     * any failure is logged and still reported as handled.
     */
    @Override
    public boolean notifyClick(View view) {
        if (!isDisabledView(view)) {
            try {
                ViewShadow viewShadow = ViewShadow.create(view);
                viewShadow.attach();
                viewShadow.onClick();
                return true;
            } catch (Throwable th) {
                LogUtil.wtf("TorchInterceptor", "notifyClick", th);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the caller's change value straight to CardExposeManager; commitCustomExposeEvent
     * reuses the same path with a null view and change 1.
     */
    @Override
    public boolean notifyCustomRenderExposure(View view, List<TorchEventLogModel> events, int change) {
        commitExposeEvents(view, events, change);
        return true;
    }

    /**
     * Only an existing shadow is refreshed; this path never creates one.
     */
    @Override
    public boolean notifyCustomRenderExposure(View view) {
        try {
            ViewShadow viewShadow = ViewShadow.get(view);
            if (viewShadow != null) {
                viewShadow.updateRenderExposure();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyCustomRenderExposure", th);
        }
        return true;
    }

    /**
     * Acts only on fragments that are added and not detached; a shown fragment is resumed and a
     * hidden one paused, and every non-blacklisted case returns true.
     */
    @Override
    public boolean notifyFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        if (isDisabledFragment(fragment)) {
            return false;
        }
        try {
            LogUtil.info2("TorchInterceptor", "notifyFragmentHiddenChanged:" + fragment + ",hide=" + hidden);
            if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                FragmentShadow fragmentShadow = FragmentShadow.attach2(fragment, false);
                if (fragmentShadow != null) {
                    fragmentShadow.attach();
                    if (!hidden) {
                        fragmentShadow.resume();
                    } else {
                        fragmentShadow.pause();
                    }
                }
                return true;
            }
            return true;
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyFragmentHiddenChanged", th);
            return true;
        }
    }

    /**
     * Hidden fragments are skipped here; their pause arrives through notifyFragmentHiddenChanged
     * when they are hidden.
     */
    @Override
    public boolean notifyFragmentPause(Fragment fragment) {
        if (isDisabledFragment(fragment)) {
            return false;
        }
        try {
            LogUtil.info2("TorchInterceptor", "notifyFragmentPause:" + fragment);
            if (fragment != null && !fragment.isHidden()) {
                FragmentShadow fragmentShadow = FragmentShadow.attach2(fragment, false);
                if (fragmentShadow != null) {
                    fragmentShadow.attach();
                    fragmentShadow.pause();
                }
                return true;
            }
            return true;
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyFragmentPause", th);
            return true;
        }
    }

    @Override
    public boolean notifyFragmentResume(Fragment fragment) {
        if (isDisabledFragment(fragment)) {
            return false;
        }
        try {
            LogUtil.info2("TorchInterceptor", "notifyFragmentResume:" + fragment);
            if (fragment != null && !fragment.isHidden()) {
                // Resume passes true to attach2, whereas the pause and hidden-changed paths pass
                // false.
                FragmentShadow fragmentShadow = FragmentShadow.attach2(fragment, true);
                if (fragmentShadow != null) {
                    fragmentShadow.attach();
                    fragmentShadow.resume();
                }
                return true;
            }
            return true;
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyFragmentResume", th);
            return true;
        }
    }

    /**
     * Emits a manual UEP click unless the bound spm is blacklisted; it never consults the activity
     * blacklist and returns true on every path, including when no event is sent.
     */
    @Override
    public boolean notifyManualClick(View view) {
        Activity activity;
        ViewShadow viewShadow = ViewShadow.create(view);
        if (viewShadow != null) {
            TorchBindInfo bindInfo = viewShadow.getBindInfo();
            if (UEP.getConfig().get(UserTrackConfig.class) != null) {
                List<String> blackMClicks = UEP.getConfig().get(UserTrackConfig.class).blackMClicks;
                // With a non-empty blacklist, an empty spm suppresses the click, and any entry
                // that equals or is a substring of the spm suppresses it too; for example, entry
                // "a1.b2" drops spm "a1.b2.c3.d4". With no config or an empty list, everything is
                // emitted.
                if (bindInfo != null && blackMClicks != null && blackMClicks.size() > 0) {
                    String spm;
                    // The spm is read under the bindInfo lock, the same monitor held below while
                    // the event fields are copied.
                    synchronized (bindInfo) {
                        spm = bindInfo.getSpm();
                    }
                    if (TextUtils.isEmpty(spm)) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(spm)) {
                        for (String next : blackMClicks) {
                            if (spm.equals(next) || spm.contains(next)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // manualEvent marks the event as coming from this path; techType is added below only
            // when bindInfo has a non-empty one.
            Map<String, String> sdkParams = new HashMap<>();
            sdkParams.put("manualEvent", "true");
            Context context = view.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            // The page is null when the view's context is not an Activity, and subPageToken is
            // null when findSubPageToken finds no usable page shadow.
            UEPClickEvent.Builder builder = new UEPClickEvent.Builder(System.currentTimeMillis()).page(activity).clickable(true).target(view).pageType(UEPPageEvent.PageType.PageTypeNative).subPageToken(findSubPageToken(view)).width(view.getWidth()).height(view.getHeight()).text(viewShadow.getText()).xPath(viewShadow.getXPath()).accessibility(viewShadow.getAccessibilityParam());
            if (bindInfo != null) {
                synchronized (bindInfo) {
                    // The before and after callbacks bracket the field copy inside one lock, so
                    // the copied spm, scm, params and other fields are those present between the
                    // two callbacks.
                    bindInfo.callbackEventBefore(TorchEventType.CLICK);
                    builder.bizCode(bindInfo.getBizCode()).addManualSpm(bindInfo.isAddManualSpm()).spm(bindInfo.getSpm()).scm(bindInfo.getScm()).params(bindInfo.getExtInfo()).entityId(bindInfo.getEntityId());
                    if (!TextUtils.isEmpty(bindInfo.getTechType())) {
                        sdkParams.put("techType", bindInfo.getTechType());
                    }
                    bindInfo.callbackEventAfter();
                }
            }
            builder.sdkParams(sdkParams);
            builder.emit();
            return true;
        }
        return true;
    }

    /**
     * A blacklisted view returns false and logs the spm; a null view returns true without binding.
     * Otherwise the bind is handed to TorchUtil.runOnMainThread.
     */
    @Override
    public boolean notifyTorchBind(final View view, final TreeContext treeContext) {
        if (!isDisabledView(view)) {
            if (view == null) {
                if (treeContext != null) {
                    LogUtil.warn2("TorchInterceptor", "bind fail because taget is null " + treeContext.getSpm());
                }
                return true;
            }
            TorchUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    TorchNgInterceptor.bindView(view, treeContext);
                }
            });
            return true;
        }
        if (treeContext != null) {
            LogUtil.warn2("TorchInterceptor", "bind fail because disableTorchNg " + treeContext.getSpm());
        }
        return false;
    }

    /**
     * Mirrors notifyTorchBind: blacklisted gives false, null gives true without work, and
     * otherwise the unbind goes through runOnMainThread.
     */
    @Override
    public boolean notifyTorchUnbind(final View view) {
        if (isDisabledView(view)) {
            return false;
        }
        if (view == null) {
            return true;
        }
        TorchUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TorchNgInterceptor.unbindView(view);
            }
        });
        return true;
    }

    /**
     * Only views that already have a shadow are notified; failures are logged and still reported
     * as handled.
     */
    @Override
    public boolean notifyVisibilityChanged(View view) {
        if (!isDisabledView(view)) {
            try {
                TorchShadow torchShadow = ViewShadow.get(view);
                if (torchShadow != null) {
                    torchShadow.onVisibilityChanged();
                }
                return true;
            } catch (Throwable th) {
                LogUtil.wtf("TorchInterceptor", "notifyVisibilityChanged", th);
                return true;
            }
        }
        return false;
    }

    /**
     * The blacklist check calls getView on the caller's thread; pauseWidgetGroup calls it again on
     * the main thread.
     */
    @Override
    public boolean notifyWidgetGroupPause(final IWidgetGroup iWidgetGroup) {
        if (isDisabledGroup(iWidgetGroup)) {
            return false;
        }
        TorchUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TorchNgInterceptor.pauseWidgetGroup(iWidgetGroup);
            }
        });
        return true;
    }

    @Override
    public boolean notifyWidgetGroupResume(IWidgetGroup iWidgetGroup) {
        if (isDisabledGroup(iWidgetGroup)) {
            return false;
        }
        TorchUtil.isTorchEnabled();
        LogUtil.info2("TorchInterceptor", "notifyWidgetGroupResume: return because is not AlipayLoginActivity");
        return true;
    }

    /**
     * The two try blocks are separate so a failure while starting tracking does not stop the
     * replay of parked binds.
     */
    @Override
    public void onGlobalLayout() {
        try {
            layoutReady = true;
            // This return leaves the whole method, so when no track view is pending the parked
            // binds below are not replayed on this layout pass.
            if (this.pendingTrackView == null) {
                LogUtil.debug2("TorchInterceptor", "first view is null");
                return;
            }
            this.pendingTrackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            AlipayTorch.Instance().beginTrackTotal();
            this.pendingTrackView = null;
        } catch (Throwable th) {
            LogUtil.warnThrowable("TorchInterceptor", th);
        }
        try {
            // The single parked bind runs directly in this callback, while the map replay is
            // posted to the main looper and runs after the current layout pass.
            if (this.pendingBindView != null) {
                bindView(this.pendingBindView, this.pendingContext);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Iterating a ConcurrentHashMap key set is weakly consistent and does not
                        // throw if entries are added during the loop.
                        for (View view : TorchNgInterceptor.this.viewContexts.keySet()) {
                            TorchNgInterceptor.bindView(view, TorchNgInterceptor.this.viewContexts.get(view));
                        }
                        TorchNgInterceptor.this.viewContexts.clear();
                    } catch (Throwable th) {
                        LogUtil.warnThrowable("TorchInterceptor", th);
                    }
                }
            });
        } catch (Throwable th) {
            LogUtil.warnThrowable("TorchInterceptor", th);
        }
    }

    /**
     * The cast fails for a non-ViewContext context, and that failure is caught and logged as
     * doBind. An invalid or null context stops here, before any shadow is touched.
     */
    public static void bindView(View view, TreeContext treeContext) {
        try {
            ViewContext viewContext = (ViewContext) treeContext;
            if (viewContext == null || !viewContext.isBindValid()) {
                LogUtil.info2("TorchInterceptor", "invalid bind");
                return;
            }
            TorchBindInfo torchBindInfo = new TorchBindInfo(view, treeContext);
            RootShadow rootShadow = RootShadow.forView(view);
            // Asks the root for a previously discarded shadow matching this bind, so it can be
            // handed to reBind or trigger needInit below.
            TorchShadow discardedShadow = rootShadow != null ? rootShadow.takeDiscardBindShadow(torchBindInfo) : null;
            TorchShadow torchShadow = ViewShadow.get(view);
            // An existing shadow of the right kind is rebound in place; one of the wrong kind is
            // detached from the view by clearing that tag, and a fresh shadow is built below.
            if (torchShadow != null) {
                if (matchesViewContextType(torchShadow, viewContext.getViewContextType())) {
                    torchShadow.reBind(torchBindInfo, discardedShadow);
                    return;
                } else {
                    view.setTag(637534207, null);
                }
            }
            // This rewrites the caller's context, so after this point the type is never SUBPAGE
            // and the later SUBPAGE branch cannot match. For example, SUBPAGE becomes BLOCK and
            // gets a ViewShadow.
            if (viewContext.getViewContextType() == ViewContext.PAGE_TYPE_SUBPAGE) {
                viewContext.setViewContextType(ViewContext.PAGE_TYPE_BLOCK);
            }
            int viewContextType = viewContext.getViewContextType();
            // PAGE binds the view's page shadow; VIEW and BLOCK fall through to a ViewShadow; any
            // other type is logged and ignored.
            if (viewContextType != ViewContext.PAGE_TYPE_VIEW && viewContextType != ViewContext.PAGE_TYPE_BLOCK) {
                if (viewContextType == ViewContext.PAGE_TYPE_PAGE) {
                    PageShadow.pageFor(view).bind(torchBindInfo);
                    return;
                } else if (viewContextType != ViewContext.PAGE_TYPE_SUBPAGE) {
                    LogUtil.info2("TorchInterceptor", "unknown view context type : " + viewContext.getViewContextType());
                    return;
                }
            }
            ViewShadow.create(view).bind(torchBindInfo);
            // needInit is called only when a discarded shadow was taken from the root, on the same
            // ViewShadow just bound.
            if (discardedShadow != null) {
                ViewShadow.create(view).needInit();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "doBind", th);
        }
    }

    /**
     * Views without a shadow are ignored; failures are logged as doUnBind.
     */
    public static void unbindView(View view) {
        try {
            TorchShadow torchShadow = ViewShadow.get(view);
            if (torchShadow != null) {
                torchShadow.unbind();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "doUnBind", th);
        }
    }

    /**
     * A null group throws in both blocks; each failure is logged and nothing is paused. A view
     * that cannot be fetched only gets the id logged.
     */
    public static void pauseWidgetGroup(IWidgetGroup iWidgetGroup) {
        View view = null;
        try {
            view = iWidgetGroup.getView();
        } catch (Throwable th) {
            LogUtil.warnThrowable("TorchInterceptor", th);
        }
        try {
            LogUtil.info2("TorchInterceptor", "doWidgetGroupPause:" + iWidgetGroup.getId());
            if (view != null) {
                PageShadow.pageFor(view).pause();
            }
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyWidgetGroupPause", th);
        }
    }

    private void commitExposeEvents(View view, List<TorchEventLogModel> events, int change) {
        try {
            this.cardExposeManager.commitExposure(view, events, change);
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "commitCustomExposeEvent", th);
        }
    }

    /**
     * A null view and change 1 mark this as a plain list commit not tied to a rendered view.
     */
    @Override
    public boolean commitCustomExposeEvent(List<TorchEventLogModel> events) {
        commitExposeEvents(null, events, 1);
        return true;
    }

    /**
     * Delegates to the static RootShadow handler as a CLICK event; failures are logged and true is
     * still returned.
     */
    @Override
    public boolean commitCustomClickEvent(TorchEventLogModel torchEventLogModel) {
        try {
            RootShadow.commitCustomEvent(TorchEventType.CLICK, torchEventLogModel);
        } catch (Throwable th) {
            LogUtil.wtf("TorchInterceptor", "notifyCustomClickEvent", th);
        }
        return true;
    }
}
