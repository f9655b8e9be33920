/*
 * Holds the fields of one input event as a Wire protobuf message with thirteen optional fields:
 * twelve Strings and the Boolean changed. Values arrive one wire tag at a time through
 * fillTagValue, which routes each tag to its field, or all at once through the copy constructor.
 * equals and hashCode both cover the same thirteen fields in tag order, so two messages that
 * compare equal also hash alike. hashCode caches its result in the inherited hashCode field. None
 * of the code here assigns the DEFAULT_ constants to the fields, so an unset field reads as null.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerInputEventFieldsPB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_BEHAVIORTYPE = 2;
    public static final int TAG_CHANGED = 3;
    public static final int TAG_EXTPARAMS = 4;
    public static final int TAG_INPUTTYPE = 5;
    public static final int TAG_PAGENAME = 6;
    public static final int TAG_PAGEREFER = 7;
    public static final int TAG_PAGESUBNAME = 8;
    public static final int TAG_SCM = 9;
    public static final int TAG_SELECTOR = 10;
    public static final int TAG_SPM = 11;
    public static final int TAG_SPMPARAMS = 12;
    public static final int TAG_XPATH = 13;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String behaviorType;

    /**
     * The only non-String field. As a boxed Boolean it has three states: hashCode adds 0 for null,
     * 1237 for false and 1231 for true.
     */
    @ProtoField(tag = 3, type = Message.Datatype.BOOL)
    public Boolean changed;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String extParams;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String inputType;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String pageRefer;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String selector;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String spmParams;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String xpath;

    /**
     * These constants are not assigned to the fields by either constructor or by fillTagValue, so
     * a message built here keeps null in every field it was not given.
     */
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final Boolean DEFAULT_CHANGED = false;
    public static final String DEFAULT_EXTPARAMS = "";
    public static final String DEFAULT_INPUTTYPE = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGEREFER = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SELECTOR = "";
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_SPMPARAMS = "";
    public static final String DEFAULT_XPATH = "";

    public AntTrackerInputEventFieldsPB()
    {
        super();
    }

    /**
     * Java requires super(copy) as the first statement, so the null check can only come after it;
     * with a null copy every field stays null. Strings and Boolean are immutable, so sharing the
     * references gives the new message the same values without tying the two messages' later field
     * changes together.
     */
    public AntTrackerInputEventFieldsPB(AntTrackerInputEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.changed = copy.changed;
        this.extParams = copy.extParams;
        this.inputType = copy.inputType;
        this.pageName = copy.pageName;
        this.pageRefer = copy.pageRefer;
        this.pageSubName = copy.pageSubName;
        this.scm = copy.scm;
        this.selector = copy.selector;
        this.spm = copy.spm;
        this.spmParams = copy.spmParams;
        this.xpath = copy.xpath;
    }

    /**
     * Returns true for the same instance. It returns false for null or any other class, because
     * instanceof fails. Otherwise it compares the fields pairwise with the inherited two-argument
     * equals helper, and && stops at the first field that differs.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerInputEventFieldsPB))
        {
            return false;
        }
        AntTrackerInputEventFieldsPB that = (AntTrackerInputEventFieldsPB) obj;
        return (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.changed, that.changed))
            && (equals(this.extParams, that.extParams))
            && (equals(this.inputType, that.inputType))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageRefer, that.pageRefer))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.scm, that.scm))
            && (equals(this.selector, that.selector))
            && (equals(this.spm, that.spm))
            && (equals(this.spmParams, that.spmParams))
            && (equals(this.xpath, that.xpath));
    }

    /**
     * A value of 0 in the inherited hashCode field means the hash is not yet computed. Each step
     * multiplies the running result by 37 and adds the next field's hash, with null adding 0. With
     * only appId set to a string of hash h, the result is h times 37 to the twelfth power, wrapped
     * to 32 bits. A message whose fields are all null hashes to 0 and is recomputed on every call.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (changed != null ? changed.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (inputType != null ? inputType.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageRefer != null ? pageRefer.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (selector != null ? selector.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (spmParams != null ? spmParams.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // Nothing in this class clears this cache, so later assignments to the public fields
            // are not reflected in the cached value.
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Sets the field whose TAG_ constant equals tag and returns this so calls can chain. A tag
     * outside 1 to 13 matches no case and leaves the message unchanged. The cast throws
     * ClassCastException when value has the wrong type, for example an Integer for TAG_CHANGED. A
     * null value sets the field back to null.
     */
    @Override
    public final AntTrackerInputEventFieldsPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            case TAG_CHANGED:
                changed = (Boolean) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_INPUTTYPE:
                inputType = (String) value;
                break;
            case TAG_PAGENAME:
                pageName = (String) value;
                break;
            case TAG_PAGEREFER:
                pageRefer = (String) value;
                break;
            case TAG_PAGESUBNAME:
                pageSubName = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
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
            case TAG_XPATH:
                xpath = (String) value;
                break;
        }
        return this;
    }
}
