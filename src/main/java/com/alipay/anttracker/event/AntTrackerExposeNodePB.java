/*
 * Holds one exposure record for a node as a Wire protobuf message: four strings (entityId, params,
 * scm, spm), three INT32 values and an INT64 timestamp, each tied to a tag by its ProtoField
 * annotation. A decoder fills it tag by tag through fillTagValue, and the copy constructor clones
 * another instance. equals and hashCode both walk all eight fields in tag order.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerExposeNodePB extends Message
{
    /**
     * These match the ProtoField tag numbers, and fillTagValue switches on them, so both places
     * must change together.
     */
    public static final int TAG_ENTITYID = 1;
    public static final int TAG_EXPOSECOUNT = 2;
    public static final int TAG_EXPOSEPERCENT = 3;
    public static final int TAG_EXPOSETIME = 4;
    public static final int TAG_PARAMS = 5;
    public static final int TAG_SCM = 6;
    public static final int TAG_SPM = 7;
    public static final int TAG_TIMESTAMP = 8;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String entityId;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public Integer exposeCount;

    /**
     * exposePercent and exposeTime are INT32 here, whereas AntTrackerExposeEventFieldsPB declares
     * exposePercent as a string and exposeTime as INT64. Values moved between the two messages
     * need conversion.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer exposePercent;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer exposeTime;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String params;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public Long timestamp;

    public static final String DEFAULT_ENTITYID = "";
    public static final Integer DEFAULT_EXPOSECOUNT = 0;
    public static final Integer DEFAULT_EXPOSEPERCENT = 0;
    public static final Integer DEFAULT_EXPOSETIME = 0;
    public static final String DEFAULT_PARAMS = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SPM = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;

    public AntTrackerExposeNodePB()
    {
        super();
    }

    /**
     * A null source returns right after the superclass copy. Otherwise the immutable String,
     * Integer and Long references are shared.
     */
    public AntTrackerExposeNodePB(AntTrackerExposeNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.entityId = copy.entityId;
        this.exposeCount = copy.exposeCount;
        this.exposePercent = copy.exposePercent;
        this.exposeTime = copy.exposeTime;
        this.params = copy.params;
        this.scm = copy.scm;
        this.spm = copy.spm;
        this.timestamp = copy.timestamp;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerExposeNodePB))
        {
            return false;
        }
        AntTrackerExposeNodePB that = (AntTrackerExposeNodePB) obj;
        // Compares fields with the inherited two-argument equals, in tag order, and returns false
        // at the first mismatch.
        return (equals(this.entityId, that.entityId))
            && (equals(this.exposeCount, that.exposeCount))
            && (equals(this.exposePercent, that.exposePercent))
            && (equals(this.exposeTime, that.exposeTime))
            && (equals(this.params, that.params))
            && (equals(this.scm, that.scm))
            && (equals(this.spm, that.spm))
            && (equals(this.timestamp, that.timestamp));
    }

    @Override
    public final int hashCode()
    {
        // Recomputes only while the inherited cache is 0. For example, with only exposeCount set
        // to 2, the total is 2, then 74, 2738, 101306, 3748322 and 138687914, and the last step
        // gives 37*138687914 = 5131452818. That wraps in int arithmetic to 836485522, which is the
        // value stored.
        int result = hashCode;
        if (result == 0)
        {
            result = (entityId != null ? entityId.hashCode() : 0);
            result = (37 * result) + (exposeCount != null ? exposeCount.hashCode() : 0);
            result = (37 * result) + (exposePercent != null ? exposePercent.hashCode() : 0);
            result = (37 * result) + (exposeTime != null ? exposeTime.hashCode() : 0);
            result = (37 * result) + (params != null ? params.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerExposeNodePB fillTagValue(int tag, Object value)
    {
        // Tags 2 to 4 require an Integer, so passing a Long throws ClassCastException. An unknown
        // tag leaves the message unchanged, and this is returned.
        switch (tag)
        {
            case TAG_ENTITYID:
                entityId = (String) value;
                break;
            case TAG_EXPOSECOUNT:
                exposeCount = (Integer) value;
                break;
            case TAG_EXPOSEPERCENT:
                exposePercent = (Integer) value;
                break;
            case TAG_EXPOSETIME:
                exposeTime = (Integer) value;
                break;
            case TAG_PARAMS:
                params = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
        }
        return this;
    }
}
