package com.alipay.mobile.uep.framework.time;

public enum  TimeCharacteristic {
    /**
     * Time is taken from the timestamps of the stream's events.
     */
    EventTime,

    /**
     * Time is taken from the processing clock. Used for any name other than "EventTime".
     */
    ProcessingTime;

    /**
     * The match is exact and case-sensitive, so "eventtime" gives ProcessingTime. A null str
     * throws NullPointerException from the string switch.
     */
    public static TimeCharacteristic from(String str) {
        switch (str) {
        case "EventTime":
            return EventTime;

        default:
            return ProcessingTime;
        }
    }
}
