// Stand-in for the mPaaS logging SDK's LogEvent: one appended log record.
package com.alipay.mobile.common.logging.api;

public class LogEvent {
    private final String category;
    private final String tag;
    private final String message;
    private final Object renderModel;
    private final long timeStamp = System.currentTimeMillis();

    public LogEvent(String category, String tag, String message, Object renderModel) {
        this.category = category;
        this.tag = tag;
        this.message = message;
        this.renderModel = renderModel;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Object getRenderModel() {
        return renderModel;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return category + "/" + tag + ": " + message;
    }
}
