/*
 * Holds one detailed JS API call record as a Wire protobuf message with eight optional fields:
 * five Strings, the Boolean firstCall, the Integer stayTime and the Long timestamp. Instances are
 * the elements of jsApiList in AntTrackerJsApiDetailPageNodePB. fillTagValue fills the fields by
 * wire tag, and the copy constructor copies them all. equals and hashCode cover the same eight
 * fields in tag order, and the hash is cached in the inherited hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerJsApiDetailCallNodePB extends Message
{
    public static final int TAG_ALIAS = 1;
    public static final int TAG_APINAME = 2;
    public static final int TAG_ERROR = 3;
    public static final int TAG_FIRSTCALL = 4;
    public static final int TAG_INPARAMS = 5;
    public static final int TAG_OUTPARAMS = 6;
    public static final int TAG_STAYTIME = 7;
    public static final int TAG_TIMESTAMP = 8;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String alias;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String apiName;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String error;

    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean firstCall;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String inParams;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String outParams;

    /**
     * INT32 here, while the field of the same name in AntTrackerPageMonitorEventFieldsPB is INT64.
     * fillTagValue here therefore needs an Integer for tag 7, and a Long there throws
     * ClassCastException.
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public Integer stayTime;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public Long timestamp;

    /**
     * These constants are not copied into the fields by any constructor or method here, so unset
     * fields stay null.
     */
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_APINAME = "";
    public static final String DEFAULT_ERROR = "";
    public static final Boolean DEFAULT_FIRSTCALL = false;
    public static final String DEFAULT_INPARAMS = "";
    public static final String DEFAULT_OUTPARAMS = "";
    public static final Integer DEFAULT_STAYTIME = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;

    public AntTrackerJsApiDetailCallNodePB()
    {
        super();
    }

    /**
     * With a null copy, all eight fields stay null after super(copy). Otherwise each immutable
     * value is shared by reference.
     */
    public AntTrackerJsApiDetailCallNodePB(AntTrackerJsApiDetailCallNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.alias = copy.alias;
        this.apiName = copy.apiName;
        this.error = copy.error;
        this.firstCall = copy.firstCall;
        this.inParams = copy.inParams;
        this.outParams = copy.outParams;
        this.stayTime = copy.stayTime;
        this.timestamp = copy.timestamp;
    }

    /**
     * Returns true on identity and false for null or other classes. Otherwise it compares the
     * fields pairwise through the inherited helper in tag order.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerJsApiDetailCallNodePB))
        {
            return false;
        }
        AntTrackerJsApiDetailCallNodePB that = (AntTrackerJsApiDetailCallNodePB) obj;
        return (equals(this.alias, that.alias))
            && (equals(this.apiName, that.apiName))
            && (equals(this.error, that.error))
            && (equals(this.firstCall, that.firstCall))
            && (equals(this.inParams, that.inParams))
            && (equals(this.outParams, that.outParams))
            && (equals(this.stayTime, that.stayTime))
            && (equals(this.timestamp, that.timestamp));
    }

    /**
     * Example: with only firstCall set to Boolean.TRUE, the result is 0 through apiName and error,
     * becomes 1231 at firstCall, and is then multiplied by 37 four more times for the four null
     * fields after it. 1231 times 1874161 is 2307092191, which wraps to -1987875105. An all-null
     * message gives 0, which is never cached.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            result = (alias != null ? alias.hashCode() : 0);
            result = (37 * result) + (apiName != null ? apiName.hashCode() : 0);
            result = (37 * result) + (error != null ? error.hashCode() : 0);
            result = (37 * result) + (firstCall != null ? firstCall.hashCode() : 0);
            result = (37 * result) + (inParams != null ? inParams.hashCode() : 0);
            result = (37 * result) + (outParams != null ? outParams.hashCode() : 0);
            result = (37 * result) + (stayTime != null ? stayTime.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Routes each tag to its field with a cast and returns this. Unknown tags fall through
     * unchanged, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public final AntTrackerJsApiDetailCallNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_ALIAS:
                alias = (String) value;
                break;
            case TAG_APINAME:
                apiName = (String) value;
                break;
            case TAG_ERROR:
                error = (String) value;
                break;
            case TAG_FIRSTCALL:
                firstCall = (Boolean) value;
                break;
            case TAG_INPARAMS:
                inParams = (String) value;
                break;
            case TAG_OUTPARAMS:
                outParams = (String) value;
                break;
            case TAG_STAYTIME:
                stayTime = (Integer) value;
                break;
            case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
        }
        return this;
    }
}
