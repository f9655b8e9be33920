/*
 * Base node of the tracking tree. It holds a view's spm, scm, biz code, extension parameters,
 * event payload, exposure items and related views, plus flags that steer exposure and parameter
 * handling. beforeEvent sets a current LogEvent, either taken from the registered OnEventListener
 * or reused from the cache, and afterEvent clears it. Between those two calls the getters prefer
 * the event's overrides over the context's own fields. One LogEvent per type 0 and 1 is cached
 * once the listener changed it without asking for multiTimes. commit and bind register the context
 * and its view with TorchInterceptor.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.mobile.monitor.track.LogUtil;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点树节点的上下文，保存 spm、scm、扩展参数等信息
 */
public abstract class TreeContext {
    public static final String BIRDNEST_TECH = "BIRDNEST";
    /**
     * Percent values passed to exposeEvent: 1.0 for visible, 0.0 for hidden.
     */
    public static final float EXPOSE_EVENT_VISIBLE = 1.0f;
    public static final float EXPOSE_EVENT_HIDE = 0.0f;

    private boolean batchExposeSuperView = false; //是否批量曝光这个view下的所有的
    private String batchExposeSuperViewSpm = null; // 批量曝光使用的 spm
    protected String spm;
    protected String scm;
    protected String bizCode;
    protected Map<String, String> extInfo;
    protected OnEventListener listener;
    /**
     * These cached events are set by beforeEvent and read by isNeedCallback. No method here resets
     * them, so once a type is cached the listener is not called for it again.
     */
    private LogEvent cachedEventType0;
    private LogEvent cachedEventType1;
    protected String techType;
    protected String pageName;
    protected String eventId;
    protected Message eventInfo;
    protected byte[] eventInfoBytes;
    /**
     * -1 means unset; TorchPageManager.getViewContext returns null for -1.
     */
    protected int selfHashCode = -1;
    protected boolean onlySupportVisData = false;//仅仅支持可见性曝光数据
    protected float areaShowPercent; //最近一次可见比例计算
    private String entityId;//实体id

    protected boolean closeExpose = false; //关闭view的可见曝光
    protected boolean addManualSpm = false; //是否手动添加 spm
    protected boolean overwriteParam = false; //是否覆盖参数
    protected boolean floatingWindow = false; //是否为飘窗
    protected boolean holdPage = false; //是否保持页面
    private List<WeakReference<View>> relateViews = new ArrayList<WeakReference<View>>(); //关联的view列表
    protected View view;
    protected RootTorch rootTorch;
    /**
     * The event that is current between beforeEvent and afterEvent. Each getter reads this
     * volatile field once into a local, so a concurrent afterEvent cannot null it between the
     * check and the use.
     */
    private volatile LogEvent currentEvent;
    private List<ExposureItem> exposureItems;

    /**
     * Hook for subclasses; exposeEvent forwards here, and the base version does nothing.
     */
    public void onExpose(float percent){

    }
    public TreeContext(String id, RootTorch rootTorch) {
        this.spm = id;
        this.rootTorch = rootTorch;
    }

    /**
     * Copies only spm and rootTorch; update copies the rest of the shared fields.
     */
    public TreeContext(TreeContext torchContext) {
        this.spm = torchContext.spm;
        this.rootTorch = torchContext.rootTorch;
    }

    @Deprecated
    public <T> TreeContext addDetail(OnEventListener<T> logEventTOnEventListener) {
        return setLogEventListener(logEventTOnEventListener);
    }


    /**
     * 添加扩展型字段
     */
    public TreeContext addExtParam(String key, String value) {
        // The map is created lazily as a ConcurrentHashMap, which rejects null keys and values;
        // this check also skips empty strings.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if(extInfo == null) {
                extInfo = new ConcurrentHashMap<String, String>();
            }
            this.extInfo.put(key, value);
        }
        return this;
    }

    public TreeContext addManualSpm(boolean addManualSpm) {
        this.addManualSpm = addManualSpm;
        return this;
    }

    @Deprecated
    public TreeContext addParam(String key, String value) {
        return addExtParam(key, value);
    }

    @Deprecated
    public TreeContext addParams(Map<String, String> addParamss) {
        return addExtParam(addParamss);
    }

    /**
     * Clears only the current event; the cached events stay, so the next beforeEvent for the same
     * type reuses them.
     */
    public void afterEvent() {
        currentEvent = null;
    }


    public TreeContext appendBatchClickView(View relateView) {
        if (relateView == null) {
            return this;
        }
        // Same rule as LogEvent.appendBatchClickView: a view is added once, compared with equals
        // against the referents still alive.
        if (this.relateViews.size() == 0) {
            this.relateViews.add(new WeakReference<View>(relateView));
            return this;
        }
        Iterator<WeakReference<View>> relate = this.relateViews.iterator();
        while (relate.hasNext()) {
            View next = relate.next().get();
            if (relateView.equals(next)) {
                return this;
            }
        }
        this.relateViews.add(new WeakReference<View>(relateView));
        return this;
    }

    public TreeContext areaShowPercent(float percent) {
        this.areaShowPercent = percent;
        return this;
    }

    public final String getEventId() {
        String eventId = this.eventId;
        LogEvent event = this.currentEvent;
        // The event's id wins only when the event also carries a Message or bytes, so the id and
        // the payload come from the same source. An event with an id but no payload leaves the
        // context's eventId in place.
        if (event != null && event.getEventId() != null && (event.getMessage() != null || event.getEventInfoBytes() != null)) {
            eventId = event.getEventId();
        }
        return eventId;
    }

    public final byte[] getEventInfoBytes() {
        // Precedence from lowest to highest is context Message, context bytes, event Message,
        // event bytes. The event values count only when the event also has an id, the same
        // condition getEventId uses. For example, context bytes plus an event with an id and a
        // Message yield that Message's serialised bytes.
        byte[] bytes = null;
        if (eventInfo != null) {
            bytes = eventInfo.toByteArray();
        }
        if (eventInfoBytes != null) {
            bytes = eventInfoBytes;
        }
        LogEvent event = this.currentEvent;
        if (event != null && event.getEventId() != null && (event.getEventInfoBytes() != null || event.getMessage() != null)) {
            if (event.getMessage() != null) {
                bytes = event.getMessage().toByteArray();
            }
            if (event.getEventInfoBytes() != null) {
                bytes = event.getEventInfoBytes();
            }
        }
        return bytes;
    }

    public void beforeEvent(int type) {
        try {
            // Without a listener, currentEvent is left unchanged, normally null after afterEvent,
            // and the getters use the fields.
            if (this.listener == null) {
                return;
            }
            // A cached event for the same type becomes current without calling the listener again.
            if (type == 1) {
                if (cachedEventType1 != null) {
                    this.currentEvent = cachedEventType1;
                    return;
                }
            }
            if (type == 0) {
                if (cachedEventType0 != null) {
                    this.currentEvent = cachedEventType0;
                    return;
                }
            }
            // The type is set before the listener runs, so the listener can read it through
            // getType.
            this.currentEvent = new LogEvent();
            currentEvent.setType(type);
            this.listener.OnEvent(currentEvent);
            // The event is cached only if the listener changed something and did not ask for
            // multiTimes. An unchanged event is rebuilt and the listener is called again next
            // time. Types other than 0 and 1 are never cached.
            if (currentEvent.isChanged() && !currentEvent.isMultiTimes()) {
                if (type == 1) {
                    cachedEventType1 = currentEvent;
                } else if (type == 0) {
                    cachedEventType0 = currentEvent;
                }
            }
        }catch (Throwable e){
            LogUtil.wtf("TREECONTEXT", "beforeEvent", e);
        }

    }

    public void bind() {
        // Registers this context with TorchInterceptor under its view field; commit goes through
        // here.
        TorchInterceptor.getInstance().notifyTorchBind(view, this);
    }

    public TreeContext clearBatchClickView() {
        if (this.relateViews != null) {
            this.relateViews.clear();
        }
        return this;
    }

    public void commit() {
        bind();
    }

    public void destroy() {

    }

    /**
     * Only forwards to onExpose here; TorchContext.forcePageExpose calls it with
     * EXPOSE_EVENT_VISIBLE.
     */
    public void exposeEvent(float percent) {
        onExpose(percent);
    }

    public TreeContext floatingWindow(boolean floatingWindow) {
        this.floatingWindow = floatingWindow;
        return this;
    }

    public float getAreaShowPercent() {
        float percent = this.areaShowPercent;
        LogEvent event = this.currentEvent;
        // A percent of zero on the event counts as unset, so an event cannot override the
        // context's value with 0.
        if(event != null && event.getAreaShowPercent() != 0f) {
            percent = event.getAreaShowPercent();
        }
        return percent;
    }

    public String getBatchExposeSuperViewSpm() {
        return this.batchExposeSuperViewSpm;
    }

    public String getBizCode() {
        // Same override rule as getSpm and getScm: a non-null value on the current event wins.
        String bizCode = this.bizCode;
        LogEvent event = this.currentEvent;
        if(event != null && event.getBizCode() != null) {
            bizCode = event.getBizCode();
        }
        return bizCode;
    }
    // 业务方需要覆盖
    public String getBizType() {
        return "";
    }

    public String getEntityId() {
        return entityId;
    }

    public List<ExposureItem> getExposureItems() {
        return exposureItems;
    }

    public Map<String, String> getExposureSDKParams() {
        try {
            String exposeValue = null;
            LogEvent event = this.currentEvent;
            // The event's list takes precedence over the context's. The chosen list is serialised
            // with fastjson into a one-entry map under exposureItems. The method returns null when
            // neither list exists or serialisation throws; an empty list still yields a map.
            if(event != null && event.getExposureItems() != null) {
                //事件中的曝光项优先使用
                exposeValue = JSON.toJSONString(event.getExposureItems());
            } else if(this.getExposureItems() != null) {
                exposeValue = JSON.toJSONString(this.getExposureItems());
            }
            if(exposeValue != null) {
                Map<String, String> extparam = new HashMap<String, String>();
                extparam.put("exposureItems", exposeValue);
                return extparam;
            }
        } catch (Throwable t) {
            LogUtil.wtf("TREECONTEXT", "exposeItems", t);
        }

        return null;
    }

    /**
     * 获取扩展属性
     */
    public Map<String, String> getExtInfo() {
        // Always returns a new HashMap. If the event has a replacement map, that map alone is
        // copied. Otherwise the context's extInfo is copied and the event's params are laid over
        // it, skipping empty keys and null values. For example, extInfo {a=1,b=2} with params
        // {b=3} gives {a=1,b=3}.
        Map<String, String> ext = new HashMap<String, String>();
        LogEvent event = this.currentEvent;
        if (event != null && event.getExtParam() != null) {
            ext.putAll(event.getExtParam());
            return ext;
        }
        if (this.extInfo != null && !this.extInfo.isEmpty()) {
            ext.putAll(this.extInfo);
        }
        if (event != null && event.getParams() != null && !event.getParams().isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = ((Map<String, String>) event.getParams()).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null) {
                    ext.put(next.getKey(), next.getValue());
                }
            }
        }

        return ext;
    }

    @Deprecated
    public String getId() {
        return getSpm();
    }

    public List<WeakReference<View>> getRelateView() {
        LogEvent event = this.currentEvent;
        // An empty list on the event does not override the context's list. Either way the live
        // list is returned, not a copy.
        if (event != null && event.getRelateView() != null && event.getRelateView().size() > 0) {
            return event.getRelateView();
        }
        return this.relateViews;
    }

    public String getScm() {
        String scm = this.scm;
        LogEvent event = this.currentEvent;
        if(event != null && event.getScm() != null) {
            scm = event.getScm();
        }
        return scm;
    }

    public String getSpm() {
        String spm = this.spm;
        LogEvent event = this.currentEvent;
        if(event != null && event.getSpm() != null) {
            spm = event.getSpm();
        }
        return spm;
    }

    public String getTechType() {
        return techType;
    }
    public boolean isAddManualSpm() {
        return addManualSpm;
    }
    public boolean isBatchExposeSuperView() {
        return this.batchExposeSuperView;
    }

    public boolean isCloseExpose() {
        return closeExpose;
    }

    public boolean isFloatingWindow() {
        return floatingWindow;
    }

    /**
     * Repeats beforeEvent's cache check. With a cached event for the type, it makes that event
     * current and returns false. It returns false when no listener is set, and true when no cached
     * event exists for the type, including types other than 0 and 1.
     */
    public boolean isNeedCallback(int type) {
        if (this.listener == null) {
            return false;
        }
        if (type == 1) {
            if (cachedEventType1 != null) {
                this.currentEvent = cachedEventType1;
                return false;
            }
        }
        if (type == 0) {
            if (cachedEventType0 != null) {
                this.currentEvent = cachedEventType0;
                return false;
            }
        }
        return true;
    }
    public boolean isOnlySupportVisData() {
        return onlySupportVisData;
    }

    public boolean isOverWriteParams() {

        return overwriteParam;
    }

    public TreeContext overwriteParam(boolean overwriteParam) {
        this.overwriteParam = overwriteParam;
        return this;
    }

    public TreeContext removeBatchClickView(View relateView) {
        // Only the first reference whose referent equals relateView is removed, after the scan has
        // finished.
        if (relateView != null && relateViews.size() > 0) {
            Iterator<WeakReference<View>> relate = this.relateViews.iterator();
            WeakReference<View> target = null;
            while (relate.hasNext()) {
                WeakReference<View> cache = relate.next();
                View next = cache.get();
                if (relateView.equals(next)) {
                    target = cache;
                    break;
                }
            }
            if (target != null) {
                this.relateViews.remove(target);
            }

        }
        return this;
    }

    public TreeContext setBatchExposeSuperView(boolean batchExposeSuperView) {
        this.batchExposeSuperView = batchExposeSuperView;
        return this;
    }

    public TreeContext setBatchExposeSuperViewSpm(String batchExposeSuperViewSpm) {
        this.batchExposeSuperViewSpm = batchExposeSuperViewSpm;
        return this;
    }

    public TreeContext setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    public TreeContext setCloseExpose(boolean closeExpose) {
        this.closeExpose = closeExpose;
        return this;
    }

    public TreeContext setEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }
    public TreeContext setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public TreeContext setEventInfo(Message eventInfo) {
        this.eventInfo = eventInfo;
        return this;
    }


    public TreeContext setEventInfo(byte[] eventInfo) {
        this.eventInfoBytes = eventInfo;
        return this;
    }

    public TreeContext setExposureItems(List<ExposureItem> exposureItems) {
        this.exposureItems = exposureItems;
        return this;
    }

    /**
     * 添加扩展属性
     */
    public TreeContext addExtParam(Map<String, String> addParams) {
        // The map is created even when addParams is null or empty. Null keys or values are skipped
        // with a verbose log because ConcurrentHashMap rejects them. Unlike the single-pair
        // overload, empty strings are stored.
        if(this.extInfo == null) {
            this.extInfo = new ConcurrentHashMap<String, String>();
        }
        try {
            if (addParams != null) {
                Iterator<Map.Entry<String, String>> iterator = addParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    if(key != null && value != null) {
                        this.extInfo.put(key, value);
                    } else {
                        LogUtil.verbose2("ViewContext", getSpm() + " skip null:"+ key);
                    }
                }
            }
        }catch (Throwable t){
            LogUtil.warnThrowable("ViewContext", t);
        }

        return this;
    }

    public void setHoldPage(boolean holdPage) {
        this.holdPage = holdPage;
    }

    /**
     * Replacing the listener does not clear the cached events, so a type that is already cached
     * keeps the earlier listener's result.
     */
    public <T> TreeContext setLogEventListener(OnEventListener<T> logEventListener) {
        this.listener = logEventListener;
        return this;
    }


    public TreeContext setOnlySupportVisData(boolean onlySupportVisData) {
        this.onlySupportVisData = onlySupportVisData;
        return this;
    }


    public TreeContext setScm(String scm) {
        this.scm = scm;
        return this;
    }

    public void setSelfHashCode(int selfHashCode) {
        this.selfHashCode = selfHashCode;
    }

    public TreeContext setSpm(String spm) {
        this.spm = spm;
        return this;
    }
    public TreeContext setTechType(String techType) {
        this.techType = techType;
        return this;
    }

    public TreeContext setUniqueId(int hash) {
        setSelfHashCode(hash);
        return this;
    }

    public void unBind(boolean unOnlyAttachView) {
        // Unregisters this context's view from TorchInterceptor.
        TorchInterceptor.getInstance().notifyTorchUnbind(view);
    }

    /**
     * Copies most shared state by reference, so a non-null extInfo map and the listener become
     * shared with torchContext. Later addExtParam calls on either context then change both. This
     * does not copy view, techType, areaShowPercent, relateViews, batch settings, exposure items,
     * floatingWindow, holdPage, or the cached and current events.
     */
    public void update(TreeContext torchContext) {
        if(torchContext == null) {
            return;
        }
        this.spm = torchContext.spm;
        this.scm = torchContext.scm;
        this.bizCode = torchContext.bizCode;
        this.extInfo = torchContext.extInfo;
        this.rootTorch = torchContext.rootTorch;
        this.listener = torchContext.listener;
        this.eventId = torchContext.eventId;
        this.eventInfo = torchContext.eventInfo;
        this.eventInfoBytes = torchContext.eventInfoBytes;
        this.selfHashCode = torchContext.selfHashCode;
        this.onlySupportVisData = torchContext.onlySupportVisData;
        this.pageName = torchContext.pageName;
        this.entityId = torchContext.entityId;
        this.closeExpose = torchContext.closeExpose;
        this.addManualSpm = torchContext.addManualSpm;
        this.overwriteParam = torchContext.overwriteParam;
    }

}
