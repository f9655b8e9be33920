/*
 * Mirrors an Android View as a node in the torch shadow tree and decides when it counts as
 * exposed. create picks a shadow subclass for scrolling containers and ViewFlipper and stores it
 * in a view tag, so get and findParentShadowByView can find it again from the view or any
 * descendant. Attach-state and layout listeners keep the shadow in step with its view: bounds,
 * visibility and alpha changes invalidate it and ask the root shadow for a tree traversal. During
 * that traversal getExposureState compares the freshly computed visibility and exposed percentage
 * with the stored values. Clicks and exposure start, end and change go out as torch events through
 * the root shadow.
 */
package com.alipay.android.phone.torch.shadow;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.android.phone.torch.TorchBindInfo;
import com.alipay.android.phone.torch.TorchEventType;
import com.alipay.android.phone.torchlog.alipay.Torch;
import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomEventManager;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.treecontext.ViewContextTool;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.monitor.track.TrackTouchDelegate;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;
import com.alipay.mobile.monitor.track.interceptor.AutoClickInterceptor;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;
import com.alipay.mobile.uep.UEP;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ViewShadow<T extends View> extends TorchShadow implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener {
    /**
     * Set once onAttach has added the attach-state listener. onDetach only acts while this is
     * true, so repeated detaches do nothing.
     */
    private boolean registered = false;

    /**
     * The shadow lives in its view's own tag but holds the view only weakly. getTarget returns
     * null once the view has been collected.
     */
    private WeakReference<T> viewRef;

    /**
     * xpath and text are filled by onClick or relatedClick and stay null until one of them runs.
     */
    protected String xpath;

    protected String text;

    /**
     * Replaced by onClick only after the CLICK event has been dispatched.
     */
    protected Map<String, String> accessibilityParam;

    /**
     * True while computeVisibleRect last stopped on a view or ancestor with zero alpha or zero
     * transition alpha. A recheck is only scheduled on the change from false to true.
     */
    private volatile boolean transparent = false;

    /**
     * Never set back to true, so once a delayed recheck has run no further rechecks are scheduled.
     */
    private volatile boolean pendingAlphaCheck = true;

    private volatile boolean layoutListenerRemoved = false;

    private volatile boolean disappeared = true;

    public ViewShadow(T target, String type) {
        super(type, target.getClass().getName());
        viewRef = new WeakReference<>(target);
    }

    /**
     * Cleared the first time onAttach finds pop-click enabled, so the touch-hook check runs at
     * most once per shadow.
     */
    private boolean popClickPending = true;

    // re-checks visibility once after a view was found fully transparent
    private void scheduleAlphaRecheck() {
        // Runs on the main thread 600 ms later. Clearing pendingAlphaCheck before invalidating
        // means the traversal it triggers cannot schedule another recheck.
        TorchUtil.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    clearPendingAlpha(ViewShadow.this);
                    invalidateShadow(true, true);
                    getRootShadow().requestTreeTraversal(false, "onAlphaRequest");
                } catch (Throwable t) {
                    LogUtil.wtf("ViewShadow", "onAlphaRequest", t);
                }
            }
        }, 600);
    }

    /**
     * Always returns false after clearing the flag.
     */
    public static boolean clearPendingAlpha(ViewShadow shadow) {
        shadow.pendingAlphaCheck = false;
        return false;
    }

    /**
     * Reuses a shadow already stored in the tag, so a view keeps one shadow. Otherwise the first
     * match wins in the order RecyclerView, ListView, ViewPager, ScrollView, ViewFlipper, with a
     * plain View shadow as the fallback.
     */
    public static ViewShadow create(View view) {
        if (view == null) {
            return null;
        }
        ViewShadow shadow = get(view);
        if (shadow != null) {
            return shadow;
        }
        if (view instanceof RecyclerView) {
            shadow = new RecyclerViewShadow((RecyclerView) view);
        } else if (view instanceof ListView) {
            shadow = new ListViewShadow((ListView) view);
        } else if (view instanceof ViewPager) {
            shadow = new ViewPagerShadow((ViewPager) view);
        } else if (view instanceof ScrollView) {
            shadow = new ScrollViewShadow((ScrollView) view);
        } else if (view instanceof ViewFlipper){
            shadow = new ViewFlipperShadow((ViewFlipper)view);
        } else {
            shadow = new ViewShadow<>(view, "View");
        }
        // tag key under which the shadow is stored on its view
        view.setTag(637534207, shadow);
        return shadow;
    }

    /**
     * With fromSelf false the view's own shadow is skipped and the search starts at its parent.
     * The walk returns the first ancestor that has a shadow, skips non-View parents such as the
     * view root, and gives null when none is found.
     */
    public static TorchShadow findParentShadowByView(View view, boolean fromSelf) {
        if (view == null) {
            return null;
        }

        TorchShadow shadow;
        if (fromSelf) {
            shadow = get(view);
        } else {
            shadow = null;
        }

        if (shadow != null) {
            return shadow;
        }

        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof View) {
                shadow = get((View)parent);
                if (shadow != null) {
                    return shadow;
                }
            }
        }
        return null;
    }

    /**
     * A tag under this key that is not a ViewShadow is logged and treated as no shadow, so create
     * will overwrite it.
     */
    public static ViewShadow get(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(637534207);
        if (tag instanceof ViewShadow) {
            return (ViewShadow) tag;
        }
        if (tag != null) {
            LogUtil.wtf("ViewShadow", "getShadow", new Exception(view + " tag is is not torch shadow"));
        }
        return null;
    }

    @Override
    public void onDetach() {
        // Only the layout listener is removed. The attach-state listener stays registered, so
        // onViewAttachedToWindow can call attach again when the view returns.
        if (registered) {
            registered = false;
            layoutListenerRemoved = true;
            getTarget().removeOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onAttach() {
        // Removing before adding keeps a single layout listener however often onAttach runs. The
        // attach-state listener is only re-added while registered is false.
        getTarget().removeOnLayoutChangeListener(this);
        getTarget().addOnLayoutChangeListener(this);
        layoutListenerRemoved = false;
        if (!registered) {
            registered = true;
            getTarget().removeOnAttachStateChangeListener(this);
            getTarget().addOnAttachStateChangeListener(this);
        } else {
            LogUtil.verbose2("ViewShadow", "repeat register");
        }
        //如果配置了popclick 给所有的支持点击的控件加上触摸事件监听
        try {
            // A null UserTrackConfig skips the block. popClickPending is cleared whenever
            // pop-click is on, whether or not this view gets hooked.
            if (popClickPending && UEP.getConfig().get(UserTrackConfig.class) != null  && UEP.getConfig().get(UserTrackConfig.class).isPopClick) {
                popClickPending = false;

                //自定义曝光view不需要设置
                if (!(getTarget() instanceof TorchCustomExposeView) && getTarget().isClickable() && (getTarget().getTouchDelegate() == null || !(getTarget().getTouchDelegate() instanceof TrackTouchDelegate))) {
                    // Skipped when the view already carries a TrackTouchDelegate, so the tracking
                    // delegate is not installed on top of itself.
                    TrackIntegrator.getInstance().setTouchAble(getTarget(), getTarget().getRootView(), null, null, true);
                }
            }
        } catch (Throwable t) {
            LogUtil.wtf("ViewShadow", "dialogwindow", t);
        }

        // 为 自定义曝光view 和可滚动容器 建立shadow
        for (ViewParent parent = getTarget().getParent(); parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            if (parentView instanceof TorchCustomExposeView
                    || parentView instanceof RecyclerView
                    || parentView instanceof ListView
                    || parentView instanceof ViewPager
                    || parentView instanceof ScrollView
                    || parentView instanceof ViewFlipper) {
                // create returns an ancestor's existing shadow, so repeated attaches reuse it.
                // Every matching ancestor up to the top of the hierarchy is attached, not just the
                // nearest.
                ViewShadow shadow = ViewShadow.create(parentView);
                shadow.attach();
            }
        }
    }

    /**
     * Always carries the custom view's hash. The page hash is set only when a bound page shadow
     * exists and is not ignored.
     */
    public TorchCustomParentModel genTorchCustomParentModel(TorchCustomExposeView customExposeView){
        TorchCustomParentModel model = new TorchCustomParentModel();
        model.setViewHashCode(customExposeView.hashCode());
        PageShadow pageShadow = findBindPageShadow();
        if (pageShadow != null && !pageShadow.shouldIgnore()) {
            model.setPageHashCode(pageShadow.getViewHash());
        }
        return model;
    }

    public Map<String, String> getAccessibilityParam() {
        return accessibilityParam;
    }

    /**
     * Returns 0 once the view has been collected, as getWidth does.
     */
    public int getHeight() {
        if (viewRef.get() == null) {
            return 0;
        }
        return viewRef.get().getHeight();
    }

    @Override
    public RootShadow getRootShadow() {
        // Falls back to RootShadow.forView when the inherited lookup gives null.
        RootShadow shadow = super.getRootShadow();
        if (shadow == null) {
            shadow = RootShadow.forView(getTarget());
        }
        return shadow;
    }

    public T getTarget() {
        return viewRef.get();
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        if (viewRef.get() == null) {
            return 0;
        }
        return viewRef.get().getWidth();
    }

    public String getXPath() {
        return xpath;
    }

    @Override
    public final TorchShadow findParentShadow() {
        // Parent lookup starts at the view's parent, never at its own tag. When no ancestor has a
        // shadow, the root shadow is used.
        if (getTarget() == null) {
            return null;
        }
        TorchShadow shadow = findParentShadowByView(getTarget(), false);
        if (shadow != null) {
            return shadow;
        }
        LogUtil.info2("ViewShadow", "use root shadow for " + this);
        return getRootShadow();
    }

    // 0: no change, 1: appeared, 2: disappeared, 3: exposed area changed
    @Override
    public final int getExposureState() {
        // The invalidate flag is consumed before the unbound and exposure-closed checks. Such
        // shadows therefore report no change until the next invalidation.
        if (!isInvalidate()) {
            return 0;
        }

        setInvalidate(false);

        if (!isBinded() || isCloseExpose()) {
            return 0;
        }

        Rect visibleRect = new Rect();
        boolean visible = computeVisibleRect(visibleRect);
        // A visible view counts as hidden when its parent page is not appeared or not the top
        // page, unless its bind info marks it as a floating window. Without bind info it stays
        // visible.
        if (visible) {
            PageShadow pageShadow = findParentPageShadow(false);

            if (pageShadow != null && (!pageShadow.isAppeared() || !pageShadow.isTopPage())) {
                if (getBindInfo() != null && !getBindInfo().isFloatingWindow()) {
                    LogUtil.verbose2("ViewShadow", "page not resume to user:" + this);
                    visible = false;
                }
            }
        }

        int state = 0;
        boolean changedVisible = compareAndSetVisible(visible);
        boolean changedExpose = false;

        // Page shadows skip the percentage, and hidden views keep their old exposePercent. A
        // 200x100 view with a 200x50 visible rect gives 10000*100/20000 = 50.
        if (isVisible() && !(this instanceof PageShadow)) {
            T target = getTarget();
            int area = target.getWidth() * target.getHeight();
            int visibleArea = visibleRect.width() * visibleRect.height();
            // A zero-size view counts as 0 percent instead of dividing by zero.
            int newExpose = area > 0 ? (visibleArea * 100) / area : 0;

            float muti;
            // An area percent in (0, 1] scales the result so that fraction counts as full
            // exposure. With 0.5, 30 becomes round(30/0.5) = 60, and 50 or more is capped at 100.
            // Other values leave the raw percent.
            if (getBindInfo() != null && (muti = getBindInfo().getAreaPercent()) > 0 && muti <= 1) {
                newExpose = Math.round(newExpose / muti);
                if (newExpose > 100) {
                    newExpose = 100;
                }
            }

            if (newExpose != exposePercent) {
                exposePercent = newExpose;
                changedExpose = true;
            }
        }


        //update custom rendered spm for views

        TorchBindInfo bindInfo = getBindInfo();

        // Custom exposure views report their own items on each traversal that gets this far and
        // always return 0. No appear or disappear state comes from here for them.
        if (bindInfo != null && bindInfo.isCustomExposeView()){

            TorchCustomExposeView customExposeView = bindInfo.getCustomExposeView();
            if (customExposeView != null){

                boolean visibility = isVisible();
                bindInfo.setCusomViewShow(visibility);

                TorchCustomParentModel parentModel = genTorchCustomParentModel(customExposeView);
                LogUtil.info2("ViewShadow", bindInfo + " getTorchExposeCustomInfo:" + customExposeView.hashCode() + ", isExpose=" + visibility );
                List<TorchEventLogModel> customExposeInfo = customExposeView.getTorchExposeCustomInfo(visibility, parentModel);

                Torch.updateCustomRenderExposureEvent(viewRef.get(), customExposeInfo, 1);

                if (visibility == false){//custom view is not exposed, clear it from the interceptor
                    TorchInterceptor.getInstance().clearView(viewRef.get());
                }
            }

            return 0;
        }

        // A visibility change outranks an exposure change. A view that appears with a new
        // percentage yields 1, not 3.
        if (changedVisible){
            LogUtil.verbose2("ViewShadow", "onTraverse, visible changed:" + this + ", visible=" + isVisible());
            if (isVisible()) {
                state = 1;
            } else{
                state = 2;
            }
        } else if (changedExpose){
            LogUtil.verbose2("ViewShadow", "onTraverse, expose changed:" + this + ", expose=" + exposePercent);
            state = 3;
        }
        return state;
    }


    @Override
    public final void onBind() {
        getTarget().removeOnAttachStateChangeListener(this);
        getTarget().addOnAttachStateChangeListener(this);
        // The listener added above only reports later attachments. A view already in a window is
        // therefore attached right away.
        if (isAttached(getTarget())) {
            attach();
        }
    }

    @Override
    public final void onBindInfoChanged() {
        // After 50 ms on the main thread, re-sends an exposure start if the view is currently
        // visible. This bypasses getExposureState, and nothing happens if the view was collected.
        TorchUtil.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTarget() == null) {
                    return;
                }
                if (ViewShadow.isVisibleRect(ViewShadow.this,  new Rect())) {
                    onAppear();
                }
            }
        }, 50);
    }

    @Override
    public final void onUnbind() {
        // Only the attach-state listener is removed. Layout-listener removal is left to onDetach.
        getTarget().removeOnAttachStateChangeListener(this);
    }

    private static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }

    @Override
    public void onAppear() {
        getRootShadow().dispatchTorchEvent(TorchEventType.EXPOSURE_START, this);
        disappeared = false;
    }

    @Override
    public void onClick() {

        // xpath and text are set before the CLICK dispatch, and accessibilityParam is read only
        // after it.
        xpath = XPathFinder.getXpath(getTarget());
        StringBuilder sb = new StringBuilder();
        AutoClickInterceptor.obtainViewDescription(getTarget(), sb);
        text = sb.toString();

        RootShadow shadow = getRootShadow();
        if (shadow != null) {
            shadow.dispatchTorchEvent(TorchEventType.CLICK, this);
        } else {
            LogUtil.info2("ViewShadow", "root is null " + getTarget());
            LogUtil.warn2("ViewShadow", "root shadow null");
        }

        accessibilityParam = ViewContextTool.getAccessibilityParam(getTarget());
    }

    @Override
    public void onDisAppear() {
        getRootShadow().dispatchTorchEvent(TorchEventType.EXPOSURE_END, this);
        disappeared = true;
    }

    @Override
    public void onExposureChange() {
        if (isBinded()) {
            getRootShadow().dispatchTorchEvent(TorchEventType.EXPOSURE_CHANGE, this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real bounds change triggers work. A layout pass with identical edges is ignored,
        // and isBinded only controls the logging.
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom){
            try {
                if (isBinded()) {
                    LogUtil.verbose2("ViewShadow", "onLayoutChange:" + this);
                }
                invalidateShadow(true, true);
                getRootShadow().requestTreeTraversal(false, "onLayoutChange");
            } catch (Throwable t) {
                LogUtil.wtf("ViewShadow", "onLayoutChange", t);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Exceptions from attach or detach are logged rather than rethrown into the view's
        // attach-state dispatch.
        try {
            attach();
        } catch (Throwable t) {
            LogUtil.wtf("ViewShadow", "onViewAttachedToWindow", t);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        try {
            detach();
        } catch (Throwable t) {
            LogUtil.wtf("ViewShadow", "onViewDetachedFromWindow", t);
        }
    }

    @Override
    public void onVisibilityChanged() {
        if (isBinded()) {
            LogUtil.verbose2("ViewShadow", "onVisibilityChanged:" + this);
        }
        // Invalidates even unbound shadows, as onLayoutChange does. isBinded only decides the
        // logging.
        invalidateShadow(true, true);
        getRootShadow().requestTreeTraversal(false, "onVisibilityChanged");
    }

    @Override
    public void print(PrintWriter writer, String indent) {
        super.print(writer, indent);
        T view = getTarget();
        // CompoundButton views never get the debug overlay.
        if (view instanceof CompoundButton) {
            return;
        }
        if (UEP.isDebuggable()) {
            // With visual mode on, a ShadowDrawable sized to the view is added to its overlay once
            // and resized on later prints. Turning visual mode off removes it from the overlay.
            if (isBinded() && !(this instanceof PageShadow)) {
                // tag key under which the debug overlay drawable is stored
                ShadowDrawable drawable = (ShadowDrawable) view.getTag(637534206);
                boolean visual = UEP.getConfig().get(UserTrackConfig.class).isVisualMode;
                if (visual) {
                    if (drawable == null) {
                        drawable = new ShadowDrawable(view.getWidth(), view.getHeight(), getBindInfo());
                        view.setTag(637534206, drawable);
                        view.getOverlay().add(drawable);
                    } else {
                        drawable.setWidth(view.getWidth());
                        drawable.setHeight(view.getHeight());
                        drawable.updateBindInfo(getBindInfo());
                    }
                    view.invalidate();
                } else if (drawable != null) {
                    view.getOverlay().remove(drawable);
                    view.invalidate();
                }
            }
        }
    }

    /**
     * Captures the same xpath and description as onClick, without dispatching an event or reading
     * accessibility params.
     */
    public void relatedClick() {
        xpath = XPathFinder.getXpath(getTarget());
        StringBuilder sb = new StringBuilder();
        AutoClickInterceptor.obtainViewDescription(getTarget(), sb);
        text = sb.toString();
    }

    /**
     * Posts to the main thread and locks on the bind info, so it does not interleave with other
     * code synchronizing on that object. Unlike getExposureState, it sends items to
     * TorchCustomEventManager and uses isVisible() as last set, without recomputing.
     */
    public void updateRenderExposure() {

        TorchBindInfo bindInfo = getBindInfo();
        if (bindInfo != null && bindInfo.isCustomExposeView()){

            TorchUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (bindInfo) {
                        try {

                            TorchCustomExposeView exposeView = bindInfo.getCustomExposeView();
                            if(exposeView != null) {
                                boolean visibility = isVisible();
                                TorchCustomParentModel parentModel = genTorchCustomParentModel(exposeView);
                                LogUtil.info2("ViewShadow", bindInfo + "updateRenderExposure getTorchExposeCustomInfo:" + exposeView.hashCode() + ", isExpose=" + visibility);

                                List<TorchEventLogModel> customExposeInfo = exposeView.getTorchExposeCustomInfo(visibility, parentModel);
                                TorchCustomEventManager.instance().onTorchExposeCustomEvent(customExposeInfo);
                            }
                        } catch (Throwable t) {
                            LogUtil.wtf("ViewShadow", "updateRenderExposure", t);
                        }
                    }
                }
            });
        }
    }

    /**
     * Entry point for computeVisibleRect. It may schedule the alpha recheck and update the
     * transparent flag as side effects.
     */
    public static boolean isVisibleRect(ViewShadow shadow, Rect rect) {
        return shadow.computeVisibleRect(rect);
    }

    private boolean computeVisibleRect(Rect rect) {
        T view = getTarget();
        // The view must still be alive here. onBindInfoChanged checks getTarget before calling in.
        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }

        Object target = getTarget();
        // Walks from the view up through each View ancestor. Zero alpha, or zero transition alpha
        // on API 29 and later, marks the view transparent and may schedule a recheck. A
        // non-VISIBLE ancestor returns false and clears the flag.
        while (target instanceof View) {
            View v = (View) target;
            if (v.getAlpha() <= 0) {
                if (!transparent && pendingAlphaCheck) {
                    scheduleAlphaRecheck();
                }
                transparent = true;
                return false;
            }
            if (v.getVisibility() != View.VISIBLE) {
                transparent = false;
                return false;
            }
            if (Build.VERSION.SDK_INT >= 29 && v.getTransitionAlpha() <= 0) {
                if (!transparent && pendingAlphaCheck) {
                    scheduleAlphaRecheck();
                }
                transparent = true;
                return false;
            }
            target = v.getParent();
        }
        transparent = false;

        // The nearest ancestor shadow that is bound and not exposure-closed must itself be
        // visible. Unbound ancestors are skipped, and if none qualifies only the view's own rect
        // decides.
        TorchShadow shadow = getParentShadow();
        while (shadow != null) {
            if (shadow.isBinded() && !shadow.isCloseExpose()) {
                break;
            }
            shadow = shadow.getParentShadow();
        }
        if (shadow != null) {
            if (!shadow.isVisible()) {
                return false;
            }
            shadow.getExposePercent();
        }

        //the view and all its ancestors are visible, the global visible rect decides the rest
        return view.getGlobalVisibleRect(rect);
    }
}
