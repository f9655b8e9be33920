/*
 * Holds the values of one click as a Wire protobuf message with 28 tagged fields: mostly strings,
 * plus a Boolean clickable and four 32-bit integers for height, width, xPos and yPos. Tags 1 to 28
 * run in the order the fields are declared, and the TAG_ constants, annotations, copy constructor,
 * equals, hashCode and fillTagValue all list the fields in that same order. Callers either assign
 * the public fields or pass tag and value pairs to fillTagValue. hashCode is computed over all 28
 * fields and kept in the cache inherited from Message.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerClickEventFieldsPB extends Message
{
    public static final int TAG_ABTEST = 1;
    public static final int TAG_ACCESSIBILITYINFO = 2;
    public static final int TAG_ACTIONSEQ = 3;
    public static final int TAG_ACTIONTOKEN = 4;
    public static final int TAG_APPID = 5;
    public static final int TAG_BEHAVIORTYPE = 6;
    public static final int TAG_CLICKABLE = 7;
    public static final int TAG_COMBINETYPE = 8;
    public static final int TAG_CONTROLSNAME = 9;
    public static final int TAG_ENTITYID = 10;
    public static final int TAG_EXTPARAMS = 11;
    public static final int TAG_HEIGHT = 12;
    public static final int TAG_MANUALGPATH = 13;
    public static final int TAG_PAGENAME = 14;
    public static final int TAG_PAGESCM = 15;
    public static final int TAG_PAGESEQ = 16;
    public static final int TAG_PAGESPM = 17;
    public static final int TAG_PAGESUBNAME = 18;
    public static final int TAG_PAGETYPE = 19;
    public static final int TAG_SCM = 20;
    public static final int TAG_SDKPARAMS = 21;
    public static final int TAG_SELECTOR = 22;
    public static final int TAG_SPM = 23;
    public static final int TAG_SPMPARAMS = 24;
    public static final int TAG_WIDTH = 25;
    public static final int TAG_XPOS = 26;
    public static final int TAG_XPATH = 27;
    public static final int TAG_YPOS = 28;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String abTest;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String accessibilityInfo;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String actionSeq;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String actionToken;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String behaviorType;

    /**
     * A Boolean rather than boolean, so it has three states: null when never set, true and false.
     */
    @ProtoField(tag = 7, type = Message.Datatype.BOOL)
    public Boolean clickable;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String combineType;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String controlsName;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String entityId;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String extParams;

    /**
     * height, width, xPos and yPos are the four INT32 fields, and their boxed Integer values are
     * null until set.
     */
    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public Integer height;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String manualGpath;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 15, type = Message.Datatype.STRING)
    public String pageScm;

    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public String pageSpm;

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

    @ProtoField(tag = 25, type = Message.Datatype.INT32)
    public Integer width;

    /**
     * xPos (tag 26) and xpath (tag 27) differ in more than case: one is an Integer and the other a
     * String, each with its own tag constant and DEFAULT_ constant.
     */
    @ProtoField(tag = 26, type = Message.Datatype.INT32)
    public Integer xPos;

    @ProtoField(tag = 27, type = Message.Datatype.STRING)
    public String xpath;

    @ProtoField(tag = 28, type = Message.Datatype.INT32)
    public Integer yPos;

    /**
     * Nothing in this class writes these defaults into the fields; they stay null on a new
     * message.
     */
    public static final String DEFAULT_ABTEST = "";
    public static final String DEFAULT_ACCESSIBILITYINFO = "";
    public static final String DEFAULT_ACTIONSEQ = "";
    public static final String DEFAULT_ACTIONTOKEN = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    /**
     * The only Boolean default; a value of false here is distinct from clickable being null.
     */
    public static final Boolean DEFAULT_CLICKABLE = false;
    public static final String DEFAULT_COMBINETYPE = "";
    public static final String DEFAULT_CONTROLSNAME = "";
    public static final String DEFAULT_ENTITYID = "";
    public static final String DEFAULT_EXTPARAMS = "";
    public static final Integer DEFAULT_HEIGHT = 0;
    public static final String DEFAULT_MANUALGPATH = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESCM = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESPM = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_PAGETYPE = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SDKPARAMS = "";
    public static final String DEFAULT_SELECTOR = "";
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_SPMPARAMS = "";
    public static final Integer DEFAULT_WIDTH = 0;
    public static final Integer DEFAULT_XPOS = 0;
    public static final String DEFAULT_XPATH = "";
    public static final Integer DEFAULT_YPOS = 0;

    public AntTrackerClickEventFieldsPB()
    {
        super();
    }

    public AntTrackerClickEventFieldsPB(AntTrackerClickEventFieldsPB copy)
    {
        super(copy);
        // super(copy) runs first, and a null copy then returns at once, leaving all 28 fields
        // null.
        if (copy == null)
        {
            return;
        }
        // Values are assigned by reference; String, Boolean and Integer are immutable, so sharing
        // them lets neither message change the other's values.
        this.abTest = copy.abTest;
        this.accessibilityInfo = copy.accessibilityInfo;
        this.actionSeq = copy.actionSeq;
        this.actionToken = copy.actionToken;
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.clickable = copy.clickable;
        this.combineType = copy.combineType;
        this.controlsName = copy.controlsName;
        this.entityId = copy.entityId;
        this.extParams = copy.extParams;
        this.height = copy.height;
        this.manualGpath = copy.manualGpath;
        this.pageName = copy.pageName;
        this.pageScm = copy.pageScm;
        this.pageSeq = copy.pageSeq;
        this.pageSpm = copy.pageSpm;
        this.pageSubName = copy.pageSubName;
        this.pageType = copy.pageType;
        this.scm = copy.scm;
        this.sdkParams = copy.sdkParams;
        this.selector = copy.selector;
        this.spm = copy.spm;
        this.spmParams = copy.spmParams;
        this.width = copy.width;
        this.xPos = copy.xPos;
        this.xpath = copy.xpath;
        this.yPos = copy.yPos;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // The same-instance shortcut skips all 28 comparisons.
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerClickEventFieldsPB))
        {
            return false;
        }
        AntTrackerClickEventFieldsPB that = (AntTrackerClickEventFieldsPB) obj;
        // The && chain stops at the first field that differs, in declaration order; another class
        // fails the instanceof test above, and because this class is final no subclass can reach
        // this point.
        return (equals(this.abTest, that.abTest))
            && (equals(this.accessibilityInfo, that.accessibilityInfo))
            && (equals(this.actionSeq, that.actionSeq))
            && (equals(this.actionToken, that.actionToken))
            && (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.clickable, that.clickable))
            && (equals(this.combineType, that.combineType))
            && (equals(this.controlsName, that.controlsName))
            && (equals(this.entityId, that.entityId))
            && (equals(this.extParams, that.extParams))
            && (equals(this.height, that.height))
            && (equals(this.manualGpath, that.manualGpath))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageScm, that.pageScm))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSpm, that.pageSpm))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.pageType, that.pageType))
            && (equals(this.scm, that.scm))
            && (equals(this.sdkParams, that.sdkParams))
            && (equals(this.selector, that.selector))
            && (equals(this.spm, that.spm))
            && (equals(this.spmParams, that.spmParams))
            && (equals(this.width, that.width))
            && (equals(this.xPos, that.xPos))
            && (equals(this.xpath, that.xpath))
            && (equals(this.yPos, that.yPos));
    }

    @Override
    public final int hashCode()
    {
        // Zero in the cache means not computed, so a message with every field null hashes to 0 and
        // is recomputed on each call; assigning a field after the first call leaves the earlier
        // value cached.
        int result = hashCode;
        if (result == 0)
        {
            // Over 28 steps of 37 * result the int arithmetic wraps on overflow as Java defines,
            // so the hash can be negative.
            result = (abTest != null ? abTest.hashCode() : 0);
            result = (37 * result) + (accessibilityInfo != null ? accessibilityInfo.hashCode() : 0);
            result = (37 * result) + (actionSeq != null ? actionSeq.hashCode() : 0);
            result = (37 * result) + (actionToken != null ? actionToken.hashCode() : 0);
            result = (37 * result) + (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            // Boolean.hashCode gives 1231 for true and 1237 for false, so clickable = true alone
            // yields 1231 multiplied by 37 twenty-one more times, wrapped to an int.
            result = (37 * result) + (clickable != null ? clickable.hashCode() : 0);
            result = (37 * result) + (combineType != null ? combineType.hashCode() : 0);
            result = (37 * result) + (controlsName != null ? controlsName.hashCode() : 0);
            result = (37 * result) + (entityId != null ? entityId.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (height != null ? height.hashCode() : 0);
            result = (37 * result) + (manualGpath != null ? manualGpath.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageScm != null ? pageScm.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSpm != null ? pageSpm.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (pageType != null ? pageType.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (sdkParams != null ? sdkParams.hashCode() : 0);
            result = (37 * result) + (selector != null ? selector.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (spmParams != null ? spmParams.hashCode() : 0);
            // Integer.hashCode is the value itself, so width = 5 as the only set field gives 5 *
            // 37 * 37 * 37 = 253265 after the last three steps.
            result = (37 * result) + (width != null ? width.hashCode() : 0);
            result = (37 * result) + (xPos != null ? xPos.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // yPos is folded in last, so yPos = 7 alone hashes to exactly 7.
            result = (37 * result) + (yPos != null ? yPos.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerClickEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Tags 1 to 28 each reach one case; any other tag falls through and the message is
        // returned unchanged.
        switch (tag)
        {
            case TAG_ABTEST:
                abTest = (String) value;
                break;
            case TAG_ACCESSIBILITYINFO:
                accessibilityInfo = (String) value;
                break;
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
            // clickable needs a Boolean and the four integer tags need an Integer; any other value
            // type throws ClassCastException at the cast.
            case TAG_CLICKABLE:
                clickable = (Boolean) value;
                break;
            case TAG_COMBINETYPE:
                combineType = (String) value;
                break;
            case TAG_CONTROLSNAME:
                controlsName = (String) value;
                break;
            case TAG_ENTITYID:
                entityId = (String) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_HEIGHT:
                height = (Integer) value;
                break;
            case TAG_MANUALGPATH:
                manualGpath = (String) value;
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
            case TAG_WIDTH:
                width = (Integer) value;
                break;
            case TAG_XPOS:
                xPos = (Integer) value;
                break;
            case TAG_XPATH:
                xpath = (String) value;
                break;
            case TAG_YPOS:
                yPos = (Integer) value;
                break;
        }
        // Returns the same instance so calls can be chained.
        return this;
    }
}
