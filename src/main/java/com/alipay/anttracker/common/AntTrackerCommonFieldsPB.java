/*
 * Carries six values as a Wire protobuf message: four text values, a 64-bit time and a 32-bit
 * sample level, each a public field bound to a numbered tag by @ProtoField. Callers fill it by
 * assigning fields directly or by passing a tag and a value to fillTagValue, and can clone it with
 * the copy constructor. equals and hashCode both cover all six fields, and hashCode stores its
 * result in the hashCode field inherited from Message so later calls skip the work.
 */
package com.alipay.anttracker.common;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerCommonFieldsPB extends Message
{
    public static final int TAG_BIZGROUP = 1;
    public static final int TAG_BIZTYPE = 2;
    public static final int TAG_EVENTID = 3;
    public static final int TAG_EVENTTIME = 4;
    public static final int TAG_EVENTTYPE = 5;
    public static final int TAG_SAMPLELEVEL = 6;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String bizGroup;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizType;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String eventId;

    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public Long eventTime;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String eventType;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public Integer sampleLevel;

    /**
     * Nothing in this class assigns these defaults to the fields, so a new message has every field
     * null until it is set.
     */
    public static final String DEFAULT_BIZGROUP = "";
    public static final String DEFAULT_BIZTYPE = "";
    public static final String DEFAULT_EVENTID = "";
    public static final Long DEFAULT_EVENTTIME = 0L;
    public static final String DEFAULT_EVENTTYPE = "";
    public static final Integer DEFAULT_SAMPLELEVEL = 0;

    public AntTrackerCommonFieldsPB()
    {
        super();
    }

    /**
     * super(copy) runs first, and a null copy then leaves every field null because the early
     * return skips the copies; otherwise the String, Long and Integer references are shared, and
     * all three types are immutable.
     */
    public AntTrackerCommonFieldsPB(AntTrackerCommonFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.bizGroup = copy.bizGroup;
        this.bizType = copy.bizType;
        this.eventId = copy.eventId;
        this.eventTime = copy.eventTime;
        this.eventType = copy.eventType;
        this.sampleLevel = copy.sampleLevel;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerCommonFieldsPB))
        {
            return false;
        }
        AntTrackerCommonFieldsPB that = (AntTrackerCommonFieldsPB) obj;
        // Compares every field with Message's two-argument equals helper; the instanceof check
        // above already rejects null and other classes.
        return (equals(this.bizGroup, that.bizGroup))
            && (equals(this.bizType, that.bizType))
            && (equals(this.eventId, that.eventId))
            && (equals(this.eventTime, that.eventTime))
            && (equals(this.eventType, that.eventType))
            && (equals(this.sampleLevel, that.sampleLevel));
    }

    @Override
    public final int hashCode()
    {
        // A cached value of 0 means not computed yet, and the cache is not cleared when a public
        // field changes, so fields should be settled before the message is hashed; with all six
        // fields null the result is 0, so it is recomputed on each call.
        int result = hashCode;
        if (result == 0)
        {
            // Worked example: only sampleLevel = 3 set gives 0 through the first five steps and
            // then 37 * 0 + 3 = 3, because Integer.hashCode is the value itself.
            result = (bizGroup != null ? bizGroup.hashCode() : 0);
            result = (37 * result) + (bizType != null ? bizType.hashCode() : 0);
            result = (37 * result) + (eventId != null ? eventId.hashCode() : 0);
            result = (37 * result) + (eventTime != null ? eventTime.hashCode() : 0);
            result = (37 * result) + (eventType != null ? eventType.hashCode() : 0);
            result = (37 * result) + (sampleLevel != null ? sampleLevel.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerCommonFieldsPB fillTagValue(int tag, Object value)
    {
        // Unknown tags fall through the switch and leave the message unchanged, a value of the
        // wrong type throws ClassCastException at the cast, and returning this lets calls be
        // chained.
        switch (tag)
        {
            case TAG_BIZGROUP:
                bizGroup = (String) value;
                break;
            case TAG_BIZTYPE:
                bizType = (String) value;
                break;
            case TAG_EVENTID:
                eventId = (String) value;
                break;
            case TAG_EVENTTIME:
                eventTime = (Long) value;
                break;
            case TAG_EVENTTYPE:
                eventType = (String) value;
                break;
            case TAG_SAMPLELEVEL:
                sampleLevel = (Integer) value;
                break;
        }
        return this;
    }
}
