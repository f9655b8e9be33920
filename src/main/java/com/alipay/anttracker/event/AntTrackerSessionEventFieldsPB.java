/*
 * Describes a session as a Wire protobuf message: start and end times, sequence strings, a report
 * type, repeated lists of AntTrackerAppNodePB and AntTrackerFgBgNodePB nodes, and one nested
 * startup message. Fields are set by fillTagValue during decoding or taken from another instance
 * by the copy constructor. equals and hashCode cover all eight fields, and the hash is cached in
 * the inherited hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerSessionEventFieldsPB extends Message
{
    public static final int TAG_APPLIST = 1;
    public static final int TAG_ENDTIME = 2;
    public static final int TAG_FGBGLIST = 3;
    public static final int TAG_REFERSESSIONSEQ = 4;
    public static final int TAG_REPORTTYPE = 5;
    public static final int TAG_SESSIONSEQ = 6;
    public static final int TAG_STARTTIME = 7;
    public static final int TAG_STARTUPINFO = 8;

    /**
     * This is one of two repeated list fields; in hashCode a null list adds 1 rather than 0.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public List<AntTrackerAppNodePB> appList;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public Long endTime;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerFgBgNodePB> fgbgList;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String referSessionSeq;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String reportType;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String sessionSeq;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public Long startTime;

    /**
     * This is the only nested message field, and unlike the other seven fields it has no DEFAULT_
     * constant.
     */
    @ProtoField(tag = 8, type = Message.Datatype.MESSAGE)
    public AntTrackerStartUpEventFieldsPB startupInfo;

    public static final List<AntTrackerAppNodePB> DEFAULT_APPLIST = Collections.emptyList();
    public static final Long DEFAULT_ENDTIME = 0L;
    public static final List<AntTrackerFgBgNodePB> DEFAULT_FGBGLIST = Collections.emptyList();
    public static final String DEFAULT_REFERSESSIONSEQ = "";
    public static final String DEFAULT_REPORTTYPE = "";
    public static final String DEFAULT_SESSIONSEQ = "";
    public static final Long DEFAULT_STARTTIME = 0L;

    public AntTrackerSessionEventFieldsPB()
    {
        super();
    }

    public AntTrackerSessionEventFieldsPB(AntTrackerSessionEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        // Both lists go through Message.copyOf, while startupInfo below is assigned by reference,
        // so the copy and the source point at the same nested startup object.
        this.appList = Message.copyOf(copy.appList);
        this.endTime = copy.endTime;
        this.fgbgList = Message.copyOf(copy.fgbgList);
        this.referSessionSeq = copy.referSessionSeq;
        this.reportType = copy.reportType;
        this.sessionSeq = copy.sessionSeq;
        this.startTime = copy.startTime;
        this.startupInfo = copy.startupInfo;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerSessionEventFieldsPB))
        {
            return false;
        }
        AntTrackerSessionEventFieldsPB that = (AntTrackerSessionEventFieldsPB) obj;
        // All eight fields must match, including the nested startupInfo and both lists.
        return (equals(this.appList, that.appList))
            && (equals(this.endTime, that.endTime))
            && (equals(this.fgbgList, that.fgbgList))
            && (equals(this.referSessionSeq, that.referSessionSeq))
            && (equals(this.reportType, that.reportType))
            && (equals(this.sessionSeq, that.sessionSeq))
            && (equals(this.startTime, that.startTime))
            && (equals(this.startupInfo, that.startupInfo));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero means not yet computed. With every field null the value starts at 1 for appList,
        // becomes 37 after endTime and 1370 after fgbgList; the later multiplications overflow and
        // wrap, so the final int can be negative.
        if (result == 0)
        {
            result = (appList != null ? appList.hashCode() : 1);
            result = (37 * result) + (endTime != null ? endTime.hashCode() : 0);
            result = (37 * result) + (fgbgList != null ? fgbgList.hashCode() : 1);
            result = (37 * result) + (referSessionSeq != null ? referSessionSeq.hashCode() : 0);
            result = (37 * result) + (reportType != null ? reportType.hashCode() : 0);
            result = (37 * result) + (sessionSeq != null ? sessionSeq.hashCode() : 0);
            result = (37 * result) + (startTime != null ? startTime.hashCode() : 0);
            result = (37 * result) + (startupInfo != null ? startupInfo.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerSessionEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Unknown tags are ignored. The two list tags are wrapped with Message.immutableCopyOf,
        // and because that cast is unchecked, a list holding the wrong element type is not caught
        // here.
        switch (tag)
        {
            case TAG_APPLIST:
                appList = Message.immutableCopyOf((List<AntTrackerAppNodePB>) value);
                break;
            case TAG_ENDTIME:
                endTime = (Long) value;
                break;
            case TAG_FGBGLIST:
                fgbgList = Message.immutableCopyOf((List<AntTrackerFgBgNodePB>) value);
                break;
            case TAG_REFERSESSIONSEQ:
                referSessionSeq = (String) value;
                break;
            case TAG_REPORTTYPE:
                reportType = (String) value;
                break;
            case TAG_SESSIONSEQ:
                sessionSeq = (String) value;
                break;
            case TAG_STARTTIME:
                startTime = (Long) value;
                break;
            case TAG_STARTUPINFO:
                // The nested message is stored as given, without copying.
                startupInfo = (AntTrackerStartUpEventFieldsPB) value;
                break;
        }
        return this;
    }
}
