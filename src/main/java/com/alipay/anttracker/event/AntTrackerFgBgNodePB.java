/*
 * Records a status string with an int64 timestamp as a two-field Wire protobuf message. It is
 * filled tag by tag through fillTagValue, copied by its copy constructor, and compared or hashed
 * over both fields.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerFgBgNodePB extends Message
{
    public static final int TAG_STATUS = 1;
    public static final int TAG_TIMESTAMP = 2;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String status;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public Long timestamp;

    public static final String DEFAULT_STATUS = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;

    public AntTrackerFgBgNodePB()
    {
        super();
    }

    /**
     * A null source returns after the superclass copy and assigns neither field.
     */
    public AntTrackerFgBgNodePB(AntTrackerFgBgNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.status = copy.status;
        this.timestamp = copy.timestamp;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerFgBgNodePB))
        {
            return false;
        }
        AntTrackerFgBgNodePB that = (AntTrackerFgBgNodePB) obj;
        return (equals(this.status, that.status))
            && (equals(this.timestamp, that.timestamp));
    }

    @Override
    public final int hashCode()
    {
        // For example, status "a" with a null timestamp gives 97, then 37*97 + 0 = 3589, which is
        // stored in the inherited cache. A result of 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0)
        {
            result = (status != null ? status.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerFgBgNodePB fillTagValue(int tag, Object value)
    {
        // Tag 1 takes a String and tag 2 a Long; other tags are ignored.
        switch (tag)
        {
            case TAG_STATUS:
                status = (String) value;
                break;
            case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
        }
        return this;
    }
}
