// Stand-in for the mPaaS logging SDK's AntEvent: a built event that send() appends to the log
// (category "event", the AntEvent as render model) and writes to android.util.Log.
package com.alipay.mobile.common.logging.api.antevent;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class AntEvent {
    public static final String CATEGORY = "event";

    private String eventID;
    private String bizType;
    private int loggerLevel;
    private final Map<String, String> extParams = new HashMap<>();

    public String getEventID() {
        return eventID;
    }

    public String getBizType() {
        return bizType;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void send() {
        Log.i("AntEvent", toString());
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent(CATEGORY, bizType, toString(), this));
    }

    @Override
    public String toString() {
        return eventID + "," + bizType + "," + loggerLevel + "," + extParams;
    }

    public static class Builder {
        private final AntEvent event = new AntEvent();

        public Builder setEventID(String eventID) {
            event.eventID = eventID;
            return this;
        }

        public Builder setBizType(String bizType) {
            event.bizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            event.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            event.extParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return event;
        }
    }
}
