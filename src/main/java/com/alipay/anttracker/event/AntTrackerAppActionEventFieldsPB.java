/*
 * Holds five values as a Wire protobuf message, four strings and one 64-bit stay time, each tied
 * to its tag number by @ProtoField. Fields are set by direct assignment or by fillTagValue, which
 * maps a tag number to its field, and the copy constructor clones an existing message field by
 * field. equals checks all five fields in declaration order, and hashCode folds the same five into
 * a cached int.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerAppActionEventFieldsPB extends Message
{
    public static final int TAG_SCENES = 1;
    public static final int TAG_STARTUPID = 2;
    public static final int TAG_STARTUPSTATE = 3;
    public static final int TAG_STARTUPTYPE = 4;
    public static final int TAG_STAYTIME = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String scenes;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String startUpId;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String startUpState;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String startUpType;

    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public Long stayTime;

    /**
     * No code here applies these defaults; an unset field remains null.
     */
    public static final String DEFAULT_SCENES = "";
    public static final String DEFAULT_STARTUPID = "";
    public static final String DEFAULT_STARTUPSTATE = "";
    public static final String DEFAULT_STARTUPTYPE = "";
    public static final Long DEFAULT_STAYTIME = 0L;

    public AntTrackerAppActionEventFieldsPB()
    {
        super();
    }

    public AntTrackerAppActionEventFieldsPB(AntTrackerAppActionEventFieldsPB copy)
    {
        // super(copy) runs before the null check, and a null copy leaves every field null.
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.scenes = copy.scenes;
        this.startUpId = copy.startUpId;
        this.startUpState = copy.startUpState;
        this.startUpType = copy.startUpType;
        this.stayTime = copy.stayTime;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerAppActionEventFieldsPB))
        {
            return false;
        }
        AntTrackerAppActionEventFieldsPB that = (AntTrackerAppActionEventFieldsPB) obj;
        return (equals(this.scenes, that.scenes))
            && (equals(this.startUpId, that.startUpId))
            && (equals(this.startUpState, that.startUpState))
            && (equals(this.startUpType, that.startUpType))
            && (equals(this.stayTime, that.stayTime));
    }

    @Override
    public final int hashCode()
    {
        // Zero in the inherited cache means not computed yet, so a message whose fields are all
        // null hashes to 0 and is recomputed on every call; changing a field after hashing leaves
        // the earlier cached value in place.
        int result = hashCode;
        if (result == 0)
        {
            // Worked example: scenes = "a" alone gives 97, and four more steps of 37 * result + 0
            // give 97 * 1874161 = 181793617.
            result = (scenes != null ? scenes.hashCode() : 0);
            result = (37 * result) + (startUpId != null ? startUpId.hashCode() : 0);
            result = (37 * result) + (startUpState != null ? startUpState.hashCode() : 0);
            result = (37 * result) + (startUpType != null ? startUpType.hashCode() : 0);
            result = (37 * result) + (stayTime != null ? stayTime.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerAppActionEventFieldsPB fillTagValue(int tag, Object value)
    {
        // A tag outside 1 to 5 matches no case and is ignored, and the casts throw
        // ClassCastException if the value has another type.
        switch (tag)
        {
            case TAG_SCENES:
                scenes = (String) value;
                break;
            case TAG_STARTUPID:
                startUpId = (String) value;
                break;
            case TAG_STARTUPSTATE:
                startUpState = (String) value;
                break;
            case TAG_STARTUPTYPE:
                startUpType = (String) value;
                break;
            case TAG_STAYTIME:
                stayTime = (Long) value;
                break;
        }
        return this;
    }
}
