/*
 * Links one Android View to exposure, page and click logging. onExpose is the entry point. It
 * checks the global view switch and canExpose, then measures visibility with computeExposeRatio.
 * That method may send exposure or page events through dispatchExposure and may register this
 * object as a layout listener while the view has no visible rect. The result goes to child
 * contexts through exposeChildren, and onLayoutChange re-enters the same measurement later. Shared
 * state (exposureState, exposeRatio, pageState) and lazily cached tokens (pageContextToken,
 * exposeToken, uepKey, xpath) carry results between calls, so the start and end events of one
 * exposure reuse the same identifiers.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.phone.torchlog.core.Utils;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomEventManager;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomExposeView;
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomParentModel;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.android.phone.torchlog.core.page.TorchPageManager;
import com.alipay.android.phone.torchlog.util.TorchSwitchPackageTool;
import com.alipay.android.phone.torchlog.util.TorchUEPManager;
import com.alipay.android.phone.torchlog.util.TorchUtil;
import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewContext extends TorchContext implements View.OnLayoutChangeListener {
    /**
     * PAGE and SUBPAGE both count as pages in isPage. In dispatchExposure, VIEW and BLOCK both
     * fall through to plain exposure events.
     */
    public static final int PAGE_TYPE_VIEW = 0;

    public static final int PAGE_TYPE_BLOCK = 1;

    public static final int PAGE_TYPE_PAGE = 2;

    public static final int PAGE_TYPE_SUBPAGE = 3;

    public static final String TAG = "ViewContext";

    /**
     * The default VIEW type means exposures go through sendExposureEvent unless setViewContextType
     * changes it.
     */
    private int viewContextType = PAGE_TYPE_VIEW;

    private static boolean debugLogEnabled = false;

    private static List<ViewContext> viewContexts = new ArrayList<>();

    /**
     * When true, a full-visibility ratio is corrected by
     * ViewContextTool.handlerParentScrollControl. exposeChildren also passes it on to the lookup
     * of child contexts.
     */
    ViewContext parentViewContext;
    boolean parentScrollControl;

    /**
     * Lets an anonymous view (no id, view-type context) still report exposure state; see
     * isSupportExposeStatus.
     */
    private boolean onlyShell = false;
    private boolean customView = false; // 判断视控是否为需要自己定制的视窗
    /**
     * Hash of the owning page context, or -1 when there is none. canExpose, getExtInfo and
     * buildCustomParentModel read it.
     */
    protected int recentPage = -1;
    protected boolean suppressed = false;

    /**
     * 0 means no exposure has started, 1 means started (last percent > 0), 2 means ended after a
     * start. Only updateExposureState changes it.
     */
    private int exposureState = 0;
    /**
     * Last ratio returned by computeExposeRatio. isShow and isSameExposeSign compare against it.
     */
    private float exposeRatio = 0.0f;
    /**
     * When false, computeExposeRatio only measures and never dispatches, and exposeEvent routes
     * positive exposures differently.
     */
    protected boolean nativeExpose = false;
    /**
     * Empty means not yet computed; getXpathForType fills it on first use.
     */
    private String xpath = "";
    private boolean usePageExtraInfo;
    private String pageContextToken;
    private String exposeToken = "";
    private String uepKey;

    private boolean pageRoot = false;
    private boolean bound = false;
    /**
     * Guards addLayoutListener and removeLayoutListener so the listener is registered at most
     * once.
     */
    private boolean layoutListening;

    protected boolean forceExpose = false; //是否强制曝光

    private int pageStateNone = 0;
    private int pageStateResume = 1;
    private int pageStatePause = 2;
    /**
     * Holds pageStateNone, pageStateResume or pageStatePause; dispatchPageEvent sets it before any
     * page event is sent.
     */
    private int pageState = 0;


    public ViewContext(String bizCode, RootTorch rootTorch, View targetView) {
        super(bizCode, rootTorch);
        this.view = targetView;
    }

    public ViewContext(TreeContext helperContext,View targetView) {
        super(helperContext);
        this.view = targetView;
    }

    public ViewContext(TreeContext helperContext, int resId, ViewGroup parentView){
        // parentView must be non-null; if resId is not found, the context is built with a null
        // view.
        this(helperContext, parentView.findViewById(resId));
    }

    /**
     * getTag and setTag use the same fixed tag key. A null view, or a tag of another type, yields
     * null.
     */
    public static ViewContext getTag(View view) {
        if (view != null) {
            Object tag = view.getTag(-62965);
            if (tag instanceof ViewContext) {
                return (ViewContext) tag;
            }
        }
        return null;
    }

    public static void setTag(View view, ViewContext viewContext) {
        if (view != null) {
            view.setTag(-62965, viewContext);
        }
    }

    /**
     * Only showing (percent > 0) is gated; hides always pass so end events can still be reported.
     */
    private boolean canExpose(float percent) {

        if (percent > 0) {//曝光需要lifecycle已经运行，点击无所谓
            if (view != null) {
                //view已经从window移除，就不上报曝光
                if (!ViewContextTool.isAttachInWindow(view)) {
                    return false;
                }

                //container已经消失，就不上报曝光
                if (ViewContextTool.isViewViewContext(this) && recentPage != -1) {
                    // A view-type context is exposed only while its page, looked up by the
                    // recentPage hash, is showing, meaning not held and with exposeRatio > 0.
                    ViewContext viewContext = TorchPageManager.getInstance().getViewContext(recentPage);
                    if (viewContext == null || !viewContext.isShow()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean isSupportExposeStatus() {// 匿名且未经过setOnlyShell方法只采埋点内容，曝光不采，true可以采曝光
        boolean supportExposeStatus = true;
        // Example: a view-type context with an empty id that is neither a shell nor custom gets
        // false, so its exposure ratio is measured but never dispatched.
        if (isAnonymousView() && !onlyShell && !isCustomView()) {//匿名视窗
            supportExposeStatus = false;
        }
        return supportExposeStatus;
    }

    private boolean shouldDispatch(float percent, float lastExposureState) {
        // Example: percent 0 when lastExposureState is 0 (never started) or 2 (already ended)
        // returns false, so a hide is dispatched only right after a start.
        if (isSupportExposeStatus() && percent == 0 && lastExposureState != 1.0f) {//曝光可采集并且曝光比例为0并且上次曝光状态不是开始就return
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a hide when no exposure has started, which tells computeExposeRatio to
     * skip dispatch. Sequence 1 then 0 moves the state 1 then 2 and returns false both times, so
     * both start and end go out.
     */
    private boolean updateExposureState(float percent) {
        if (percent > 0) {
            exposureState = 1;
        } else {
            if (exposureState != 1) {
                return true;
            }
            exposureState = 2;
        }
        return false;
    }

    private boolean exposeCustomInfo(float percent) {
        // The return value is the customView flag even when customExposeView is null; onExpose
        // stops on true, so custom views never propagate to their children.
        boolean exposeCustom = customView;
        if (exposeCustom && null != customExposeView) {

            boolean isShow = percent > 0 ? true : false;
            LogUtil.info2(TAG, spm + " getTorchExposeCustomInfo:" + customExposeView.hashCode() + ", isShow=" + isShow);
            List<TorchEventLogModel> models = customExposeView.getTorchExposeCustomInfo(isShow, buildCustomParentModel());
            if (null != models && !models.isEmpty()) {
                TorchCustomEventManager.instance().onTorchExposeCustomEvent(models);
            }

        }
        return exposeCustom;
    }

    private boolean isSameExposeRatio(float percent) {
        // Uses a 1e-6 tolerance; a negative ratio on either side never counts as the same.
        if (percent >= 0 && exposeRatio >= 0 && Math.abs(exposeRatio - percent) < 0.000001) {
            return true;
        }
        return false;
    }

    private boolean isSameExposeSign(float percent) {
        // Zero and negative values both count as hidden, so 0 versus -1 has the same sign, while 0
        // versus 0.2 does not.
        if ((percent > 0 && exposeRatio > 0) || (percent <= 0 && exposeRatio <= 0)) {
            //符号相同
            return true;
        }
        return false;
    }

    /**
     * Only a request of 1 measures the view. Any other percent skips straight to the later checks.
     * Dispatch happens only for native exposure on an exposable context whose state changed, that
     * is not anonymous, and whose ratio differs, except that pages are always dispatched.
     */
    private float computeExposeRatio(float percent) {
        if (view == null) {
            return percent;
        }

        if (!TorchSwitchPackageTool.getInstance().isView()) {
            // With the global view switch off the ratio is 0, so isShow reports false.
            return 0;
        }

        Rect rect = new Rect();
        if (percent == 1.0f) {
            boolean isShow = view.getGlobalVisibleRect(rect);
            if (!isShow) {
                // The view has no visible rect yet, so layout changes are watched and
                // onLayoutChange measures again once it is laid out.
                addLayoutListener();
                return 0;
            } else {
                removeLayoutListener();
                // A view with a visible rect but visibility not VISIBLE is treated as hidden.
                if (view.getVisibility() != View.VISIBLE) {
                    percent = 0;
                }
            }
        }
        if (!nativeExpose) {
            return percent;
        }

        if (!isSupportExposeStatus()) {//匿名误差曝光，不再计算
            return percent;
        }

        // The rect is filled only in the percent == 1 branch above, which is also the only case that
        // reaches here.
        if (percent == 1.0f && parentScrollControl) {
            float fixRatio = ViewContextTool.handlerParentScrollControl(rect, view);
            // Example: a corrected ratio of -0.3 or 0 becomes 0 (hidden), and 0.6 stays 0.6.
            percent = fixRatio <= 0 ? 0 : fixRatio;
        }

        if (updateExposureState(percent)) {
            return percent;
        }

        if (isAnonymousView()) {
            return percent;
        }

        // Pages skip this check. A plain view reporting 0.5 twice dispatches only the first time.
        if (isSameExposeRatio(percent) && !isPage()) {
            return percent;
        }

        dispatchExposure(percent);

        return percent;
    }

    /**
     * exposeRatio still holds the previous ratio here, because the caller assigns the new one only
     * after computeExposeRatio returns. The page sign test therefore compares the old and new
     * ratios, so a page emits appear/disappear only when visibility flips.
     */
    private void dispatchExposure(float percent) {
        beforeEvent(0);
        if (viewContextType == PAGE_TYPE_PAGE){ // 页面
            if (!isSameExposeSign(percent)) {
                dispatchPageEvent(percent, getSpm());
            }
        } else if (viewContextType == PAGE_TYPE_SUBPAGE) {//虚拟页面
            String spm = getSpm();
            // A subpage with an empty spm sends neither a page event nor an exposure.
            if (!TextUtils.isEmpty(spm)) {
                dispatchPageEvent(percent, spm);
                sendExposureEvent(percent);
            }
        } else {
            sendExposureEvent(percent);
        }
        afterEvent();
    }

    /**
     * An appear is sent right away. A disappear is posted to the main thread: at the front of the
     * queue for a page, at the back for a subpage. Subpages never attach a page token. Other types
     * set pageState but send nothing from here.
     */
    private void dispatchPageEvent(float percent, String spm) {
        UEPPageEvent.PageState pageState;
        if (percent > 0) {
            pageState = UEPPageEvent.PageState.PageStateAppear;
            this.pageState = pageStateResume;
        } else {
            pageState = UEPPageEvent.PageState.PageStateDisAppear;
            this.pageState = pageStatePause;
        }
        final Activity activity = TorchUtil.getActivity(view);
        if (this.pageState == pageStateResume) {
            sendPageEvent(activity, pageState, spm, viewContextType != PAGE_TYPE_SUBPAGE);
        } else if (this.pageState == pageStatePause) {
            if (viewContextType == PAGE_TYPE_PAGE) {
                final UEPPageEvent.PageState finalPageState = pageState;
                TorchUtil.postAtFrontOfMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        sendPageEvent(activity, finalPageState, spm, true);
                    }
                });
            } else if (viewContextType == PAGE_TYPE_SUBPAGE) {
                final UEPPageEvent.PageState finalPageState = pageState;
                TorchUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendPageEvent(activity, finalPageState, spm, false);
                    }
                });
            }
        }

    }

    private void sendPageEvent(Activity activity, UEPPageEvent.PageState pageState, String spm, boolean usePageToken) {
        // Brackets the send with its own beforeEvent/afterEvent, because posted disappear events
        // run after dispatchExposure has already called afterEvent.
        beforeEvent(0);
        String token = null;
        if (usePageToken) {
            token = getPageToken();
        }
        TorchUEPManager.getInstance().pageEvent(System.currentTimeMillis(),
                activity,
                pageState,
                pageName,
                scm,
                spm,
                getExtInfo(),
                getEventInfoBytes(),
                getEventId(),
                token,
                bizCode, addManualSpm);
        afterEvent();
    }

    private void sendExposureEvent(float percent) {
        // closeExpose is the master exposure switch.
        if (closeExpose) {// 总开关没开就不上报曝光
            return;
        }

        // The percent is truncated to an integer 0–100, for example 0.857 becomes 85. Exactly 0
        // marks ExposureStateEnd and anything else marks ExposureStateStart.
        TorchUEPManager.getInstance().exposeEvent(System.currentTimeMillis(),
                (int) (100 * percent),
                getId(),
                percent == 0 ? UEPExposureEvent.ExposureState.ExposureStateEnd : UEPExposureEvent.ExposureState.ExposureStateStart,
                getExposeToken(),
                getPageToken(), getScm(),
                getExtInfo(),
                getExposureSDKParams(),
                getEventInfoBytes(),
                getEventId(),
                getUepKey(),
                getXpathForType(3),
                bizCode, getEntityId(),
                addManualSpm,
                getViewWidth(), getViewHeight());
    }

    /**
     * A null view reports size 0; getViewHeight does the same.
     */
    private int getViewWidth(){
        if (null != view){
            return view.getWidth();
        }
        return 0;
    }

    private int getViewHeight(){
        if (null != view){
            return view.getHeight();
        }
        return 0;
    }

    /**
     * Uses xpath event type 2, so the xpath switch that suppresses exposure xpaths does not apply
     * to clicks.
     */
    private void sendClickEvent() {
        beforeEvent(1);
        TorchUEPManager.getInstance().clickEvent(System.currentTimeMillis(),
                getSpm(),
                getExposeToken(),
                getPageToken(),
                getScm(),
                getExtInfo(),
                getEventInfoBytes(),
                getEventId(),
                getUepKey(),
                getXpathForType(2),
                ViewContextTool.getText(view),
                getBizCode(),
                getEntityId(),
                ViewContextTool.getAccessibilityParam(view),
                addManualSpm);
        afterEvent();
    }

    private String getPageToken() {
        //开关开启时，页面根视窗和子页面不返回 pageToken
        if ((pageRoot || suppressed) && TorchSwitchPackageTool.getInstance().isFixSubPageToken()) {
            return null;
        }
        // A non-empty token is cached. An empty lookup result is not kept, so the next call
        // resolves it again.
        if (!TextUtils.isEmpty(pageContextToken)) {
            return pageContextToken;
        }
        pageContextToken = ViewContextTool.getPageContextToken(this);

        if ((suppressed) && TorchSwitchPackageTool.getInstance().isFixSubPageToken()) {
            return null;
        }

        return pageContextToken;
    }

    private String getExposeToken() {
        // Generated once and then reused, so all later exposures and clicks of this context carry
        // the same token.
        if (TextUtils.isEmpty(exposeToken)) {
            exposeToken = UEPUtils.genToken(Utils.getPageActivity(this));
        }
        return exposeToken;
    }

    private boolean isAnonymousView() {
        // Anonymous means a view-type context without an id.
        if (TextUtils.isEmpty(getId()) && ViewContextTool.isViewViewContext(this)) {
            return true;
        }
        return false;
    }

    public void notifyClick() {
        sendClickEvent();
    }

    public boolean isCustomView() {
        return customView;
    }

    public ViewContext setCustomView(boolean isCustom) {
        this.customView = isCustom;
        return this;
    }

    public void setOnlyShell(boolean onlyShell) {
        this.onlyShell = onlyShell;
    }


    /**
     * Listening requires the layout-change switch, plus either forceLayoutListen or a custom view
     * with an exposer set.
     */
    private boolean layoutListener(){
        if (!TorchSwitchPackageTool.getInstance().isLayoutChange()) {
            return false;
        }
        if(forceLayoutListen ) {
            return true;
        }
        if(customView && null != customExposeView) {
            return true;
        }
        return false;
    }

    private void addLayoutListener() {
        if (layoutListening) return;
        if(layoutListener()) {
            if(null != view) {
                layoutListening = true;
                view.addOnLayoutChangeListener(this);
            }
        }
    }

    private void removeLayoutListener() {
        if (!layoutListening) return;
        if(null != view) {
            view.removeOnLayoutChangeListener(this);
        }
        layoutListening = false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Re-measures as a full-visibility request. A page that is now visible also pushes that
        // ratio to its child contexts.
        if(layoutListening){
            refreshExposeRatio();
            if(isPage() && exposeRatio > 0){
                exposeChildren(exposeRatio);
            }
        }
    }

    /**
     * Custom info is reported only for a positive ratio; layout changes never produce a custom
     * hide.
     */
    private void refreshExposeRatio() {
        exposeRatio = computeExposeRatio(1);

        if (exposeRatio > 0f) {
            exposeCustomInfo(exposeRatio);
        }

    }

    private void exposeChildren(float percent) {
        // Once true, parentScrollControl stays true. Each child found under the view gets
        // exposeEvent with the same percent.
        parentScrollControl = parentScrollControl || isScrollControlled();
        List<ViewContext> viewContextList = new ArrayList<>();

        ViewContextTool.getSonViewContexts(view, rootTorch, viewContextList, parentScrollControl);
        for (ViewContext sonViewContext : viewContextList) {
            sonViewContext.exposeEvent(percent);
        }
    }

    public void removeSelf() {
        unBind(true);
    }

    /**
     * Page entries are copied first and this context's entries second, so its own values win on
     * duplicate keys. A new map is returned on each call when page info is used.
     */
    @Override
    public Map<String, String> getExtInfo() {
        if (!usePageExtraInfo) {
            return super.getExtInfo();
        }
        Map<String, String> pageExtInfo = new HashMap<>();
        if (recentPage != -1) {
            Map<String, String> tmpPageInfo = TorchPageManager.getInstance().getExtInfo(recentPage);
            if (tmpPageInfo != null && !tmpPageInfo.isEmpty()) {
                pageExtInfo.putAll(tmpPageInfo);
            }
        }
        Map<String, String> tmpInfo = super.getExtInfo();
        if (tmpInfo != null && !tmpInfo.isEmpty()) {
            pageExtInfo.putAll(tmpInfo);
        }

        return pageExtInfo;
    }

    public ViewContext setUsePageExtraInfo(boolean usePageExtraInfo) {
        this.usePageExtraInfo = usePageExtraInfo;
        return this;
    }

    @Deprecated
    public ViewContext setSubPageName(String subPageName) {
        pageName = subPageName;
        return this;
    }

    /**
     * Returns false here; a subclass can override it to mark itself as scroll-controlled for
     * exposeChildren.
     */
    public boolean isScrollControlled(){
        return false;
    }

    /**
     * @deprecated use getViewContextType
     */
    @Deprecated
    public int getViewPageType() {
        return getViewContextType();
    }

    public int getViewContextType() {
        return viewContextType;
    }

    public ViewContext setViewContextType(int viewContextType) {
        this.viewContextType = viewContextType;
        return this;
    }

    @Override
    public final void onExpose(float percent) {
        if (!TorchSwitchPackageTool.getInstance().isView()) {
            return;
        }

        if (!canExpose(percent)) {
            return;
        }

        // Saved before computeExposeRatio changes exposureState, so shouldDispatch sees the state
        // from before this call.
        int lastExposureState = exposureState;//记录上次曝光状态
        if (bound){
            exposeRatio = computeExposeRatio(percent);//percent:1,0

            if (!shouldDispatch(percent, lastExposureState)) {
                return;
            }


            if (exposeCustomInfo(percent)) {
                return;
            }
            // Example: a full request whose measured ratio is 0 is passed to the children as 0
            // (hidden).
            percent = percent == 1 && exposeRatio == 0 ? 0 : percent;
        }

        // Applies to unbound contexts as well: a view not shown in its window hides its children.
        if (percent == 1 && !ViewContextTool.isShowInWindow(view)) {
            percent = 0;
        }

        exposeChildren(percent);
    }

    @Override
    public void exposeEvent(float percent) {
        // A held page ignores all exposure, and a page whose visibility sign did not change is
        // skipped unless forcing is set.
        if (isPage() && holdPage) {
            return;
        }

        if (!forcing && isPage() && isSameExposeSign(percent)) {
            return;
        }

        // Positive exposure on a non-native context is posted to the main thread when that switch
        // is on. Otherwise it exposes the children directly, skipping this context's own
        // measurement. Hides always go to super synchronously.
        if (percent > 0) {
            if (!nativeExpose) {
                if (TorchSwitchPackageTool.getInstance().isMainThread()) {
                    TorchUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewContext.super.exposeEvent(percent);
                        }
                    });
                } else {
                    exposeChildren(percent);
                }
            } else {
                super.exposeEvent(percent);
            }
        } else {
            super.exposeEvent(percent);
        }
    }

    /**
     * Callers pass 3 for exposure and 2 for clicks. Once non-empty, the xpath is cached for every
     * later call.
     */
    private String getXpathForType(int eventType) {
        //曝光事件(3)在开关关闭时不取xpath
        if (!TorchSwitchPackageTool.getInstance().isXpath() && eventType == 3) {
            return "";
        }

        if (TextUtils.isEmpty(xpath)) {
            xpath = XPathFinder.getXpath(view);
        }
        return xpath;
    }


    /**
     * Cached once non-empty. The key is derived from the view, or from this context when there is
     * no view.
     */
    private String getUepKey() {
        if (!TextUtils.isEmpty(uepKey)) {
            return uepKey;
        }

        if (view != null) {
            uepKey = TorchUEPManager.getInstance().generateToken(view);
        } else {
            uepKey = TorchUEPManager.getInstance().generateToken(this);
        }
        return uepKey;
    }

    public TorchCustomExposeView getTorchCustomExposeView() {
        return customExposeView;
    }

    public ViewContext setTorchCustomExposeView(TorchCustomExposeView customExposeView) {
        this.customExposeView = customExposeView;
        return this;
    }

    /**
     * The page hash is recentPage (-1 without a page), and the view hash is this context's
     * hashCode.
     */
    private TorchCustomParentModel buildCustomParentModel(){
        TorchCustomParentModel model = new TorchCustomParentModel();
        model.setPageHashCode(recentPage);
        model.setViewHashCode(hashCode());
        return model;
    }

    private TorchCustomExposeView customExposeView;


    /**
     * A page with no owning page reports its own hash, so its children can use it as their page
     * key.
     */
    public int getRecentPage() {
        if (recentPage != -1) {
            return recentPage;
        }
        if (isPage()) {
            return hashCode();
        }
        return recentPage;
    }

    /**
     * Precedence is an explicit selfHashCode (unless -1), then the view's hash, then the inherited
     * hash; a context and its view therefore usually share one value.
     */
    @Override
    public int hashCode() {
        if (selfHashCode != -1) {
            return selfHashCode;
        }
        if (view != null) {
            return view.hashCode();
        }

        return super.hashCode();
    }

    public boolean isPage() {
        return viewContextType == PAGE_TYPE_PAGE || viewContextType == PAGE_TYPE_SUBPAGE;
    }

    public boolean isPageResume() {
        return pageState == pageStateResume;
    }

    public boolean isPagePause() {
        return pageState == pageStatePause;
    }

    public boolean isShow() {
        // A held page reads as hidden whatever its last ratio was.
        if (holdPage) {
            return false;
        }
        return exposeRatio > 0;
    }


    public View getTargetView() {
        return view;
    }

    public String getSubPageName() {
        return pageName;
    }

    public void setPageRoot(boolean pageRoot) {
        this.pageRoot = pageRoot;
    }

    public boolean isPageRoot() {
        return pageRoot;
    }

    public boolean isBind() {
        return bound;
    }

    /**
     * The checks run in order: no view means never a repeat, a page context is always a repeat, a
     * custom view never is, and any other context is a repeat only when ViewContextTool considers
     * the two contexts equal.
     */
    public boolean isRepeatBind(TreeContext context) {
        if (view == null) {
            return false;
        }
        if (ViewContextTool.isPageViewContext(this)) {
            return true;
        }

        if (isCustomView()) {
            return false;
        }

        if (!ViewContextTool.isEqualViewContext(this, context)) {
            return false;
        }

        return true;
    }

    private boolean visualing = false;//是否在可视化状态

    public void isVisualing(boolean isPasuse) {//可视化通过开关管理视控是否在可视化状态，默认情况下false
        visualing = isPasuse;
    }

    /**
     * When true, layoutListener allows layout listening even without a custom exposer, as long as
     * the layout switch is on.
     */
    private boolean forceLayoutListen = false;//是否强制添加布局监听


    public boolean isBindValid() {

        // An empty spm is accepted; only an spm listed as blocked by the switch tool makes the
        // bind invalid.
        if (TextUtils.isEmpty(spm)) {
            return true;
        }

        if (TorchSwitchPackageTool.getInstance().isSpmBlocked(spm)) {
            return false;
        }

        return true;
    }

    public void setIsParentScrollControl(boolean parentScrollControl){
        this.parentScrollControl = parentScrollControl;
    }

    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_SCROLL_VIEW = 1;
    public static final int SCROLL_RECYCLER_VIEW = 2;
    public static final int SCROLL_VIEWPAGER_VIEW = 3;
    public static final int SCROLL_LIST_VIEW = 4;

}
