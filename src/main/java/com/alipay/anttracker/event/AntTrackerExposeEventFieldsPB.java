/*
 * Carries the fields of one exposure event as a Wire protobuf message with 27 tagged fields:
 * mostly strings, plus two Boolean flags, three Integer values and one Long. A decoder fills it
 * one tag at a time through fillTagValue, and the copy constructor clones another instance. equals
 * and hashCode both cover all 27 fields in tag order. Adding a field therefore means extending the
 * TAG_ constants, the annotations, the copy constructor, equals, hashCode and the switch together.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerExposeEventFieldsPB extends Message
{
    /**
     * Tags run from 1 to 27 in declaration order with no gaps, matching each ProtoField
     * annotation. fillTagValue dispatches on these constants, so a renumbered tag has to change in
     * both places.
     */
    public static final int TAG_ABTEST = 1;
    public static final int TAG_APPID = 2;
    public static final int TAG_BEHAVIORTYPE = 3;
    public static final int TAG_CLICKSEQ = 4;
    public static final int TAG_CLICKED = 5;
    public static final int TAG_COMBINETYPE = 6;
    public static final int TAG_ENTITYID = 7;
    public static final int TAG_EXPOSECOUNT = 8;
    public static final int TAG_EXPOSEPERCENT = 9;
    public static final int TAG_EXPOSESEQ = 10;
    public static final int TAG_EXPOSETIME = 11;
    public static final int TAG_EXPOSETOKEN = 12;
    public static final int TAG_EXTPARAMS = 13;
    public static final int TAG_HEIGHT = 14;
    public static final int TAG_ISFIRST = 15;
    public static final int TAG_PAGENAME = 16;
    public static final int TAG_PAGESEQ = 17;
    public static final int TAG_PAGESUBNAME = 18;
    public static final int TAG_PAGETYPE = 19;
    public static final int TAG_SCM = 20;
    public static final int TAG_SDKPARAMS = 21;
    public static final int TAG_SELECTOR = 22;
    public static final int TAG_SPM = 23;
    public static final int TAG_SPMPARAMS = 24;
    public static final int TAG_TEXT = 25;
    public static final int TAG_WIDTH = 26;
    public static final int TAG_XPATH = 27;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String abTest;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String behaviorType;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String clickSeq;

    /**
     * clicked and isFirst are boxed Booleans, so each holds true, false or null. In hashCode, true
     * adds 1231, false adds 1237 and null adds 0, so false and unset hash differently.
     */
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public Boolean clicked;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String combineType;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String entityId;

    /**
     * exposeCount, height and width are INT32 fields boxed as Integer, and fillTagValue casts
     * their incoming values to Integer.
     */
    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public Integer exposeCount;

    /**
     * exposePercent is a string here, while AntTrackerExposeNodePB declares a field of the same
     * name as INT32, so a value moved between the two messages needs a conversion.
     */
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String exposePercent;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String exposeSeq;

    /**
     * exposeTime is INT64 here and fillTagValue expects a Long for it, whereas the node message
     * stores exposeTime as an INT32 Integer.
     */
    @ProtoField(tag = 11, type = Message.Datatype.INT64)
    public Long exposeTime;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String exposeToken;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String extParams;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public Integer height;

    @ProtoField(tag = 15, type = Message.Datatype.BOOL)
    public Boolean isFirst;

    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 18, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 19, type = Message.Datatype.STRING)
    public String pageType;

    @ProtoField(tag = 20, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 21, type = Message.Datatype.STRING)
    public String sdkParams;

    @ProtoField(tag = 22, type = Message.Datatype.STRING)
    public String selector;

    @ProtoField(tag = 23, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 24, type = Message.Datatype.STRING)
    public String spmParams;

    @ProtoField(tag = 25, type = Message.Datatype.STRING)
    public String text;

    @ProtoField(tag = 26, type = Message.Datatype.INT32)
    public Integer width;

    /**
     * The field is spelled xpath here, while the click message spells it xPath; code that reads
     * both by name has to use each spelling.
     */
    @ProtoField(tag = 27, type = Message.Datatype.STRING)
    public String xpath;

    /**
     * Defaults are empty strings, false and zero. The fields above have no initializers and do not
     * take these values.
     */
    public static final String DEFAULT_ABTEST = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final String DEFAULT_CLICKSEQ = "";
    public static final Boolean DEFAULT_CLICKED = false;
    public static final String DEFAULT_COMBINETYPE = "";
    public static final String DEFAULT_ENTITYID = "";
    public static final Integer DEFAULT_EXPOSECOUNT = 0;
    public static final String DEFAULT_EXPOSEPERCENT = "";
    public static final String DEFAULT_EXPOSESEQ = "";
    public static final Long DEFAULT_EXPOSETIME = 0L;
    public static final String DEFAULT_EXPOSETOKEN = "";
    public static final String DEFAULT_EXTPARAMS = "";
    public static final Integer DEFAULT_HEIGHT = 0;
    public static final Boolean DEFAULT_ISFIRST = false;
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_PAGETYPE = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SDKPARAMS = "";
    public static final String DEFAULT_SELECTOR = "";
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_SPMPARAMS = "";
    public static final String DEFAULT_TEXT = "";
    public static final Integer DEFAULT_WIDTH = 0;
    public static final String DEFAULT_XPATH = "";

    public AntTrackerExposeEventFieldsPB()
    {
        super();
    }

    /**
     * The superclass copy runs first. A null source then returns early, before any field is
     * touched.
     */
    public AntTrackerExposeEventFieldsPB(AntTrackerExposeEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        // Each assignment shares the reference. Every field type here (String, Boolean, Integer,
        // Long) is immutable, so the two instances cannot change each other's values through these
        // references.
        this.abTest = copy.abTest;
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.clickSeq = copy.clickSeq;
        this.clicked = copy.clicked;
        this.combineType = copy.combineType;
        this.entityId = copy.entityId;
        this.exposeCount = copy.exposeCount;
        this.exposePercent = copy.exposePercent;
        this.exposeSeq = copy.exposeSeq;
        this.exposeTime = copy.exposeTime;
        this.exposeToken = copy.exposeToken;
        this.extParams = copy.extParams;
        this.height = copy.height;
        this.isFirst = copy.isFirst;
        this.pageName = copy.pageName;
        this.pageSeq = copy.pageSeq;
        this.pageSubName = copy.pageSubName;
        this.pageType = copy.pageType;
        this.scm = copy.scm;
        this.sdkParams = copy.sdkParams;
        this.selector = copy.selector;
        this.spm = copy.spm;
        this.spmParams = copy.spmParams;
        this.text = copy.text;
        this.width = copy.width;
        this.xpath = copy.xpath;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerExposeEventFieldsPB))
        {
            return false;
        }
        AntTrackerExposeEventFieldsPB that = (AntTrackerExposeEventFieldsPB) obj;
        // Compares all 27 fields with the inherited two-argument equals, in tag order, and returns
        // false at the first difference. Because both the class and this method are final, the
        // instanceof check cannot become asymmetric through a subclass.
        return (equals(this.abTest, that.abTest))
            && (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.clickSeq, that.clickSeq))
            && (equals(this.clicked, that.clicked))
            && (equals(this.combineType, that.combineType))
            && (equals(this.entityId, that.entityId))
            && (equals(this.exposeCount, that.exposeCount))
            && (equals(this.exposePercent, that.exposePercent))
            && (equals(this.exposeSeq, that.exposeSeq))
            && (equals(this.exposeTime, that.exposeTime))
            && (equals(this.exposeToken, that.exposeToken))
            && (equals(this.extParams, that.extParams))
            && (equals(this.height, that.height))
            && (equals(this.isFirst, that.isFirst))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.pageType, that.pageType))
            && (equals(this.scm, that.scm))
            && (equals(this.sdkParams, that.sdkParams))
            && (equals(this.selector, that.selector))
            && (equals(this.spm, that.spm))
            && (equals(this.spmParams, that.spmParams))
            && (equals(this.text, that.text))
            && (equals(this.width, that.width))
            && (equals(this.xpath, that.xpath));
    }

    @Override
    public final int hashCode()
    {
        // Starts from the superclass cache field, where 0 means not yet computed. For example,
        // with only width set to 5, the 25 earlier fields give 0, width makes it 5, and xpath
        // makes it 37*5 + 0 = 185.
        int result = hashCode;
        if (result == 0)
        {
            // The first field seeds the total, and each later field multiplies the running total
            // by 37 before adding its own hash. Equal values placed in different fields therefore
            // give different results, and int arithmetic wraps silently on overflow.
            result = (abTest != null ? abTest.hashCode() : 0);
            result = (37 * result) + (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (clickSeq != null ? clickSeq.hashCode() : 0);
            result = (37 * result) + (clicked != null ? clicked.hashCode() : 0);
            result = (37 * result) + (combineType != null ? combineType.hashCode() : 0);
            result = (37 * result) + (entityId != null ? entityId.hashCode() : 0);
            result = (37 * result) + (exposeCount != null ? exposeCount.hashCode() : 0);
            result = (37 * result) + (exposePercent != null ? exposePercent.hashCode() : 0);
            result = (37 * result) + (exposeSeq != null ? exposeSeq.hashCode() : 0);
            result = (37 * result) + (exposeTime != null ? exposeTime.hashCode() : 0);
            result = (37 * result) + (exposeToken != null ? exposeToken.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (height != null ? height.hashCode() : 0);
            result = (37 * result) + (isFirst != null ? isFirst.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (pageType != null ? pageType.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (sdkParams != null ? sdkParams.hashCode() : 0);
            result = (37 * result) + (selector != null ? selector.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (spmParams != null ? spmParams.hashCode() : 0);
            result = (37 * result) + (text != null ? text.hashCode() : 0);
            result = (37 * result) + (width != null ? width.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // Only a nonzero result acts as a cache, because 0 is read as not computed. An
            // instance whose fields all hash to 0, such as one with every field null, recomputes
            // on each call.
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerExposeEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Each case casts value to its field's type, so a mismatched type throws
        // ClassCastException and null sets the field to null.
        switch (tag)
        {
            case TAG_ABTEST:
                abTest = (String) value;
                break;
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            case TAG_CLICKSEQ:
                clickSeq = (String) value;
                break;
            // Boolean fields need a Boolean value; a string such as "true" would fail the cast.
            case TAG_CLICKED:
                clicked = (Boolean) value;
                break;
            case TAG_COMBINETYPE:
                combineType = (String) value;
                break;
            case TAG_ENTITYID:
                entityId = (String) value;
                break;
            // exposeCount, height and width take Integer; a Long value for any of them throws
            // ClassCastException.
            case TAG_EXPOSECOUNT:
                exposeCount = (Integer) value;
                break;
            case TAG_EXPOSEPERCENT:
                exposePercent = (String) value;
                break;
            case TAG_EXPOSESEQ:
                exposeSeq = (String) value;
                break;
            // exposeTime takes a Long here, unlike the Integer exposeTime in
            // AntTrackerExposeNodePB.
            case TAG_EXPOSETIME:
                exposeTime = (Long) value;
                break;
            case TAG_EXPOSETOKEN:
                exposeToken = (String) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_HEIGHT:
                height = (Integer) value;
                break;
            case TAG_ISFIRST:
                isFirst = (Boolean) value;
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
            case TAG_PAGETYPE:
                pageType = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SDKPARAMS:
                sdkParams = (String) value;
                break;
            case TAG_SELECTOR:
                selector = (String) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_SPMPARAMS:
                spmParams = (String) value;
                break;
            case TAG_TEXT:
                text = (String) value;
                break;
            case TAG_WIDTH:
                width = (Integer) value;
                break;
            case TAG_XPATH:
                xpath = (String) value;
                break;
        }
        // Unknown tags fall through the switch and leave the message unchanged, and the same
        // instance is returned for chaining.
        return this;
    }
}
