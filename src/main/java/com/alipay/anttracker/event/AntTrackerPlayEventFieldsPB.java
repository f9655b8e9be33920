/*
 * Holds 26 optional values as a protobuf message for the Wire runtime: seventeen strings, five
 * INT64 values held as Long, three BOOL values as Boolean and one FLOAT as Float, tagged 1 to 26
 * in declaration order. A decoder or caller sets fields directly or through fillTagValue, which
 * maps a tag number to its field. equals compares all 26 fields and hashCode folds them in the
 * same order, caching the result in the inherited hashCode field, so every field should be set
 * before the message is hashed. The copy constructor duplicates all 26 references.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerPlayEventFieldsPB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_BEHAVIORTYPE = 2;
    public static final int TAG_ENDMEDIATIME = 3;
    public static final int TAG_ENTITYID = 4;
    public static final int TAG_EXTPARAMS = 5;
    public static final int TAG_ISDRAG = 6;
    public static final int TAG_ISREPLAY = 7;
    public static final int TAG_ISSUCCESSED = 8;
    public static final int TAG_MANUALGPATH = 9;
    public static final int TAG_MEDIAPLAYTIME = 10;
    public static final int TAG_MEDIASRC = 11;
    public static final int TAG_PAGENAME = 12;
    public static final int TAG_PAGESEQ = 13;
    public static final int TAG_PAGESUBNAME = 14;
    public static final int TAG_PAGETOKEN = 15;
    public static final int TAG_PLAYDURATION = 16;
    public static final int TAG_PLAYSCENE = 17;
    public static final int TAG_PLAYSEQ = 18;
    public static final int TAG_PLAYSPEED = 19;
    public static final int TAG_PLAYTOKEN = 20;
    public static final int TAG_SCM = 21;
    public static final int TAG_SERVICE_ID = 22;
    public static final int TAG_SPM = 23;
    public static final int TAG_STARTMEDIATIME = 24;
    public static final int TAG_TOTALMEDIATIME = 25;
    public static final int TAG_XPATH = 26;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String behaviorType;

    /**
     * INT64 is held as a boxed Long so that null can mean "not set", distinct from 0L.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public Long endMediaTime;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String entityId;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String extParams;

    /**
     * Boolean gives three states: null when unset, otherwise true or false.
     */
    @ProtoField(tag = 6, type = Message.Datatype.BOOL)
    public Boolean isDrag;

    @ProtoField(tag = 7, type = Message.Datatype.BOOL)
    public Boolean isReplay;

    @ProtoField(tag = 8, type = Message.Datatype.BOOL)
    public Boolean isSuccessed;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String manualGpath;

    @ProtoField(tag = 10, type = Message.Datatype.INT64)
    public Long mediaPlayTime;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String mediaSrc;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 15, type = Message.Datatype.STRING)
    public String pageToken;

    @ProtoField(tag = 16, type = Message.Datatype.INT64)
    public Long playDuration;

    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public String playScene;

    @ProtoField(tag = 18, type = Message.Datatype.STRING)
    public String playSeq;

    /**
     * The only FLOAT field; its equality and hash follow Float's bit-level rules, not ==.
     */
    @ProtoField(tag = 19, type = Message.Datatype.FLOAT)
    public Float playSpeed;

    @ProtoField(tag = 20, type = Message.Datatype.STRING)
    public String playToken;

    @ProtoField(tag = 21, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 22, type = Message.Datatype.STRING)
    public String service_id;

    @ProtoField(tag = 23, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 24, type = Message.Datatype.INT64)
    public Long startMediaTime;

    @ProtoField(tag = 25, type = Message.Datatype.INT64)
    public Long totalMediaTime;

    @ProtoField(tag = 26, type = Message.Datatype.STRING)
    public String xpath;

    /**
     * Nothing shown copies these into the fields, so a new message holds null everywhere, and a
     * field left null is not equal to one set to its default.
     */
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final Long DEFAULT_ENDMEDIATIME = 0L;
    public static final String DEFAULT_ENTITYID = "";
    public static final String DEFAULT_EXTPARAMS = "";
    /**
     * For example, a message with isDrag = false and another with isDrag null differ under equals
     * and usually under hashCode too.
     */
    public static final Boolean DEFAULT_ISDRAG = false;
    public static final Boolean DEFAULT_ISREPLAY = false;
    public static final Boolean DEFAULT_ISSUCCESSED = false;
    public static final String DEFAULT_MANUALGPATH = "";
    public static final Long DEFAULT_MEDIAPLAYTIME = 0L;
    public static final String DEFAULT_MEDIASRC = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_PAGETOKEN = "";
    public static final Long DEFAULT_PLAYDURATION = 0L;
    public static final String DEFAULT_PLAYSCENE = "";
    public static final String DEFAULT_PLAYSEQ = "";
    public static final Float DEFAULT_PLAYSPEED = 0F;
    public static final String DEFAULT_PLAYTOKEN = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SERVICE_ID = "";
    public static final String DEFAULT_SPM = "";
    public static final Long DEFAULT_STARTMEDIATIME = 0L;
    public static final Long DEFAULT_TOTALMEDIATIME = 0L;
    public static final String DEFAULT_XPATH = "";

    public AntTrackerPlayEventFieldsPB()
    {
        super();
    }

    public AntTrackerPlayEventFieldsPB(AntTrackerPlayEventFieldsPB copy)
    {
        super(copy);
        // With a null source every field stays null.
        if (copy == null)
        {
            return;
        }
        // Every field type here (String, Long, Boolean, Float) is immutable, so sharing the
        // references leaves later writes to one instance invisible in the other.
        this.appId = copy.appId;
        this.behaviorType = copy.behaviorType;
        this.endMediaTime = copy.endMediaTime;
        this.entityId = copy.entityId;
        this.extParams = copy.extParams;
        this.isDrag = copy.isDrag;
        this.isReplay = copy.isReplay;
        this.isSuccessed = copy.isSuccessed;
        this.manualGpath = copy.manualGpath;
        this.mediaPlayTime = copy.mediaPlayTime;
        this.mediaSrc = copy.mediaSrc;
        this.pageName = copy.pageName;
        this.pageSeq = copy.pageSeq;
        this.pageSubName = copy.pageSubName;
        this.pageToken = copy.pageToken;
        this.playDuration = copy.playDuration;
        this.playScene = copy.playScene;
        this.playSeq = copy.playSeq;
        this.playSpeed = copy.playSpeed;
        this.playToken = copy.playToken;
        this.scm = copy.scm;
        this.service_id = copy.service_id;
        this.spm = copy.spm;
        this.startMediaTime = copy.startMediaTime;
        this.totalMediaTime = copy.totalMediaTime;
        this.xpath = copy.xpath;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // A null argument fails this instanceof test and yields false.
        if (!(obj instanceof AntTrackerPlayEventFieldsPB))
        {
            return false;
        }
        AntTrackerPlayEventFieldsPB that = (AntTrackerPlayEventFieldsPB) obj;
        // Fields are compared in declaration order and the chain stops at the first mismatch; for
        // playSpeed, Float.equals compares bit patterns, so 0.0f and -0.0f differ while NaN equals
        // NaN.
        return (equals(this.appId, that.appId))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.endMediaTime, that.endMediaTime))
            && (equals(this.entityId, that.entityId))
            && (equals(this.extParams, that.extParams))
            && (equals(this.isDrag, that.isDrag))
            && (equals(this.isReplay, that.isReplay))
            && (equals(this.isSuccessed, that.isSuccessed))
            && (equals(this.manualGpath, that.manualGpath))
            && (equals(this.mediaPlayTime, that.mediaPlayTime))
            && (equals(this.mediaSrc, that.mediaSrc))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.pageToken, that.pageToken))
            && (equals(this.playDuration, that.playDuration))
            && (equals(this.playScene, that.playScene))
            && (equals(this.playSeq, that.playSeq))
            && (equals(this.playSpeed, that.playSpeed))
            && (equals(this.playToken, that.playToken))
            && (equals(this.scm, that.scm))
            && (equals(this.service_id, that.service_id))
            && (equals(this.spm, that.spm))
            && (equals(this.startMediaTime, that.startMediaTime))
            && (equals(this.totalMediaTime, that.totalMediaTime))
            && (equals(this.xpath, that.xpath));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero doubles as "not yet computed", so a message whose fields fold to zero, such as an
        // empty one, recomputes every time.
        if (result == 0)
        {
            // Worked example: with only totalMediaTime = 5L set, every earlier step stays 0,
            // Long's hash of 5 is 5, and the final xpath step gives 37 * 5 + 0 = 185.
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (endMediaTime != null ? endMediaTime.hashCode() : 0);
            result = (37 * result) + (entityId != null ? entityId.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            // Boolean hashes to 1231 for true and 1237 for false, so an unset flag (0) and false
            // never collide at this step.
            result = (37 * result) + (isDrag != null ? isDrag.hashCode() : 0);
            result = (37 * result) + (isReplay != null ? isReplay.hashCode() : 0);
            result = (37 * result) + (isSuccessed != null ? isSuccessed.hashCode() : 0);
            result = (37 * result) + (manualGpath != null ? manualGpath.hashCode() : 0);
            result = (37 * result) + (mediaPlayTime != null ? mediaPlayTime.hashCode() : 0);
            result = (37 * result) + (mediaSrc != null ? mediaSrc.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (pageToken != null ? pageToken.hashCode() : 0);
            result = (37 * result) + (playDuration != null ? playDuration.hashCode() : 0);
            result = (37 * result) + (playScene != null ? playScene.hashCode() : 0);
            result = (37 * result) + (playSeq != null ? playSeq.hashCode() : 0);
            // Float's hash is its IEEE bit pattern, so playSpeed = 1.0f contributes 1065353216
            // before later multiplications wrap around in int arithmetic.
            result = (37 * result) + (playSpeed != null ? playSpeed.hashCode() : 0);
            result = (37 * result) + (playToken != null ? playToken.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (service_id != null ? service_id.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (startMediaTime != null ? startMediaTime.hashCode() : 0);
            result = (37 * result) + (totalMediaTime != null ? totalMediaTime.hashCode() : 0);
            result = (37 * result) + (xpath != null ? xpath.hashCode() : 0);
            // Later writes to the public fields do not refresh this cached value.
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerPlayEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Each tag from 1 to 26 assigns exactly one field; any other tag matches no case and
        // changes nothing, and a null value clears the chosen field.
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            // The value must already be a Long; an Integer passed for an INT64 tag throws
            // ClassCastException instead of being widened.
            case TAG_ENDMEDIATIME:
                endMediaTime = (Long) value;
                break;
            case TAG_ENTITYID:
                entityId = (String) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_ISDRAG:
                isDrag = (Boolean) value;
                break;
            case TAG_ISREPLAY:
                isReplay = (Boolean) value;
                break;
            case TAG_ISSUCCESSED:
                isSuccessed = (Boolean) value;
                break;
            case TAG_MANUALGPATH:
                manualGpath = (String) value;
                break;
            case TAG_MEDIAPLAYTIME:
                mediaPlayTime = (Long) value;
                break;
            case TAG_MEDIASRC:
                mediaSrc = (String) value;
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
            case TAG_PAGETOKEN:
                pageToken = (String) value;
                break;
            case TAG_PLAYDURATION:
                playDuration = (Long) value;
                break;
            case TAG_PLAYSCENE:
                playScene = (String) value;
                break;
            case TAG_PLAYSEQ:
                playSeq = (String) value;
                break;
            case TAG_PLAYSPEED:
                // Likewise only a Float is accepted here, not a Double.
                playSpeed = (Float) value;
                break;
            case TAG_PLAYTOKEN:
                playToken = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SERVICE_ID:
                service_id = (String) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_STARTMEDIATIME:
                startMediaTime = (Long) value;
                break;
            case TAG_TOTALMEDIATIME:
                totalMediaTime = (Long) value;
                break;
            case TAG_XPATH:
                xpath = (String) value;
                break;
        }
        // Returning this lets a caller chain several fillTagValue calls on one message.
        return this;
    }
}
