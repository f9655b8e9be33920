/*
 * Holds one application node as a Wire protobuf message: five strings, a 64-bit timestamp and a
 * repeated list of AntTrackerSceneNodePB messages, so scene messages nest inside it. It is filled
 * by assigning fields or through fillTagValue, and the copy constructor clones it. The list is
 * handled apart from the scalar fields at each step: it passes through Message.copyOf when copied
 * and Message.immutableCopyOf when set by tag, and it hashes to 1 rather than 0 when null. equals
 * and the cached hashCode both cover all seven fields.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerAppNodePB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_REFERPAGESEQ = 2;
    public static final int TAG_SCENELIST = 3;
    public static final int TAG_SCENEPARAMS = 4;
    public static final int TAG_SCHEMEURL = 5;
    public static final int TAG_STARTPARAMS = 6;
    public static final int TAG_TIMESTAMP = 7;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String referPageSeq;

    /**
     * The only field with no Datatype given; its elements are AntTrackerSceneNodePB messages
     * rather than scalars.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerSceneNodePB> sceneList;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String sceneParams;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String schemeUrl;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String startParams;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public Long timestamp;

    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_REFERPAGESEQ = "";
    /**
     * Collections.emptyList() is a shared unmodifiable list; nothing in this class assigns it to
     * sceneList, which starts null.
     */
    public static final List<AntTrackerSceneNodePB> DEFAULT_SCENELIST = Collections.emptyList();
    public static final String DEFAULT_SCENEPARAMS = "";
    public static final String DEFAULT_SCHEMEURL = "";
    public static final String DEFAULT_STARTPARAMS = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;

    public AntTrackerAppNodePB()
    {
        super();
    }

    public AntTrackerAppNodePB(AntTrackerAppNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.appId = copy.appId;
        this.referPageSeq = copy.referPageSeq;
        // Only the list goes through Message.copyOf; the other fields copy their references, and
        // String and Long are immutable.
        this.sceneList = Message.copyOf(copy.sceneList);
        this.sceneParams = copy.sceneParams;
        this.schemeUrl = copy.schemeUrl;
        this.startParams = copy.startParams;
        this.timestamp = copy.timestamp;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerAppNodePB))
        {
            return false;
        }
        AntTrackerAppNodePB that = (AntTrackerAppNodePB) obj;
        return (equals(this.appId, that.appId))
            && (equals(this.referPageSeq, that.referPageSeq))
            && (equals(this.sceneList, that.sceneList))
            && (equals(this.sceneParams, that.sceneParams))
            && (equals(this.schemeUrl, that.schemeUrl))
            && (equals(this.startParams, that.startParams))
            && (equals(this.timestamp, that.timestamp));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // The stored result is reused while it is non-zero, and it is not reset when a public
        // field is reassigned.
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (referPageSeq != null ? referPageSeq.hashCode() : 0);
            // Null hashes to 1 here, the same as the hashCode of an empty List, so a null list and
            // an empty one add the same amount; with every field null the steps give 0, 0, 1, 37,
            // 1369, 50653 and finally 1874161.
            result = (37 * result) + (sceneList != null ? sceneList.hashCode() : 1);
            result = (37 * result) + (sceneParams != null ? sceneParams.hashCode() : 0);
            result = (37 * result) + (schemeUrl != null ? schemeUrl.hashCode() : 0);
            result = (37 * result) + (startParams != null ? startParams.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerAppNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_REFERPAGESEQ:
                referPageSeq = (String) value;
                break;
            case TAG_SCENELIST:
                // The unchecked cast cannot check element types at runtime, so a list holding
                // other objects would only fail later when an element is read as
                // AntTrackerSceneNodePB.
                sceneList = Message.immutableCopyOf((List<AntTrackerSceneNodePB>) value);
                break;
            case TAG_SCENEPARAMS:
                sceneParams = (String) value;
                break;
            case TAG_SCHEMEURL:
                schemeUrl = (String) value;
                break;
            case TAG_STARTPARAMS:
                startParams = (String) value;
                break;
            case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
        }
        // Returning this lets calls be chained; tags other than 1 to 7 are ignored.
        return this;
    }
}
