/*
 * Holds one scene record as a Wire protobuf message with seven optional fields, one of them a
 * repeated list of AntTrackerPageNodePB nodes. Values arrive through fillTagValue, which a decoder
 * calls once per tag, or through the copy constructor from another instance. equals and hashCode
 * then compare and hash all seven fields, and the hash is cached in the inherited hashCode field
 * after its first use.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerSceneNodePB extends Message
{
    public static final int TAG_ISEMBEDDED = 1;
    public static final int TAG_NAME = 2;
    public static final int TAG_PAGELIST = 3;
    public static final int TAG_PKGID = 4;
    public static final int TAG_REFERPAGESEQ = 5;
    public static final int TAG_SCENESEQ = 6;
    public static final int TAG_TYPE = 7;

    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean isEmbedded;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String name;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerPageNodePB> pageList;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String pkgId;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String referPageSeq;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String sceneSeq;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String type;

    /**
     * Fields start as null whatever these constants hold, since no code in this class assigns them
     * to the fields.
     */
    public static final Boolean DEFAULT_ISEMBEDDED = false;
    public static final String DEFAULT_NAME = "";
    public static final List<AntTrackerPageNodePB> DEFAULT_PAGELIST = Collections.emptyList();
    public static final String DEFAULT_PKGID = "";
    public static final String DEFAULT_REFERPAGESEQ = "";
    public static final String DEFAULT_SCENESEQ = "";
    public static final String DEFAULT_TYPE = "";

    public AntTrackerSceneNodePB()
    {
        super();
    }

    public AntTrackerSceneNodePB(AntTrackerSceneNodePB copy)
    {
        // The base constructor runs before the null check, so a null source yields an instance
        // with every field left null instead of throwing.
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.isEmbedded = copy.isEmbedded;
        this.name = copy.name;
        // Only the list goes through Message.copyOf; the remaining fields are Strings and a
        // Boolean, assigned by reference.
        this.pageList = Message.copyOf(copy.pageList);
        this.pkgId = copy.pkgId;
        this.referPageSeq = copy.referPageSeq;
        this.sceneSeq = copy.sceneSeq;
        this.type = copy.type;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerSceneNodePB))
        {
            return false;
        }
        AntTrackerSceneNodePB that = (AntTrackerSceneNodePB) obj;
        // The class is final, so instanceof matches exactly this type; each field is compared with
        // the inherited two-argument equals helper, in declaration order.
        return (equals(this.isEmbedded, that.isEmbedded))
            && (equals(this.name, that.name))
            && (equals(this.pageList, that.pageList))
            && (equals(this.pkgId, that.pkgId))
            && (equals(this.referPageSeq, that.referPageSeq))
            && (equals(this.sceneSeq, that.sceneSeq))
            && (equals(this.type, that.type));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero marks the hash as not yet computed. With every field null the running value goes 0,
        // 0, 1, 37, 1369, 50653 and ends at 1874161, because a null list adds 1 while a null
        // scalar adds 0.
        if (result == 0)
        {
            result = (isEmbedded != null ? isEmbedded.hashCode() : 0);
            result = (37 * result) + (name != null ? name.hashCode() : 0);
            result = (37 * result) + (pageList != null ? pageList.hashCode() : 1);
            result = (37 * result) + (pkgId != null ? pkgId.hashCode() : 0);
            result = (37 * result) + (referPageSeq != null ? referPageSeq.hashCode() : 0);
            result = (37 * result) + (sceneSeq != null ? sceneSeq.hashCode() : 0);
            result = (37 * result) + (type != null ? type.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerSceneNodePB fillTagValue(int tag, Object value)
    {
        // Unknown tags fall through and leave the message unchanged, and a value of the wrong type
        // throws ClassCastException. Returning this lets a caller chain calls.
        switch (tag)
        {
            case TAG_ISEMBEDDED:
                isEmbedded = (Boolean) value;
                break;
            case TAG_NAME:
                name = (String) value;
                break;
            case TAG_PAGELIST:
                // Here the list is wrapped with Message.immutableCopyOf, unlike the Message.copyOf
                // path in the copy constructor.
                pageList = Message.immutableCopyOf((List<AntTrackerPageNodePB>) value);
                break;
            case TAG_PKGID:
                pkgId = (String) value;
                break;
            case TAG_REFERPAGESEQ:
                referPageSeq = (String) value;
                break;
            case TAG_SCENESEQ:
                sceneSeq = (String) value;
                break;
            case TAG_TYPE:
                type = (String) value;
                break;
        }
        return this;
    }
}
