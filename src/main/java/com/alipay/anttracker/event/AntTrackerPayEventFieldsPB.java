/*
 * Holds seven optional string values as a protobuf message for the Wire runtime, each bound to a
 * field number by @ProtoField. Fields are filled either directly or through fillTagValue by tag
 * number, and equals and hashCode then compare and hash all seven values in declaration order. The
 * hash is cached in the inherited hashCode field on first use, so every field should be set before
 * the instance is hashed or used as a key.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerPayEventFieldsPB extends Message
{
    public static final int TAG_LINKTOKEN = 1;
    public static final int TAG_MANUALGPATH = 2;
    public static final int TAG_MANUALPAGEID = 3;
    public static final int TAG_ORDERNO = 4;
    public static final int TAG_PAGESEQ = 5;
    public static final int TAG_PAYSESSION = 6;
    public static final int TAG_TRADENO = 7;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String linkToken;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String manualGpath;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String manualPageId;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String orderNo;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String paySession;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String tradeNo;

    /**
     * Nothing shown assigns these to the fields, so a new instance holds null in all seven until
     * something sets them.
     */
    public static final String DEFAULT_LINKTOKEN = "";
    public static final String DEFAULT_MANUALGPATH = "";
    public static final String DEFAULT_MANUALPAGEID = "";
    public static final String DEFAULT_ORDERNO = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAYSESSION = "";
    public static final String DEFAULT_TRADENO = "";

    public AntTrackerPayEventFieldsPB()
    {
        super();
    }

    public AntTrackerPayEventFieldsPB(AntTrackerPayEventFieldsPB copy)
    {
        super(copy);
        // A null source leaves every field null once the superclass constructor has run.
        if (copy == null)
        {
            return;
        }
        // Sharing references is enough because String is immutable, so later writes to either
        // instance leave the other unchanged.
        this.linkToken = copy.linkToken;
        this.manualGpath = copy.manualGpath;
        this.manualPageId = copy.manualPageId;
        this.orderNo = copy.orderNo;
        this.pageSeq = copy.pageSeq;
        this.paySession = copy.paySession;
        this.tradeNo = copy.tradeNo;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // This test is also false for a null argument, so no separate null check is needed.
        if (!(obj instanceof AntTrackerPayEventFieldsPB))
        {
            return false;
        }
        AntTrackerPayEventFieldsPB that = (AntTrackerPayEventFieldsPB) obj;
        return (equals(this.linkToken, that.linkToken))
            && (equals(this.manualGpath, that.manualGpath))
            && (equals(this.manualPageId, that.manualPageId))
            && (equals(this.orderNo, that.orderNo))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.paySession, that.paySession))
            && (equals(this.tradeNo, that.tradeNo));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero means "not yet computed", so a message whose fields all hash to zero, such as one
        // with every field null, recomputes on each call.
        if (result == 0)
        {
            // Each step multiplies the running value by 37 before adding the next field; with only
            // tradeNo = "a", the earlier zeros stay zero and the result is "a".hashCode() = 97.
            result = (linkToken != null ? linkToken.hashCode() : 0);
            result = (37 * result) + (manualGpath != null ? manualGpath.hashCode() : 0);
            result = (37 * result) + (manualPageId != null ? manualPageId.hashCode() : 0);
            result = (37 * result) + (orderNo != null ? orderNo.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (paySession != null ? paySession.hashCode() : 0);
            result = (37 * result) + (tradeNo != null ? tradeNo.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerPayEventFieldsPB fillTagValue(int tag, Object value)
    {
        // A tag outside 1 to 7 matches no case and leaves the message unchanged; a non-String
        // value throws ClassCastException, and a null value clears the field.
        switch (tag)
        {
            case TAG_LINKTOKEN:
                linkToken = (String) value;
                break;
            case TAG_MANUALGPATH:
                manualGpath = (String) value;
                break;
            case TAG_MANUALPAGEID:
                manualPageId = (String) value;
                break;
            case TAG_ORDERNO:
                orderNo = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_PAYSESSION:
                paySession = (String) value;
                break;
            case TAG_TRADENO:
                tradeNo = (String) value;
                break;
        }
        return this;
    }
}
