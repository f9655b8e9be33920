/*
 * Represents one click record as a Wire protobuf message of six string fields and an int64
 * timestamp, each bound to a tag number by its ProtoField annotation. A decoder can fill it one
 * tag at a time through fillTagValue, and the copy constructor clones another instance. equals and
 * hashCode both walk all seven fields in tag order, so two records match only when every field
 * matches.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerClickNodePB extends Message
{
    /**
     * These constants repeat the tag numbers in the ProtoField annotations below and drive the
     * switch in fillTagValue, so a number changed in one place without the other would route
     * decoded values to the wrong field.
     */
    public static final int TAG_CONTROLSNAME = 1;
    public static final int TAG_ENTITYID = 2;
    public static final int TAG_PARAMS = 3;
    public static final int TAG_SCM = 4;
    public static final int TAG_SPM = 5;
    public static final int TAG_TIMESTAMP = 6;
    public static final int TAG_XPATH = 7;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String controlsName;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String entityId;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String params;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String spm;

    /**
     * Boxed Long, so an unset timestamp is null rather than 0; in hashCode, null and 0L both
     * contribute 0.
     */
    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public Long timestamp;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String xPath;

    /**
     * Defaults are empty strings and 0L; the fields above are declared without initializers and do
     * not take these values.
     */
    public static final String DEFAULT_CONTROLSNAME = "";
    public static final String DEFAULT_ENTITYID = "";
    public static final String DEFAULT_PARAMS = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SPM = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final String DEFAULT_XPATH = "";

    public AntTrackerClickNodePB()
    {
        super();
    }

    /**
     * After the superclass copy, a null source returns early. Otherwise each field reference is
     * assigned directly, so both instances share immutable String and Long values.
     */
    public AntTrackerClickNodePB(AntTrackerClickNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.controlsName = copy.controlsName;
        this.entityId = copy.entityId;
        this.params = copy.params;
        this.scm = copy.scm;
        this.spm = copy.spm;
        this.timestamp = copy.timestamp;
        this.xPath = copy.xPath;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerClickNodePB))
        {
            return false;
        }
        AntTrackerClickNodePB that = (AntTrackerClickNodePB) obj;
        // Uses the inherited two-argument equals on each field in tag order, stopping at the first
        // mismatch; the cached hashCode takes no part.
        return (equals(this.controlsName, that.controlsName))
            && (equals(this.entityId, that.entityId))
            && (equals(this.params, that.params))
            && (equals(this.scm, that.scm))
            && (equals(this.spm, that.spm))
            && (equals(this.timestamp, that.timestamp))
            && (equals(this.xPath, that.xPath));
    }

    @Override
    public final int hashCode()
    {
        // hashCode is a cache held by the superclass, with 0 meaning not yet computed. For
        // example, with only xPath set to "a", the six earlier fields give 0 and the result is
        // 37*0 + 97 = 97, which is stored. Once a nonzero value is stored, later calls return it
        // without reading the fields again.
        int result = hashCode;
        if (result == 0)
        {
            result = (controlsName != null ? controlsName.hashCode() : 0);
            result = (37 * result) + (entityId != null ? entityId.hashCode() : 0);
            result = (37 * result) + (params != null ? params.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            result = (37 * result) + (xPath != null ? xPath.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerClickNodePB fillTagValue(int tag, Object value)
    {
        // Casts value to the type of the field for that tag: a wrong type throws
        // ClassCastException, and null sets the field to null. An unknown tag changes nothing, and
        // this is returned so calls can be chained.
        switch (tag)
        {
            case TAG_CONTROLSNAME:
                controlsName = (String) value;
                break;
            case TAG_ENTITYID:
                entityId = (String) value;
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
            case TAG_XPATH:
                xPath = (String) value;
                break;
        }
        return this;
    }
}
