/*
 * Pairs a byte payload with a string id as a Wire protobuf message: bizData is a BYTES field held
 * in a ByteString and bizId is a STRING. Unlike the string, the payload has no DEFAULT_ constant.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.okio.ByteString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerBizNodePB extends Message
{
    public static final int TAG_BIZDATA = 1;
    public static final int TAG_BIZID = 2;

    /**
     * equals and hashCode go through ByteString's own methods, so two payloads are compared by
     * ByteString.equals rather than by reference.
     */
    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public ByteString bizData;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizId;

    public static final String DEFAULT_BIZID = "";

    public AntTrackerBizNodePB()
    {
        super();
    }

    public AntTrackerBizNodePB(AntTrackerBizNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.bizData = copy.bizData;
        this.bizId = copy.bizId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerBizNodePB))
        {
            return false;
        }
        AntTrackerBizNodePB that = (AntTrackerBizNodePB) obj;
        return (equals(this.bizData, that.bizData))
            && (equals(this.bizId, that.bizId));
    }

    @Override
    public final int hashCode()
    {
        // Example: bizData null and bizId "a" gives 0, then 37 * 0 + 97 = 97; with both null the
        // result is 0 and is recomputed on each call.
        int result = hashCode;
        if (result == 0)
        {
            result = (bizData != null ? bizData.hashCode() : 0);
            result = (37 * result) + (bizId != null ? bizId.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerBizNodePB fillTagValue(int tag, Object value)
    {
        // Tags other than 1 and 2 are ignored, and bizData must be a ByteString or the cast
        // throws.
        switch (tag)
        {
            case TAG_BIZDATA:
                bizData = (ByteString) value;
                break;
            case TAG_BIZID:
                bizId = (String) value;
                break;
        }
        return this;
    }
}
