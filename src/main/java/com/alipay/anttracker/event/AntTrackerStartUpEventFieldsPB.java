/*
 * Holds a start-up event's five string fields as a Wire protobuf message, each field bound by its
 * ProtoField annotation to one of tags 1 to 5. Values arrive through the copy constructor or one
 * tag at a time through fillTagValue. Both equals and hashCode read all five fields in the same
 * order, so messages that compare equal also hash alike.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerStartUpEventFieldsPB extends Message
{
    /**
     * Each TAG_ constant equals the tag in the matching ProtoField annotation below; fillTagValue
     * switches on these constants, so changing a tag in one place means changing it in both.
     */
    public static final int TAG_BUNDLEID = 1;
    public static final int TAG_COMPONENTNAME = 2;
    public static final int TAG_STARTUPID = 3;
    public static final int TAG_STARTUPTYPE = 4;
    public static final int TAG_STARTUPURL = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String bundleId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String componentName;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String startUpId;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String startUpType;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String startUpUrl;

    /**
     * No field is initialised from these, so a new message holds null in every field, not the
     * empty string.
     */
    public static final String DEFAULT_BUNDLEID = "";
    public static final String DEFAULT_COMPONENTNAME = "";
    public static final String DEFAULT_STARTUPID = "";
    public static final String DEFAULT_STARTUPTYPE = "";
    public static final String DEFAULT_STARTUPURL = "";

    public AntTrackerStartUpEventFieldsPB()
    {
        super();
    }

    public AntTrackerStartUpEventFieldsPB(AntTrackerStartUpEventFieldsPB copy)
    {
        super(copy);
        // A null source leaves every field null after the superclass copy; otherwise each field
        // takes the source's reference.
        if (copy == null)
        {
            return;
        }
        this.bundleId = copy.bundleId;
        this.componentName = copy.componentName;
        this.startUpId = copy.startUpId;
        this.startUpType = copy.startUpType;
        this.startUpUrl = copy.startUpUrl;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerStartUpEventFieldsPB))
        {
            return false;
        }
        AntTrackerStartUpEventFieldsPB that = (AntTrackerStartUpEventFieldsPB) obj;
        return (equals(this.bundleId, that.bundleId))
            && (equals(this.componentName, that.componentName))
            && (equals(this.startUpId, that.startUpId))
            && (equals(this.startUpType, that.startUpType))
            && (equals(this.startUpUrl, that.startUpUrl));
    }

    @Override
    public final int hashCode()
    {
        // Zero marks a hash not yet computed, so a message whose fields really hash to 0 is
        // recomputed on every call.
        int result = hashCode;
        if (result == 0)
        {
            // For example, bundleId "a" (hash 97) with the other four null gives 97 × 37^4 =
            // 181793617.
            result = (bundleId != null ? bundleId.hashCode() : 0);
            result = (37 * result) + (componentName != null ? componentName.hashCode() : 0);
            result = (37 * result) + (startUpId != null ? startUpId.hashCode() : 0);
            result = (37 * result) + (startUpType != null ? startUpType.hashCode() : 0);
            result = (37 * result) + (startUpUrl != null ? startUpUrl.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerStartUpEventFieldsPB fillTagValue(int tag, Object value)
    {
        // A tag outside 1 to 5 matches no case and changes nothing; a value that is not a String
        // throws ClassCastException at the cast.
        switch (tag)
        {
            case TAG_BUNDLEID:
                bundleId = (String) value;
                break;
            case TAG_COMPONENTNAME:
                componentName = (String) value;
                break;
            case TAG_STARTUPID:
                startUpId = (String) value;
                break;
            case TAG_STARTUPTYPE:
                startUpType = (String) value;
                break;
            case TAG_STARTUPURL:
                startUpUrl = (String) value;
                break;
        }
        return this;
    }
}
