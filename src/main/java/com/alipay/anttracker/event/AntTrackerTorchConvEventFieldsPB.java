/*
 * Holds a conversion event's eight string fields as a Wire protobuf message, bound to tags 1 to 8
 * by their ProtoField annotations. Fields are filled by the copy constructor or tag by tag through
 * fillTagValue, and they start null. Both equals and hashCode read all eight fields in the same
 * order, so equal messages hash alike.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerTorchConvEventFieldsPB extends Message
{
    /**
     * These constants must stay equal to the annotation tags, since fillTagValue maps each tag to
     * its field through them; tag 5 sets gPath and tag 6 sets gPathId, two fields that differ only
     * by a suffix.
     */
    public static final int TAG_API = 1;
    public static final int TAG_BIZNAME = 2;
    public static final int TAG_CONVPARAMS = 3;
    public static final int TAG_CONVTYPE = 4;
    public static final int TAG_GPATH = 5;
    public static final int TAG_GPATHID = 6;
    public static final int TAG_PAGEID = 7;
    public static final int TAG_RPCTRACEID = 8;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String api;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String bizName;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String convParams;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String convType;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String gPath;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String gPathId;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String pageId;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String rpcTraceId;

    /**
     * The DEFAULT_ values are never assigned here; an unset field stays null rather than empty.
     */
    public static final String DEFAULT_API = "";
    public static final String DEFAULT_BIZNAME = "";
    public static final String DEFAULT_CONVPARAMS = "";
    public static final String DEFAULT_CONVTYPE = "";
    public static final String DEFAULT_GPATH = "";
    public static final String DEFAULT_GPATHID = "";
    public static final String DEFAULT_PAGEID = "";
    public static final String DEFAULT_RPCTRACEID = "";

    public AntTrackerTorchConvEventFieldsPB()
    {
        super();
    }

    public AntTrackerTorchConvEventFieldsPB(AntTrackerTorchConvEventFieldsPB copy)
    {
        super(copy);
        // Passing null keeps all eight fields null; otherwise each field takes the source's
        // reference.
        if (copy == null)
        {
            return;
        }
        this.api = copy.api;
        this.bizName = copy.bizName;
        this.convParams = copy.convParams;
        this.convType = copy.convType;
        this.gPath = copy.gPath;
        this.gPathId = copy.gPathId;
        this.pageId = copy.pageId;
        this.rpcTraceId = copy.rpcTraceId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerTorchConvEventFieldsPB))
        {
            return false;
        }
        AntTrackerTorchConvEventFieldsPB that = (AntTrackerTorchConvEventFieldsPB) obj;
        // Each pair goes through the inherited two-argument equals, and the chain stops at the
        // first field that differs, starting with api.
        return (equals(this.api, that.api))
            && (equals(this.bizName, that.bizName))
            && (equals(this.convParams, that.convParams))
            && (equals(this.convType, that.convType))
            && (equals(this.gPath, that.gPath))
            && (equals(this.gPathId, that.gPathId))
            && (equals(this.pageId, that.pageId))
            && (equals(this.rpcTraceId, that.rpcTraceId));
    }

    @Override
    public final int hashCode()
    {
        // The inherited hashCode field caches the result; 0 counts as not yet computed, so a
        // message whose fields hash to 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0)
        {
            // Each later field first multiplies the running value by 37. For example, with only
            // pageId "a" (97) set, the pageId step gives 97 and the rpcTraceId step gives 37 × 97
            // = 3589.
            result = (api != null ? api.hashCode() : 0);
            result = (37 * result) + (bizName != null ? bizName.hashCode() : 0);
            result = (37 * result) + (convParams != null ? convParams.hashCode() : 0);
            result = (37 * result) + (convType != null ? convType.hashCode() : 0);
            result = (37 * result) + (gPath != null ? gPath.hashCode() : 0);
            result = (37 * result) + (gPathId != null ? gPathId.hashCode() : 0);
            result = (37 * result) + (pageId != null ? pageId.hashCode() : 0);
            result = (37 * result) + (rpcTraceId != null ? rpcTraceId.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerTorchConvEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Unknown tags fall through with no effect, and the same instance is returned either way,
        // so calls can be chained; a value that is not a String fails at the cast with
        // ClassCastException.
        switch (tag)
        {
            case TAG_API:
                api = (String) value;
                break;
            case TAG_BIZNAME:
                bizName = (String) value;
                break;
            case TAG_CONVPARAMS:
                convParams = (String) value;
                break;
            case TAG_CONVTYPE:
                convType = (String) value;
                break;
            case TAG_GPATH:
                gPath = (String) value;
                break;
            case TAG_GPATHID:
                gPathId = (String) value;
                break;
            case TAG_PAGEID:
                pageId = (String) value;
                break;
            case TAG_RPCTRACEID:
                rpcTraceId = (String) value;
                break;
        }
        return this;
    }
}
