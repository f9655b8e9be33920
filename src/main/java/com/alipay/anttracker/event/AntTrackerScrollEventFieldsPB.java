/*
 * Carries the fields of a scroll event as a Wire protobuf message: eleven strings plus four 64-bit
 * values for the X and Y offsets and speeds. A decoder fills it one tag at a time through
 * fillTagValue, or a caller clones an existing instance with the copy constructor. equals compares
 * all fifteen fields, and hashCode folds them in declaration order with multiplier 37, caching the
 * result in the inherited hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerScrollEventFieldsPB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_BEHAVIORTYPE = 2;
    public static final int TAG_EXTPARAMS = 3;
    public static final int TAG_OFFSETX = 4;
    public static final int TAG_OFFSETY = 5;
    public static final int TAG_PAGENAME = 6;
    public static final int TAG_PAGESEQ = 7;
    public static final int TAG_PAGESUBNAME = 8;
    public static final int TAG_SCM = 9;
    public static final int TAG_SCROLLSEQ = 10;
    public static final int TAG_SCROLLTOKEN = 11;
    public static final int TAG_SPEEDX = 12;
    public static final int TAG_SPEEDY = 13;
    public static final int TAG_SPM = 14;
    public static final int TAG_XPATH = 15;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String behaviorType;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String extParams;

    /**
     * Boxed Long, so an absent offset stays null and equals treats it as different from an
     * explicit 0; the same holds for offsetY, speedX and speedY.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public Long offsetX;

    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public Long offsetY;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String scrollSeq;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String scrollToken;

    @ProtoField(tag = 12, type = Message.Datatype.INT64)
    public Long speedX;

    @ProtoField(tag = 13, type = Message.Datatype.INT64)
    public Long speedY;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 15, type = Message.Datatype.STRING)
    public String xpath;

    /**
     * No code in this class applies these defaults to the fields, so a new instance has every
     * field null.
     */
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final String DEFAULT_EXTPARAMS = "";
    public static final Long DEFAULT_OFFSETX = 0L;
    public static final Long DEFAULT_OFFSETY = 0L;
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SCROLLSEQ = "";
    public static final String DEFAULT_SCROLLTOKEN = "";
    public static final Long DEFAULT_SPEEDX = 0L;
    public static final Long DEFAULT_SPEEDY = 0L;
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_XPATH = "";

    public AntTrackerScrollEventFieldsPB()
    {
        super();
    }

    public AntTrackerScrollEventFieldsPB(AntTrackerScrollEventFieldsPB copy)
    {
        // super runs before the null check, so a null source still goes through the base
        // constructor and leaves every field null.
        super(copy);
        if (copy == null)
        {
            return;
        }
        // Every field is a String or a Long, both immutable, so sharing the references leaves the
        // copy with no mutable state in common with the source.
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.extParams = copy.extParams;
        this.offsetX = copy.offsetX;
        this.offsetY = copy.offsetY;
        this.pageName = copy.pageName;
        this.pageSeq = copy.pageSeq;
        this.pageSubName = copy.pageSubName;
        this.scm = copy.scm;
        this.scrollSeq = copy.scrollSeq;
        this.scrollToken = copy.scrollToken;
        this.speedX = copy.speedX;
        this.speedY = copy.speedY;
        this.spm = copy.spm;
        this.xpath = copy.xpath;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerScrollEventFieldsPB))
        {
            return false;
        }
        AntTrackerScrollEventFieldsPB that = (AntTrackerScrollEventFieldsPB) obj;
        // Fields are compared in declaration order and the chain stops at the first mismatch; two
        // instances with all fields null are equal.
        return (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.extParams, that.extParams))
            && (equals(this.offsetX, that.offsetX))
            && (equals(this.offsetY, that.offsetY))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.scm, that.scm))
            && (equals(this.scrollSeq, that.scrollSeq))
            && (equals(this.scrollToken, that.scrollToken))
            && (equals(this.speedX, that.speedX))
            && (equals(this.speedY, that.speedY))
            && (equals(this.spm, that.spm))
            && (equals(this.xpath, that.xpath));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero means no hash is cached yet. If every field is null the result stays 0, and because
        // a stored 0 still reads as not computed, each call recomputes it. With only speedY set to
        // 2, the value is 0 up to speedY, becomes 2, then 74 after spm and 2738 after xpath.
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            // With many non-null fields the products wrap on int overflow, so the hash can be
            // negative.
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (offsetX != null ? offsetX.hashCode() : 0);
            result = (37 * result) + (offsetY != null ? offsetY.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (scrollSeq != null ? scrollSeq.hashCode() : 0);
            result = (37 * result) + (scrollToken != null ? scrollToken.hashCode() : 0);
            result = (37 * result) + (speedX != null ? speedX.hashCode() : 0);
            result = (37 * result) + (speedY != null ? speedY.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // Once stored, this value is returned as is, so fields should be set before the
            // message is first hashed or put into a hash-based collection.
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerScrollEventFieldsPB fillTagValue(int tag, Object value)
    {
        // A tag outside 1 to 15 is ignored and the message is returned unchanged; the four Long
        // tags need a boxed Long, and an Integer value would throw ClassCastException.
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_OFFSETX:
                offsetX = (Long) value;
                break;
            case TAG_OFFSETY:
                offsetY = (Long) value;
                break;
            case TAG_PAGENAME:
                pageName = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_PAGESUBNAME:
                pageSubName = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SCROLLSEQ:
                scrollSeq = (String) value;
                break;
            case TAG_SCROLLTOKEN:
                scrollToken = (String) value;
                break;
            case TAG_SPEEDX:
                speedX = (Long) value;
                break;
            case TAG_SPEEDY:
                speedY = (Long) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_XPATH:
                xpath = (String) value;
                break;
        }
        // Returns this so a decoder can chain further calls.
        return this;
    }
}
