package com.alipay.mobile.uep.framework.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.uep.event.UEPEvent;

/**
 * An event that carries a job id, an event type (EVENT_TYPE or TIME_TYPE), and an optional job
 * name on top of the base event fields. getType reports it as "watermark". It travels through an
 * Android Parcel: writeToParcel, the Parcel constructor and CREATOR must agree on field order.
 */
public class Watermark extends UEPEvent {

    /**
     * Default type used by the two-argument constructor.
     */
    public static final int EVENT_TYPE = 1;
    public static final int TIME_TYPE  = 2;
    private int             jobId;
    private int             eventType;

    /**
     * No constructor sets this field; it is filled only by setJobName or when read back from a
     * Parcel.
     */
    private String          jobName;

    /**
     * Leaves jobId and eventType at 0, which matches neither type constant, and jobName null.
     */
    public Watermark() {
        super();
    }

    public Watermark(int jobId, long timestamp){
        this(jobId, timestamp, EVENT_TYPE);
    }

    /**
     * Any int is stored as the event type, not just the two constants.
     */
    public Watermark(int jobId, long timestamp, int event){
        super(timestamp);
        this.jobId = jobId;
        this.eventType = event;
    }

    @Override
    public String _toString() {
        // Adds only jobId to the base text; for jobId 7 it appends ,"jobId":7. eventType and
        // jobName are not included.
        StringBuilder buf = new StringBuilder(super._toString());

        buf.append(",\"jobId\":").append(jobId);

        return buf.toString();
    }

    public int getEventType() {
        return eventType;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    @Override
    public String getType() {
        return "watermark";
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * jobId, eventType and jobName are written after the base fields. The Parcel constructor must read back exactly
     * these fields in this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(jobId);
        out.writeInt(eventType);
        out.writeString(jobName);
    }

    /**
     * Reads in the order writeToParcel wrote: the base fields first, then jobId, eventType and jobName.
     */
    public Watermark(Parcel in) {
        super(in);
        jobId = in.readInt();
        eventType = in.readInt();
        jobName = in.readString();
    }

    /**
     * Android uses this to rebuild Watermarks from a Parcel; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Watermark> CREATOR = new Parcelable.Creator<Watermark>() {
                                                       @Override
                                                       public final Watermark createFromParcel(Parcel source) {
                                                           return new Watermark(source);
                                                       }

                                                       @Override
                                                       public final Watermark[] newArray(int size) {
                                                           return new Watermark[size];
                                                       }
                                                   };
}
