/*
 * Carries the fields of one gesture event as a Wire protobuf message of 14 string fields, tagged 1
 * to 14 in declaration order. A decoder fills it one tag at a time through fillTagValue, and the
 * copy constructor clones another instance. equals and hashCode each visit all 14 fields in tag
 * order. Adding a field means updating the TAG_ constants, the annotation, the copy constructor,
 * equals, hashCode and the switch together.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerGestureEventFieldsPB extends Message
{
    /**
     * Each constant equals the tag in the matching ProtoField annotation. fillTagValue switches on
     * these constants, so the two sets must stay in step.
     */
    public static final int TAG_ACTIONSEQ = 1;
    public static final int TAG_ACTIONTOKEN = 2;
    public static final int TAG_APPID = 3;
    public static final int TAG_BEHAVIORTYPE = 4;
    public static final int TAG_EXTPARAMS = 5;
    public static final int TAG_GESTURETYPE = 6;
    public static final int TAG_PAGENAME = 7;
    public static final int TAG_PAGESCM = 8;
    public static final int TAG_PAGESEQ = 9;
    public static final int TAG_PAGESPM = 10;
    public static final int TAG_PAGESUBNAME = 11;
    public static final int TAG_SCM = 12;
    public static final int TAG_SPM = 13;
    public static final int TAG_XPATH = 14;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String actionSeq;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String actionToken;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String behaviorType;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String extParams;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String gestureType;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String pageName;

    /**
     * pageScm and pageSpm are separate from scm and spm at tags 12 and 13. Each of the four is
     * copied, compared and hashed independently.
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String pageScm;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String pageSpm;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String xpath;

    /**
     * Every default is an empty string. The fields above have no initializers and do not take
     * these values.
     */
    public static final String DEFAULT_ACTIONSEQ = "";
    public static final String DEFAULT_ACTIONTOKEN = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final String DEFAULT_EXTPARAMS = "";
    public static final String DEFAULT_GESTURETYPE = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESCM = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESPM = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_XPATH = "";

    public AntTrackerGestureEventFieldsPB()
    {
        super();
    }

    /**
     * The superclass copy runs first, and a null source then returns before any field is assigned.
     * Otherwise the String references are shared, which is harmless because String is immutable.
     */
    public AntTrackerGestureEventFieldsPB(AntTrackerGestureEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.actionSeq = copy.actionSeq;
        this.actionToken = copy.actionToken;
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.extParams = copy.extParams;
        this.gestureType = copy.gestureType;
        this.pageName = copy.pageName;
        this.pageScm = copy.pageScm;
        this.pageSeq = copy.pageSeq;
        this.pageSpm = copy.pageSpm;
        this.pageSubName = copy.pageSubName;
        this.scm = copy.scm;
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
        if (!(obj instanceof AntTrackerGestureEventFieldsPB))
        {
            return false;
        }
        AntTrackerGestureEventFieldsPB that = (AntTrackerGestureEventFieldsPB) obj;
        // Compares all 14 fields with the inherited two-argument equals and returns false at the
        // first difference. Because the class and this method are final, the instanceof check
        // above stays symmetric.
        return (equals(this.actionSeq, that.actionSeq))
            && (equals(this.actionToken, that.actionToken))
            && (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.extParams, that.extParams))
            && (equals(this.gestureType, that.gestureType))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageScm, that.pageScm))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSpm, that.pageSpm))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.scm, that.scm))
            && (equals(this.spm, that.spm))
            && (equals(this.xpath, that.xpath));
    }

    @Override
    public final int hashCode()
    {
        // The superclass cache is reused unless it is 0. For example, with only spm set to "a",
        // the twelve earlier fields give 0, spm gives 97, and xpath gives 37*97 + 0 = 3589. Each
        // field multiplies the running total by 37 before adding its own hash, and int arithmetic
        // wraps on overflow.
        int result = hashCode;
        if (result == 0)
        {
            result = (actionSeq != null ? actionSeq.hashCode() : 0);
            result = (37 * result) + (actionToken != null ? actionToken.hashCode() : 0);
            result = (37 * result) + (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (gestureType != null ? gestureType.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageScm != null ? pageScm.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSpm != null ? pageSpm.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // A computed value of 0 is stored but still reads as not computed, so such an instance
            // recomputes on every call.
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerGestureEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Every case casts to String, so any non-String value throws ClassCastException and null
        // sets the field to null. An unknown tag leaves the message unchanged, and this is
        // returned for chaining.
        switch (tag)
        {
            case TAG_ACTIONSEQ:
                actionSeq = (String) value;
                break;
            case TAG_ACTIONTOKEN:
                actionToken = (String) value;
                break;
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_GESTURETYPE:
                gestureType = (String) value;
                break;
            case TAG_PAGENAME:
                pageName = (String) value;
                break;
            case TAG_PAGESCM:
                pageScm = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_PAGESPM:
                pageSpm = (String) value;
                break;
            case TAG_PAGESUBNAME:
                pageSubName = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_XPATH:
                xpath = (String) value;
                break;
        }
        return this;
    }
}
