/*
 * Holds the six string fields of a share event as a Wire protobuf message. A decoder fills it by
 * tag through fillTagValue, or the copy constructor takes every field from another instance.
 * equals and hashCode use all six fields in declaration order, and the hash is cached in the
 * inherited hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerShareEventFieldsPB extends Message
{
    public static final int TAG_EXTPARAMS = 1;
    public static final int TAG_MANUALGPATH = 2;
    public static final int TAG_SHAREBIZ = 3;
    public static final int TAG_SHARECHANNEL = 4;
    public static final int TAG_SHAREID = 5;
    public static final int TAG_SHARESTEP = 6;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String extParams;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String manualGpath;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String shareBiz;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String shareChannel;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String shareId;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String shareStep;

    /**
     * No code here copies these empty strings into the fields, so a fresh instance holds nulls.
     */
    public static final String DEFAULT_EXTPARAMS = "";
    public static final String DEFAULT_MANUALGPATH = "";
    public static final String DEFAULT_SHAREBIZ = "";
    public static final String DEFAULT_SHARECHANNEL = "";
    public static final String DEFAULT_SHAREID = "";
    public static final String DEFAULT_SHARESTEP = "";

    public AntTrackerShareEventFieldsPB()
    {
        super();
    }

    public AntTrackerShareEventFieldsPB(AntTrackerShareEventFieldsPB copy)
    {
        // A null source gives an instance whose fields all stay null.
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.extParams = copy.extParams;
        this.manualGpath = copy.manualGpath;
        this.shareBiz = copy.shareBiz;
        this.shareChannel = copy.shareChannel;
        this.shareId = copy.shareId;
        this.shareStep = copy.shareStep;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerShareEventFieldsPB))
        {
            return false;
        }
        AntTrackerShareEventFieldsPB that = (AntTrackerShareEventFieldsPB) obj;
        // Null and the empty string differ here: a field left null does not equal one set to an
        // empty string.
        return (equals(this.extParams, that.extParams))
            && (equals(this.manualGpath, that.manualGpath))
            && (equals(this.shareBiz, that.shareBiz))
            && (equals(this.shareChannel, that.shareChannel))
            && (equals(this.shareId, that.shareId))
            && (equals(this.shareStep, that.shareStep));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero marks an uncomputed hash. When only shareStep is set, to "a", every earlier step
        // yields 0 and the result is 97. When all fields are null the result is 0, which still
        // reads as not computed, so it is recalculated on each call.
        if (result == 0)
        {
            result = (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (manualGpath != null ? manualGpath.hashCode() : 0);
            result = (37 * result) + (shareBiz != null ? shareBiz.hashCode() : 0);
            result = (37 * result) + (shareChannel != null ? shareChannel.hashCode() : 0);
            result = (37 * result) + (shareId != null ? shareId.hashCode() : 0);
            result = (37 * result) + (shareStep != null ? shareStep.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerShareEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Any tag other than 1 to 6 leaves the message unchanged, and a non-String value throws
        // ClassCastException.
        switch (tag)
        {
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_MANUALGPATH:
                manualGpath = (String) value;
                break;
            case TAG_SHAREBIZ:
                shareBiz = (String) value;
                break;
            case TAG_SHARECHANNEL:
                shareChannel = (String) value;
                break;
            case TAG_SHAREID:
                shareId = (String) value;
                break;
            case TAG_SHARESTEP:
                shareStep = (String) value;
                break;
        }
        return this;
    }
}
