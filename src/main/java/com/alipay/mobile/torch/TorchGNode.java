/*
 * Abstract base for gpath nodes. At construction it records the action type, the current session
 * id and the time since boot. Subclasses set the protected timestamp and supply getDesc. The page
 * token and the gpath-useless and page-updated flags are plain state that callers set. ActionType
 * maps each constant to its string value.
 */
package com.alipay.mobile.torch;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * gpath节点基类
 */
public abstract class TorchGNode {

    /**
     * 创建该节点时的sessionId
     */
    private String sessionId;

    /**
     * related page token
     */
    private String pageToken;

    /**
     * 时间戳
     */
    protected long timestamp;

    /**
     * 创建该节点时的系统开机后时间绝对值
     */
    private long elapsedRealtime;

    /**
     * 节点类型
     */
    private TorchGNode.ActionType actionType;

    /**
     * gpath是否已无用
     */
    private boolean gpathUseless;

    /**
     * 页面是否已更新
     */
    private boolean pageUpdated;

    /**
     * SystemClock.elapsedRealtime counts from boot, including sleep, so it does not move when the
     * wall clock is changed.
     */
    public TorchGNode(ActionType actionType) {
        this.actionType = actionType;
        sessionId = LoggerFactory.getLogContext().getSessionId();
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    public ActionType getActionType() {
        return actionType;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public String getPageToken() {
        return pageToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isGpathUseless() {
        return gpathUseless;
    }

    public boolean isPageUpdated() {
        return pageUpdated;
    }

    /**
     * Overrides the time recorded by the constructor and returns this so calls can be chained.
     */
    public TorchGNode setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
        return this;
    }

    public void setGpathUseless(boolean gpathUseless) {
        this.gpathUseless = gpathUseless;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setPageUpdated(boolean pageUpdated) {
        this.pageUpdated = pageUpdated;
    }

    public abstract String getDesc();
    
    public enum ActionType {

        ActionTypeStartup("startup"),

        ActionTypeStartApp("startApp"),

        ActionTypePage("page"),

        ActionTypeClick("click"),

        ActionTypeSessionRefresh("sessionRefresh"),

        ActionTypeUEPPage("uepPage"),

        ActionTypeScan("scan"),

        ;

        private String value;

        private ActionType(String value) {
            this.value = value;
        }

        /**
         * Gives the string form, such as "click" or "page".
         */
        public final String value() {
            return value;
        }
    }
}
