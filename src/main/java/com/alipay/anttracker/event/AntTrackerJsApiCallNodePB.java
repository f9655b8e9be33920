/*
 * Holds one JS API entry as a Wire protobuf message with eight optional fields: three Strings,
 * four Integers (avg, count, failCount, max) and the Long firstTime. Instances are the elements of
 * jsApiList in AntTrackerJsApiPageNodePB. fillTagValue fills the fields one wire tag at a time,
 * and the copy constructor copies all eight at once. equals and hashCode cover the same eight
 * fields in tag order, and the hash is cached in the inherited hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerJsApiCallNodePB extends Message
{
    public static final int TAG_ALIAS = 1;
    public static final int TAG_APINAME = 2;
    public static final int TAG_AVG = 3;
    public static final int TAG_COUNT = 4;
    public static final int TAG_EXTOUTPUT = 5;
    public static final int TAG_FAILCOUNT = 6;
    public static final int TAG_FIRSTTIME = 7;
    public static final int TAG_MAX = 8;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String alias;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String apiName;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer avg;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer count;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String extOutput;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public Integer failCount;

    /**
     * The only INT64 field, so fillTagValue must receive a Long for tag 7. An Integer there throws
     * ClassCastException, since unboxed casts between wrapper types do not convert.
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public Long firstTime;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public Integer max;

    /**
     * No code here assigns these constants to the fields, so counters left unset are null, not 0.
     */
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_APINAME = "";
    public static final Integer DEFAULT_AVG = 0;
    public static final Integer DEFAULT_COUNT = 0;
    public static final String DEFAULT_EXTOUTPUT = "";
    public static final Integer DEFAULT_FAILCOUNT = 0;
    public static final Long DEFAULT_FIRSTTIME = 0L;
    public static final Integer DEFAULT_MAX = 0;

    public AntTrackerJsApiCallNodePB()
    {
        super();
    }

    /**
     * A null copy leaves all eight fields null after the required super(copy) call. The String,
     * Integer and Long values are immutable, so assigning the references carries the values
     * across.
     */
    public AntTrackerJsApiCallNodePB(AntTrackerJsApiCallNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.alias = copy.alias;
        this.apiName = copy.apiName;
        this.avg = copy.avg;
        this.count = copy.count;
        this.extOutput = copy.extOutput;
        this.failCount = copy.failCount;
        this.firstTime = copy.firstTime;
        this.max = copy.max;
    }

    /**
     * Returns false for null and for other classes through instanceof. Otherwise it compares the
     * eight fields pairwise with the inherited helper, stopping at the first mismatch.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerJsApiCallNodePB))
        {
            return false;
        }
        AntTrackerJsApiCallNodePB that = (AntTrackerJsApiCallNodePB) obj;
        return (equals(this.alias, that.alias))
            && (equals(this.apiName, that.apiName))
            && (equals(this.avg, that.avg))
            && (equals(this.count, that.count))
            && (equals(this.extOutput, that.extOutput))
            && (equals(this.failCount, that.failCount))
            && (equals(this.firstTime, that.firstTime))
            && (equals(this.max, that.max));
    }

    /**
     * Integer.hashCode is the int value itself, and Long.hashCode XORs the high and low halves.
     * With only max set to 5 and every other field null, each step before max adds 0 to a running
     * 0, so the result is 37 times 0 plus 5, which is 5. A result of 0 is never cached and is
     * recomputed on each call.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            result = (alias != null ? alias.hashCode() : 0);
            result = (37 * result) + (apiName != null ? apiName.hashCode() : 0);
            result = (37 * result) + (avg != null ? avg.hashCode() : 0);
            result = (37 * result) + (count != null ? count.hashCode() : 0);
            result = (37 * result) + (extOutput != null ? extOutput.hashCode() : 0);
            result = (37 * result) + (failCount != null ? failCount.hashCode() : 0);
            result = (37 * result) + (firstTime != null ? firstTime.hashCode() : 0);
            result = (37 * result) + (max != null ? max.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Assigns by tag with a cast to the field's boxed type and returns this. Tags other than 1 to
     * 8 leave the message unchanged.
     */
    @Override
    public final AntTrackerJsApiCallNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_ALIAS:
                alias = (String) value;
                break;
            case TAG_APINAME:
                apiName = (String) value;
                break;
            case TAG_AVG:
                avg = (Integer) value;
                break;
            case TAG_COUNT:
                count = (Integer) value;
                break;
            case TAG_EXTOUTPUT:
                extOutput = (String) value;
                break;
            case TAG_FAILCOUNT:
                failCount = (Integer) value;
                break;
            case TAG_FIRSTTIME:
                firstTime = (Long) value;
                break;
            case TAG_MAX:
                max = (Integer) value;
                break;
        }
        return this;
    }
}
