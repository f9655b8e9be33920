/*
 * Carries a page's jump params between pages and across Parcels. The trace arrays are fixed at six
 * slots at construction and handed out live, so callers change their contents in place. The src
 * values and the next-page values sit side by side. Parcelling writes the arrays, then the src
 * fields, then the next-page fields and the manual guide path, and CREATOR reads them back in that
 * same order.
 */
package com.alipay.mobile.monitor.track.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Jump parameters that travel along the page chain. Slot 0 of the trace arrays holds params set
 * for the next page, slot 1 this page's own, and slots 2..5 those of earlier pages; each slot's
 * step says for how many pages it is carried (3 to 5, so a slot moves at most to index 5). The
 * src values are what the previous page handed to this one; the next-page values are handed on.
 */
public class TraceInfo implements Parcelable {
    private static final int TRACE_SLOTS = 6;

    /**
     * Final arrays of fixed length; the getters return the arrays themselves, not copies.
     */
    private final String[] traceParams;
    private final int[] traceSteps;
    private String srcNewChinfo;
    private String srcScm;
    /**
     * Created empty in the constructor and never replaced. By contrast, nextPageExtParams starts
     * null and is swapped whole by its setter.
     */
    private final Map<String, String> srcExtParams;
    private String nextPageNewChinfo;
    private String nextPageScm;
    private Map<String, String> nextPageExtParams;
    private String manualGPath;

    public TraceInfo() {
        traceParams = new String[TRACE_SLOTS];
        traceSteps = new int[TRACE_SLOTS];
        srcExtParams = new HashMap<>();
    }

    public String[] getTraceParams() {
        return traceParams;
    }

    public int[] getTraceSteps() {
        return traceSteps;
    }

    public String getSrcNewChinfo() {
        return srcNewChinfo;
    }

    public void setSrcNewChinfo(String srcNewChinfo) {
        this.srcNewChinfo = srcNewChinfo;
    }

    public String getSrcScm() {
        return srcScm;
    }

    public void setSrcScm(String srcScm) {
        this.srcScm = srcScm;
    }

    public Map<String, String> getSrcExtParams() {
        return srcExtParams;
    }

    public String getNextPageNewChinfo() {
        return nextPageNewChinfo;
    }

    public void setNextPageNewChinfo(String nextPageNewChinfo) {
        this.nextPageNewChinfo = nextPageNewChinfo;
    }

    public String getNextPageScm() {
        return nextPageScm;
    }

    public void setNextPageScm(String nextPageScm) {
        this.nextPageScm = nextPageScm;
    }

    public Map<String, String> getNextPageExtParams() {
        return nextPageExtParams;
    }

    public void setNextPageExtParams(Map<String, String> nextPageExtParams) {
        this.nextPageExtParams = nextPageExtParams;
    }

    public String getManualGPath() {
        return manualGPath;
    }

    public void setManualGPath(String manualGPath) {
        this.manualGPath = manualGPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(traceParams);
        dest.writeIntArray(traceSteps);
        dest.writeString(srcNewChinfo);
        dest.writeString(srcScm);
        dest.writeMap(srcExtParams);
        dest.writeString(nextPageNewChinfo);
        dest.writeString(nextPageScm);
        dest.writeMap(nextPageExtParams);
        dest.writeString(manualGPath);
    }

    /**
     * The unchecked suppression covers the raw map that readHashMap returns.
     */
    @SuppressWarnings("unchecked")
    public static final Creator<TraceInfo> CREATOR = new Creator<TraceInfo>() {
        @Override
        public TraceInfo createFromParcel(Parcel in) {
            TraceInfo info = new TraceInfo();
            // Reads into the six-slot arrays the constructor made; the written arrays have six
            // slots too, since both sides size them by TRACE_SLOTS.
            in.readStringArray(info.traceParams);
            in.readIntArray(info.traceSteps);
            info.srcNewChinfo = in.readString();
            info.srcScm = in.readString();
            // Fills the existing final map in place, as it cannot be reassigned.
            in.readMap(info.srcExtParams, TraceInfo.class.getClassLoader());
            info.nextPageNewChinfo = in.readString();
            info.nextPageScm = in.readString();
            // The next-page map is replaced by a newly read HashMap.
            info.nextPageExtParams = in.readHashMap(TraceInfo.class.getClassLoader());
            info.manualGPath = in.readString();
            return info;
        }

        @Override
        public TraceInfo[] newArray(int size) {
            return new TraceInfo[size];
        }
    };
}
