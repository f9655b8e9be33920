/*
 * Holds one visual log entry: business type, log type, parent and group ids, an optional action
 * map and a message. The constructors replace a null or empty value of the four id fields with
 * "-", while msg and action are kept as given.
 */
package com.alipay.mobile.common.logging.api.visuallog;

import java.util.Map;

public class VisualLog {
    private String bizType;
    private String logType;
    private String parentId;
    private String groupId;
    private Map<String, Object> action;
    private String msg;

    /**
     * Returns "-" for null or "" and the input otherwise, for example "" gives "-" and "pay" gives
     * "pay".
     */
    private static String tryCorrectInvalidValue(String initValue) {
        return (initValue == null || "".equals(initValue)) ? "-" : initValue;
    }

    /**
     * Leaves action null; the six-argument constructor or setAction supplies one.
     */
    public VisualLog(String bizType, String logType, String parentId, String groupId, String msg) {
        this.bizType = tryCorrectInvalidValue(bizType);
        this.logType = tryCorrectInvalidValue(logType);
        this.parentId = tryCorrectInvalidValue(parentId);
        this.groupId = tryCorrectInvalidValue(groupId);
        this.msg = msg;
    }

    public VisualLog(String bizType, String logType, String parentId, String groupId, Map<String, Object> action, String msg) {
        this.bizType = tryCorrectInvalidValue(bizType);
        this.logType = tryCorrectInvalidValue(logType);
        this.parentId = tryCorrectInvalidValue(parentId);
        this.groupId = tryCorrectInvalidValue(groupId);
        this.action = action;
        this.msg = msg;
    }

    public Map<String, Object> getAction() {
        return action;
    }

    public String getBizType() {
        return bizType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLogType() {
        return logType;
    }

    public String getMsg() {
        return msg;
    }

    public String getParentId() {
        return parentId;
    }

    public void setAction(Map<String, Object> action) {
        this.action = action;
    }

    /**
     * Setters store the value as given, so a null or empty id set here is not replaced with "-".
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
