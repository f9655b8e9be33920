/*
 * Carries one tracking event: ids, xpath, text, maps of extra, accessibility and SDK parameters, a
 * message serialized on demand, geometry and a soft reference to the source view. Instances are
 * made only through Builder.build, which takes an object from a shared ModelPool and overwrites
 * every field, so a model may be a recycled object and must not be assumed fresh. Width and height
 * are read lazily from the referenced view the first time they are requested, and toString
 * flattens most fields into one debug line.
 */
package com.alipay.android.phone.torchlog.core.customtorch;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.alipay.android.phone.torchlog.util.ObjectArrayPool;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class TorchEventLogModel {

    /**
     * Holds whatever map the builder had at build time; the builder stores only copies made by its
     * own setter.
     */
    private Map<String, String> sdkParams;
    private int viewContext;//根节点的viewhashcode
    private int pageContext;//根节点的page hashcode

    /**
     * 埋点id
     */
    private String spmId;

    /**
     * 自定义埋点id
     */
    private String scmId;

    /**
     * 扩展字段
     */
    private Map<String, String> extraInfo;

    /**
     * xpath等数据
     */
    private String xPath;

    /**
     * 该widget对应的页面
     */
    private Activity page;

    /**
     * 控件坐标
     */
    private RectF rect;

    /**
     * 控件
     */
    private SoftReference<View> shell;

    /**
     * 用户自定义viewId
     */
    private String customViewId;
    /**
     * 用户自定义entityId
     */
    private String entityId;

    /**
     * 扩展字段
     */
    private Map<String, String> accessibleParam;

    /**
     * 事件ID
     */
    private String eventId;

    /**
     * 事件message
     */
    private Message message;

    /**
     * 事件文案
     */
    private String text;

    /**
     * 业务自定义标识
     */
    private String bizcode;

    /**
     * 当前时间戳
     */
    public long timestamp;
    //解析用的数据
    private int width;
    /**
     * A value of 0 means not read yet. getHeight fills it from the shell view on demand, and build
     * resets it to 0 on every reuse.
     */
    private int height;
    private String target;
    private float percent;
    //for scroller
    private float lastPercent;
    @Deprecated
    private String subPageToken;
    /**
     * Copied from the builder on every build; a fresh builder gives false.
     */
    private boolean addManualSpm = false;

    public boolean isAddManualSpm() {
        return addManualSpm;
    }

    /**
     * Formats the bounds in the order left, right, top, bottom. For example, RectF(0, 5, 10, 20)
     * gives "l : 0.0 r : 10.0 t : 5.0 b : 20.0". A null rect gives an empty string.
     */
    private String rectToString() {
        if(rect == null){ return "";}
        StringBuilder builder = new StringBuilder();
        builder.append("l : ");
        builder.append(rect.left);
        builder.append(" r : ");
        builder.append(rect.right);
        builder.append(" t : ");
        builder.append(rect.top);
        builder.append(" b : ");
        builder.append(rect.bottom);
        return builder.toString();
    }

    public static final int ATTRIBUTE_UPDATE = 0;//view attr update
    public static final int NODE_CHANGED = 1;
    public static final int SLIDER_CHANGED = 2;
    public static final int SCROLLER_CHANGED = 3;

    /**
     * Returns "" for a null or empty map. Otherwise it returns "[ " followed by ",key | value" for
     * each entry in map order, so a map holding only a=1 yields "[ ,a | 1".
     */
    private static String joinExtraInfo(Map<String, String> extras){
        if (extras == null || extras.isEmpty()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        for (Map.Entry<String, String> entry:extras.entrySet()){
            builder.append(",");
            builder.append(entry.getKey());
            builder.append(" | ");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // The identity hash code tells apart pooled instances that hold similar data. Several
        // fields are left out, including the parameter maps, the custom and entity ids, bizcode,
        // page, shell and size.
        return "hashcode : " + this.hashCode()
                + " spmId : " + spmId
                + " scmId : " + scmId
                + " xPath : " + xPath
                + " target : " + target
                + " extraInfo : " + joinExtraInfo(extraInfo)
                + " eventId : " + eventId
                + " message : " + message
                + " timestamp : " + timestamp
                + " percent : " + percent
                + " text : " + text
                + " lastPercent :" + lastPercent
                + " subPageToken : " + subPageToken
                + " viewContext : " + viewContext
                + " pageContext : " + pageContext
                + " rect : " + rectToString()
                ;
    }

    /**
     * Private, so new instances come only from ModelPool through Builder.build.
     */
    private TorchEventLogModel() {
    }

    public Map<String, String> getAccessibleParam() {
        return accessibleParam;
    }

    public String getBizcode() {
        return bizcode;
    }

    public String getCustomViewId() {
        return customViewId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Caches the shell view's height on the first call. While the cached value is 0, each call
     * asks the view again, and if the view has been collected the value stays 0. shell is non-null
     * for built models because build always wraps the builder's view in a SoftReference, even when
     * that view is null.
     */
    public int getHeight() {
        if (height == 0 && shell.get() != null) {
            height = shell.get().getHeight();
        }
        return height;
    }

    public float getLastPercent() {
        return lastPercent;
    }

    /**
     * Serializes the Wire message on every call, returning a new byte array each time, or null
     * when no message was set.
     */
    public byte[] getMessage() {
        return message !=null?message.toByteArray():null;
    }

    public Activity getPage() {
        return page;
    }

    public int getPageContext() {
        return pageContext;
    }

    public float getPercent() {
        return percent;
    }

    public RectF getRectF() {
        return rect;
    }

    public String getScmId() {
        return scmId;
    }

    public Map<String, String> getSdkParams() {
        return sdkParams;
    }

    /**
     * Returns null if no reference is held or the view has been garbage-collected.
     */
    public View getShell() {
        if(shell==null){
            return null;
        }
        return shell.get();
    }

    public String getSpmId() {
        return spmId;
    }

    public String getSubPageToken() {
        return subPageToken;
    }

    public String getTarget() {
        return target;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getViewContext() {
        return viewContext;
    }

    /**
     * Applies the same lazy caching as getHeight to the view's width.
     */
    public int getWidth() {
        if (width == 0 && shell.get() != null) {
            width = shell.get().getWidth();
        }
        return width;
    }

    public String getxPath() {
        return xPath;
    }

    /**
     * Pool subclass whose create hook returns a new TorchEventLogModel.
     */
    public static final class ModelPool extends ObjectArrayPool {
        @Override
        public final Object create() {
            return ModelPool.createModel();
        }

        private static TorchEventLogModel createModel() {
            return new TorchEventLogModel();
        }
    }

    /**
     * Holder class: the pool is built the first time getPool runs, and the JVM's class
     * initialization ensures that happens only once.
     */
    private static final class ModelPoolHolder {
        private static final ModelPool POOL = new ModelPool();

        static ModelPool getPool() {
            return POOL;
        }
    }

    /**
     * Collects field values and copies them onto a pooled model in build. The builder keeps its
     * values after build, so it can be reused, and the map setters copy into maps the builder
     * owns.
     */
    public static class Builder {
        private Map<String, String> accessibleParam;
        private Map<String, String> sdkParams;

        private String bizcode;
        private String customViewId;
        private String entityId;
        private int viewContext;
        private int pageContext;
        private String spmId;
        private String scmId;
        private Map<String, String> extraInfo;
        private String xPath;
        private Activity page;
        private View shell;
        private RectF rect;

        private float lastPercent;
        private String subPageToken;

        /**
         * 事件ID
         */
        private String eventId;

        /**
         * 事件message
         */
        private Message message;

        /**
         * 事件文案
         */
        private String text;

        /**
         * 时间戳
         */
        private long timestamp;
        private String target;
        private float percent;
        private boolean addManualSpm;

        /**
         * The acquired object may have been used before, so every field is assigned, including
         * width and height reset to 0 so the lazy getters re-read them from the new view. Maps are
         * handed over by reference, not copied. The view is wrapped in a new SoftReference, so the
         * model does not keep it alive.
         */
        public TorchEventLogModel build() {
            TorchEventLogModel t = (TorchEventLogModel) ModelPoolHolder.getPool().acquire();
            t.spmId = spmId;
            t.scmId = scmId;
            t.xPath = xPath;
            t.target = target;
            t.percent = percent;
            t.extraInfo = extraInfo;
            t.sdkParams = sdkParams;
            t.eventId = eventId;
            t.message = message;
            t.timestamp = timestamp;
            t.accessibleParam = accessibleParam;
            t.page = page;
            t.text = text;
            t.subPageToken = subPageToken;
            t.lastPercent = lastPercent;
            t.viewContext = viewContext;
            t.pageContext = pageContext;
            t.rect = rect;
            t.shell = new SoftReference(shell);
            t.width = 0;
            t.height = 0;
            t.customViewId = customViewId;
            t.entityId = entityId;
            t.bizcode = bizcode;
            t.addManualSpm = addManualSpm;
            return t;
        }

        /**
         * A null or empty map is ignored and keeps any earlier contents; otherwise the builder's
         * own map is cleared and refilled. Models built earlier from this builder hold that same
         * map, so refilling it also changes what they return.
         */
        public Builder setAccessibleParam(Map<String, String> accessibleParam) {
            if (accessibleParam != null && !accessibleParam.isEmpty()){
                if (this.accessibleParam == null) {
                    this.accessibleParam = new HashMap<>();
                }else {
                    this.accessibleParam.clear();
                }
                this.accessibleParam.putAll(accessibleParam);//mode会被重复使用  不能直接赋值
            }
            return this;
        }

        public Builder setAddManualSpm(boolean addManualSpm) {
            this.addManualSpm = addManualSpm;
            return this;
        }

        public Builder setBizcode(String bizcode) {
            this.bizcode = bizcode;
            return this;
        }

        public Builder setCustomViewId(String customViewId) {
            this.customViewId = customViewId;
            return this;
        }

        public Builder setEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * Follows the same copy rule as setAccessibleParam. For example, setting {a=1} then {b=2}
         * leaves only b=2, while a later empty map leaves b=2 in place.
         */
        public Builder setExtraInfo(Map<String, String> extraInfo) {
            if (extraInfo != null && !extraInfo.isEmpty() ){
                if (this.extraInfo == null){
                    this.extraInfo = new HashMap<>();
                }else {
                    this.extraInfo.clear();
                }
                this.extraInfo.putAll(extraInfo);
            }
            return this;
        }

        public Builder setLastPercent(float lastPercent) {
            this.lastPercent = lastPercent;
            return this;
        }

        public Builder setMessage(Message message) {
            this.message = message;
            return this;
        }

        public Builder setPage(Activity page) {
            this.page = page;
            return this;
        }

        public Builder setPageContext(int pageContext) {
            this.pageContext = pageContext;
            return this;
        }

        public Builder setPercent(float percent) {
            this.percent = percent;
            return this;
        }

        public Builder setRect(RectF rect) {
            this.rect = rect;
            return this;
        }

        /**
         * Follows the same copy-into-owned-map rule as the other map setters.
         */
        public Builder setSDKParams(Map<String, String> sDKParams) {
            if (sDKParams != null && !sDKParams.isEmpty()){
                if (this.sdkParams == null) {
                    this.sdkParams = new HashMap<>();
                }else {
                    this.sdkParams.clear();
                }
              this.sdkParams.putAll(sDKParams);
            }
            return this;
        }

        public Builder setScmId(String scmId) {
            this.scmId = scmId;
            return this;
        }

        /**
         * Held strongly by the builder until replaced; each built model gets only a soft
         * reference.
         */
        public Builder setShell(View shell) {
            this.shell = shell;
            return this;
        }

        public Builder setSpmId(String spmId) {
            this.spmId = spmId;
            return this;
        }

        public Builder setSubPageToken(String subPageToken) {
            this.subPageToken = subPageToken;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Not filled automatically; build copies whatever was set, and the default is 0.
         */
        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setViewContext(int viewContext) {
            this.viewContext = viewContext;
            return this;
        }

        public Builder setxPath(String xPath) {
            this.xPath = xPath;
            return this;
        }
    }
}
