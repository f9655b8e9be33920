/*
 * Holds the string fields of one prompt event as a Wire protobuf message: fifteen optional STRING
 * fields under tags 1 through 15. A decoder or builder sets each field through fillTagValue using
 * the TAG_ constants, which mirror the ProtoField tags. equals and hashCode then compare or hash
 * all fifteen fields in tag order. hashCode caches its result in the hashCode field inherited from
 * Message, and nothing here clears that cache, so fields should be fully set before the message is
 * hashed or put in a hash-based collection.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * A prompt event proto message.
 */
public final class AntTrackerPromptEventFieldsPB extends Message
{
    
    
    /**
     * Each TAG_ constant must equal the tag in the matching ProtoField annotation below.
     * fillTagValue dispatches on these constants, so a mismatch would route a decoded value into
     * the wrong field.
     */
    public static final int TAG_BEHAVIORTYPE = 1;
    
    public static final int TAG_PROMPTTYPE = 2;
    
    public static final int TAG_PROMPTTITLE = 3;
    
    public static final int TAG_PROMPTMSG = 4;
    
    public static final int TAG_CATEGORY = 5;
    
    public static final int TAG_BUTTONS = 6;
    
    public static final int TAG_SPM = 7;
    
    public static final int TAG_SCM = 8;
    
    public static final int TAG_PAGESEQ = 9;
    
    public static final int TAG_PAGENAME = 10;
    
    public static final int TAG_PAGESUBNAME = 11;
    
    public static final int TAG_PAGESPM = 12;
    
    public static final int TAG_PAGESCM = 13;
    
    public static final int TAG_EXTPARAMS = 14;
    
    public static final int TAG_APPID = 15;
    
    
    /**
     * All fields are public and mutable, and each starts as null. None is declared required, so
     * any subset of them may be present.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String behaviorType;
    
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String promptType;
    
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String promptTitle;
    
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String promptMsg;
    
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String category;
    
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String buttons;
    
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String spm;
    
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String scm;
    
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String pageSeq;
    
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String pageName;
    
    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String pageSubName;
    
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String pageSpm;
    
    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String pageScm;
    
    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String extParams;
    
    @ProtoField(tag = 15, type = Message.Datatype.STRING)
    public String appId;
    
    
    /**
     * No constructor here assigns these defaults to the fields, so an unset field reads as null,
     * not as an empty string. Readers that need the proto default must substitute these values
     * themselves.
     */
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final String DEFAULT_PROMPTTYPE = "";
    public static final String DEFAULT_PROMPTTITLE = "";
    public static final String DEFAULT_PROMPTMSG = "";
    public static final String DEFAULT_CATEGORY = "";
    public static final String DEFAULT_BUTTONS = "";
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_PAGESPM = "";
    public static final String DEFAULT_PAGESCM = "";
    public static final String DEFAULT_EXTPARAMS = "";
    public static final String DEFAULT_APPID = "";
    
    
    public AntTrackerPromptEventFieldsPB()
    {
        super();
    }
    
    /**
     * Copies every field from copy by reference, which is enough because Strings are immutable. A
     * null argument is allowed: after the superclass constructor runs, the method returns early
     * and all fields stay null.
     */
    public AntTrackerPromptEventFieldsPB(AntTrackerPromptEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
                 
        this.behaviorType = copy.behaviorType;
                
        this.promptType = copy.promptType;
                
        this.promptTitle = copy.promptTitle;
                
        this.promptMsg = copy.promptMsg;
                
        this.category = copy.category;
                
        this.buttons = copy.buttons;
                
        this.spm = copy.spm;
                
        this.scm = copy.scm;
                
        this.pageSeq = copy.pageSeq;
                
        this.pageName = copy.pageName;
                
        this.pageSubName = copy.pageSubName;
                
        this.pageSpm = copy.pageSpm;
                
        this.pageScm = copy.pageScm;
                
        this.extParams = copy.extParams;
                
        this.appId = copy.appId;
                
    }
    
    /**
     * Two messages are equal only when all fifteen fields match pairwise through the inherited
     * equals(Object, Object) helper, which treats two nulls as equal. A null field therefore never
     * equals an empty string. The identity check short-circuits comparing a message with itself.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerPromptEventFieldsPB))
        {
            return false;
        }
        
        AntTrackerPromptEventFieldsPB that = (AntTrackerPromptEventFieldsPB) obj;
                
        return (equals(this.behaviorType, that.behaviorType))
            && (equals(this.promptType, that.promptType))
            && (equals(this.promptTitle, that.promptTitle))
            && (equals(this.promptMsg, that.promptMsg))
            && (equals(this.category, that.category))
            && (equals(this.buttons, that.buttons))
            && (equals(this.spm, that.spm))
            && (equals(this.scm, that.scm))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.pageSpm, that.pageSpm))
            && (equals(this.pageScm, that.pageScm))
            && (equals(this.extParams, that.extParams))
            && (equals(this.appId, that.appId));
                
    }
    
    /**
     * Combines field hashes as result = 37 * result + fieldHash in tag order, with null
     * contributing 0 and int overflow wrapping silently. Example: with only appId set, every
     * earlier step multiplies zero by 37, so the result is just appId.hashCode(). The cache treats
     * 0 as not yet computed, so a message whose hash works out to 0, such as one with every field
     * null, is rehashed on each call. A field changed after the first call is not reflected in the
     * cached value.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                result = (behaviorType != null ? behaviorType.hashCode() : 0);
                result = (37 * result) + (promptType != null ? promptType.hashCode() : 0);
                result = (37 * result) + (promptTitle != null ? promptTitle.hashCode() : 0);
                result = (37 * result) + (promptMsg != null ? promptMsg.hashCode() : 0);
                result = (37 * result) + (category != null ? category.hashCode() : 0);
                result = (37 * result) + (buttons != null ? buttons.hashCode() : 0);
                result = (37 * result) + (spm != null ? spm.hashCode() : 0);
                result = (37 * result) + (scm != null ? scm.hashCode() : 0);
                result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
                result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
                result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
                result = (37 * result) + (pageSpm != null ? pageSpm.hashCode() : 0);
                result = (37 * result) + (pageScm != null ? pageScm.hashCode() : 0);
                result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
                result = (37 * result) + (appId != null ? appId.hashCode() : 0);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * Stores value into the field whose tag matches and returns this so calls can be chained. An
     * unknown tag matches no case and is silently ignored. A non-String value throws
     * ClassCastException, while a null value clears the field.
     */
    @Override
    public final AntTrackerPromptEventFieldsPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
             case TAG_PROMPTTYPE:
                promptType = (String) value;
                break;
             case TAG_PROMPTTITLE:
                promptTitle = (String) value;
                break;
             case TAG_PROMPTMSG:
                promptMsg = (String) value;
                break;
             case TAG_CATEGORY:
                category = (String) value;
                break;
             case TAG_BUTTONS:
                buttons = (String) value;
                break;
             case TAG_SPM:
                spm = (String) value;
                break;
             case TAG_SCM:
                scm = (String) value;
                break;
             case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
             case TAG_PAGENAME:
                pageName = (String) value;
                break;
             case TAG_PAGESUBNAME:
                pageSubName = (String) value;
                break;
             case TAG_PAGESPM:
                pageSpm = (String) value;
                break;
             case TAG_PAGESCM:
                pageScm = (String) value;
                break;
             case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
             case TAG_APPID:
                appId = (String) value;
                break;
        }
        return this;
    }
}
