/*
 * Holds the fields of one page-monitor event as a Wire protobuf message with forty-seven optional
 * fields. These are mostly Strings, plus the Integers clickCount and scrollCount, the Booleans
 * existManualPage and isFirst, and the Long stayTime. fillTagValue fills them one wire tag at a
 * time, and the copy constructor copies all of them at once. equals, hashCode, the copy
 * constructor and fillTagValue all walk the fields in tag order 1 to 47. hashCode caches its
 * result in the inherited hashCode field, and nothing here clears that cache. The DEFAULT_
 * constants are never assigned to the fields, so unset fields read as null.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerPageMonitorEventFieldsPB extends Message
{
    public static final int TAG_ABTEST = 1;
    public static final int TAG_ACTIONREFER = 2;
    public static final int TAG_ACTIONSRC = 3;
    public static final int TAG_ACTIONSRCSCM = 4;
    public static final int TAG_ACTIONSRCSPM = 5;
    public static final int TAG_APPID = 6;
    public static final int TAG_APPINTYPE = 7;
    public static final int TAG_APPSESSION = 8;
    public static final int TAG_APPVERSION = 9;
    public static final int TAG_AUTOCLICKSRC = 10;
    public static final int TAG_AUTOCLICKSRCSEQ = 11;
    public static final int TAG_AUTOPAGESRC = 12;
    public static final int TAG_BEHAVIORTYPE = 13;
    public static final int TAG_CHINFO = 14;
    public static final int TAG_CLICKCOUNT = 15;
    public static final int TAG_COMBINETYPE = 16;
    public static final int TAG_EXISTMANUALPAGE = 17;
    public static final int TAG_EXTPARAMS = 18;
    public static final int TAG_FRAMESRCCLICK = 19;
    public static final int TAG_FRAMESRCCLICKSEQ = 20;
    public static final int TAG_FRAMESRCPAGE = 21;
    public static final int TAG_ISFIRST = 22;
    public static final int TAG_ISFIRSTPAGETYPE = 23;
    public static final int TAG_MANUALGPATH = 24;
    public static final int TAG_MANUALSRCCLICK = 25;
    public static final int TAG_MANUALSRCCLICKSCM = 26;
    public static final int TAG_MANUALSRCCLICKSEQ = 27;
    public static final int TAG_MANUALSRCPAGE = 28;
    public static final int TAG_PAGENAME = 29;
    public static final int TAG_PAGESEQ = 30;
    public static final int TAG_PAGESEQREFER = 31;
    public static final int TAG_PAGESRC = 32;
    public static final int TAG_PAGESRCSCM = 33;
    public static final int TAG_PAGESRCSPM = 34;
    public static final int TAG_PAGESUBNAME = 35;
    public static final int TAG_PAGETITLE = 36;
    public static final int TAG_PAGETOKEN = 37;
    public static final int TAG_PAGETOKENREFER = 38;
    public static final int TAG_PAGETYPE = 39;
    public static final int TAG_SCM = 40;
    public static final int TAG_SDKVERSION = 41;
    /**
     * Here the alphabetical order breaks: STAYTIME is 42 and SPM is 43. The tag numbers, not the
     * names, fix the order used in equals and hashCode.
     */
    public static final int TAG_STAYTIME = 42;
    public static final int TAG_SPM = 43;
    public static final int TAG_SDKPARAMS = 44;
    public static final int TAG_SCROLLCOUNT = 45;
    public static final int TAG_SPMPARAMS = 46;
    public static final int TAG_STARTUPID = 47;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String abTest;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String actionRefer;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String actionSrc;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String actionSrcScm;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String actionSrcSpm;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String appInType;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String appSession;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String appVersion;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String autoClickSrc;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String autoClickSrcSeq;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String autoPageSrc;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String behaviorType;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String chinfo;

    /**
     * One of two INT32 fields, with scrollCount the other, so fillTagValue must receive an Integer
     * for tag 15.
     */
    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public Integer clickCount;

    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public String combineType;

    /**
     * A boxed Boolean, so it can be null as well as true or false. hashCode adds 0, 1237 or 1231
     * for the three cases.
     */
    @ProtoField(tag = 17, type = Message.Datatype.BOOL)
    public Boolean existManualPage;

    @ProtoField(tag = 18, type = Message.Datatype.STRING)
    public String extParams;

    @ProtoField(tag = 19, type = Message.Datatype.STRING)
    public String frameSrcClick;

    @ProtoField(tag = 20, type = Message.Datatype.STRING)
    public String frameSrcClickSeq;

    @ProtoField(tag = 21, type = Message.Datatype.STRING)
    public String frameSrcPage;

    /**
     * A Boolean, while the next field, isFirstPageType, is a String. Passing a Boolean for tag 23
     * throws ClassCastException in fillTagValue.
     */
    @ProtoField(tag = 22, type = Message.Datatype.BOOL)
    public Boolean isFirst;

    @ProtoField(tag = 23, type = Message.Datatype.STRING)
    public String isFirstPageType;

    @ProtoField(tag = 24, type = Message.Datatype.STRING)
    public String manualGpath;

    @ProtoField(tag = 25, type = Message.Datatype.STRING)
    public String manualSrcClick;

    @ProtoField(tag = 26, type = Message.Datatype.STRING)
    public String manualSrcClickScm;

    @ProtoField(tag = 27, type = Message.Datatype.STRING)
    public String manualSrcClickSeq;

    @ProtoField(tag = 28, type = Message.Datatype.STRING)
    public String manualSrcPage;

    @ProtoField(tag = 29, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 30, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 31, type = Message.Datatype.STRING)
    public String pageSeqRefer;

    @ProtoField(tag = 32, type = Message.Datatype.STRING)
    public String pageSrc;

    @ProtoField(tag = 33, type = Message.Datatype.STRING)
    public String pageSrcScm;

    @ProtoField(tag = 34, type = Message.Datatype.STRING)
    public String pageSrcSpm;

    @ProtoField(tag = 35, type = Message.Datatype.STRING)
    public String pageSubName;

    @ProtoField(tag = 36, type = Message.Datatype.STRING)
    public String pageTitle;

    @ProtoField(tag = 37, type = Message.Datatype.STRING)
    public String pageToken;

    @ProtoField(tag = 38, type = Message.Datatype.STRING)
    public String pageTokenRefer;

    @ProtoField(tag = 39, type = Message.Datatype.STRING)
    public String pageType;

    @ProtoField(tag = 40, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 41, type = Message.Datatype.STRING)
    public String sdkVersion;

    /**
     * The only INT64 field, so fillTagValue needs a Long for tag 42 and an Integer there fails the
     * cast. The field of the same name in AntTrackerJsApiDetailCallNodePB is INT32 and needs an
     * Integer instead.
     */
    @ProtoField(tag = 42, type = Message.Datatype.INT64)
    public Long stayTime;

    @ProtoField(tag = 43, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 44, type = Message.Datatype.STRING)
    public String sdkParams;

    /**
     * INT32, like clickCount. The value is boxed, so an unset field is null rather than 0.
     */
    @ProtoField(tag = 45, type = Message.Datatype.INT32)
    public Integer scrollCount;

    @ProtoField(tag = 46, type = Message.Datatype.STRING)
    public String spmParams;

    @ProtoField(tag = 47, type = Message.Datatype.STRING)
    public String startUpId;

    /**
     * No constructor or method here copies these constants into the fields, so a freshly built or
     * partly filled message has null where a value was not given.
     */
    public static final String DEFAULT_ABTEST = "";
    public static final String DEFAULT_ACTIONREFER = "";
    public static final String DEFAULT_ACTIONSRC = "";
    public static final String DEFAULT_ACTIONSRCSCM = "";
    public static final String DEFAULT_ACTIONSRCSPM = "";
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_APPINTYPE = "";
    public static final String DEFAULT_APPSESSION = "";
    public static final String DEFAULT_APPVERSION = "";
    public static final String DEFAULT_AUTOCLICKSRC = "";
    public static final String DEFAULT_AUTOCLICKSRCSEQ = "";
    public static final String DEFAULT_AUTOPAGESRC = "";
    public static final String DEFAULT_BEHAVIORTYPE = "";
    public static final String DEFAULT_CHINFO = "";
    public static final Integer DEFAULT_CLICKCOUNT = 0;
    public static final String DEFAULT_COMBINETYPE = "";
    public static final Boolean DEFAULT_EXISTMANUALPAGE = false;
    public static final String DEFAULT_EXTPARAMS = "";
    public static final String DEFAULT_FRAMESRCCLICK = "";
    public static final String DEFAULT_FRAMESRCCLICKSEQ = "";
    public static final String DEFAULT_FRAMESRCPAGE = "";
    public static final Boolean DEFAULT_ISFIRST = false;
    public static final String DEFAULT_ISFIRSTPAGETYPE = "";
    public static final String DEFAULT_MANUALGPATH = "";
    public static final String DEFAULT_MANUALSRCCLICK = "";
    public static final String DEFAULT_MANUALSRCCLICKSCM = "";
    public static final String DEFAULT_MANUALSRCCLICKSEQ = "";
    public static final String DEFAULT_MANUALSRCPAGE = "";
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGESEQREFER = "";
    public static final String DEFAULT_PAGESRC = "";
    public static final String DEFAULT_PAGESRCSCM = "";
    public static final String DEFAULT_PAGESRCSPM = "";
    public static final String DEFAULT_PAGESUBNAME = "";
    public static final String DEFAULT_PAGETITLE = "";
    public static final String DEFAULT_PAGETOKEN = "";
    public static final String DEFAULT_PAGETOKENREFER = "";
    public static final String DEFAULT_PAGETYPE = "";
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SDKVERSION = "";
    /**
     * The literal must be 0L, because Java does not box an int literal to Long. Writing 0 here
     * would not compile.
     */
    public static final Long DEFAULT_STAYTIME = 0L;
    public static final String DEFAULT_SPM = "";
    public static final String DEFAULT_SDKPARAMS = "";
    public static final Integer DEFAULT_SCROLLCOUNT = 0;
    public static final String DEFAULT_SPMPARAMS = "";
    public static final String DEFAULT_STARTUPID = "";

    /**
     * Leaves all forty-seven fields null, and the cached hash at its initial value.
     */
    public AntTrackerPageMonitorEventFieldsPB()
    {
        super();
    }

    /**
     * Java requires super(copy) first, so the null check follows it; with a null copy every field
     * stays null. All field types are immutable Strings or boxed values, so assigning references
     * gives the new message the same values. The assignments follow tag order, and a field added
     * later needs its own line here or it will be left null in copies.
     */
    public AntTrackerPageMonitorEventFieldsPB(AntTrackerPageMonitorEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.abTest = copy.abTest;
        this.actionRefer = copy.actionRefer;
        this.actionSrc = copy.actionSrc;
        this.actionSrcScm = copy.actionSrcScm;
        this.actionSrcSpm = copy.actionSrcSpm;
        this.appId = copy.appId;
        this.appInType = copy.appInType;
        this.appSession = copy.appSession;
        this.appVersion = copy.appVersion;
        this.autoClickSrc = copy.autoClickSrc;
        this.autoClickSrcSeq = copy.autoClickSrcSeq;
        this.autoPageSrc = copy.autoPageSrc;
        this.behaviorType = copy.behaviorType;
        this.chinfo = copy.chinfo;
        this.clickCount = copy.clickCount;
        this.combineType = copy.combineType;
        this.existManualPage = copy.existManualPage;
        this.extParams = copy.extParams;
        this.frameSrcClick = copy.frameSrcClick;
        this.frameSrcClickSeq = copy.frameSrcClickSeq;
        this.frameSrcPage = copy.frameSrcPage;
        this.isFirst = copy.isFirst;
        this.isFirstPageType = copy.isFirstPageType;
        this.manualGpath = copy.manualGpath;
        this.manualSrcClick = copy.manualSrcClick;
        this.manualSrcClickScm = copy.manualSrcClickScm;
        this.manualSrcClickSeq = copy.manualSrcClickSeq;
        this.manualSrcPage = copy.manualSrcPage;
        this.pageName = copy.pageName;
        this.pageSeq = copy.pageSeq;
        this.pageSeqRefer = copy.pageSeqRefer;
        this.pageSrc = copy.pageSrc;
        this.pageSrcScm = copy.pageSrcScm;
        this.pageSrcSpm = copy.pageSrcSpm;
        this.pageSubName = copy.pageSubName;
        this.pageTitle = copy.pageTitle;
        this.pageToken = copy.pageToken;
        this.pageTokenRefer = copy.pageTokenRefer;
        this.pageType = copy.pageType;
        this.scm = copy.scm;
        this.sdkVersion = copy.sdkVersion;
        this.stayTime = copy.stayTime;
        this.spm = copy.spm;
        this.sdkParams = copy.sdkParams;
        this.scrollCount = copy.scrollCount;
        this.spmParams = copy.spmParams;
        this.startUpId = copy.startUpId;
    }

    /**
     * Returns true on identity and false for null or other classes. Otherwise it compares all
     * forty-seven fields pairwise through the inherited two-argument helper.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerPageMonitorEventFieldsPB))
        {
            return false;
        }
        AntTrackerPageMonitorEventFieldsPB that = (AntTrackerPageMonitorEventFieldsPB) obj;
        // && stops at the first field that differs, so a mismatch in abTest skips the other
        // forty-six comparisons. This chain and hashCode must list the same fields, or equal
        // messages could hash differently.
        return (equals(this.abTest, that.abTest))
            && (equals(this.actionRefer, that.actionRefer))
            && (equals(this.actionSrc, that.actionSrc))
            && (equals(this.actionSrcScm, that.actionSrcScm))
            && (equals(this.actionSrcSpm, that.actionSrcSpm))
            && (equals(this.appId, that.appId))
            && (equals(this.appInType, that.appInType))
            && (equals(this.appSession, that.appSession))
            && (equals(this.appVersion, that.appVersion))
            && (equals(this.autoClickSrc, that.autoClickSrc))
            && (equals(this.autoClickSrcSeq, that.autoClickSrcSeq))
            && (equals(this.autoPageSrc, that.autoPageSrc))
            && (equals(this.behaviorType, that.behaviorType))
            && (equals(this.chinfo, that.chinfo))
            && (equals(this.clickCount, that.clickCount))
            && (equals(this.combineType, that.combineType))
            && (equals(this.existManualPage, that.existManualPage))
            && (equals(this.extParams, that.extParams))
            && (equals(this.frameSrcClick, that.frameSrcClick))
            && (equals(this.frameSrcClickSeq, that.frameSrcClickSeq))
            && (equals(this.frameSrcPage, that.frameSrcPage))
            && (equals(this.isFirst, that.isFirst))
            && (equals(this.isFirstPageType, that.isFirstPageType))
            && (equals(this.manualGpath, that.manualGpath))
            && (equals(this.manualSrcClick, that.manualSrcClick))
            && (equals(this.manualSrcClickScm, that.manualSrcClickScm))
            && (equals(this.manualSrcClickSeq, that.manualSrcClickSeq))
            && (equals(this.manualSrcPage, that.manualSrcPage))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageSeqRefer, that.pageSeqRefer))
            && (equals(this.pageSrc, that.pageSrc))
            && (equals(this.pageSrcScm, that.pageSrcScm))
            && (equals(this.pageSrcSpm, that.pageSrcSpm))
            && (equals(this.pageSubName, that.pageSubName))
            && (equals(this.pageTitle, that.pageTitle))
            && (equals(this.pageToken, that.pageToken))
            && (equals(this.pageTokenRefer, that.pageTokenRefer))
            && (equals(this.pageType, that.pageType))
            && (equals(this.scm, that.scm))
            && (equals(this.sdkVersion, that.sdkVersion))
            && (equals(this.stayTime, that.stayTime))
            && (equals(this.spm, that.spm))
            && (equals(this.sdkParams, that.sdkParams))
            && (equals(this.scrollCount, that.scrollCount))
            && (equals(this.spmParams, that.spmParams))
            && (equals(this.startUpId, that.startUpId));
    }

    /**
     * 0 in the inherited hashCode field means the hash is not computed yet. The fold runs over the
     * fields in tag order, multiplying by 37 and adding each field's hash, with null adding 0.
     * Reordering the steps changes the result.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // The first field seeds the result without a multiply, and each later step wraps on
            // int overflow rather than failing.
            result = (abTest != null ? abTest.hashCode() : 0);
            result = (37 * result) + (actionRefer != null ? actionRefer.hashCode() : 0);
            result = (37 * result) + (actionSrc != null ? actionSrc.hashCode() : 0);
            result = (37 * result) + (actionSrcScm != null ? actionSrcScm.hashCode() : 0);
            result = (37 * result) + (actionSrcSpm != null ? actionSrcSpm.hashCode() : 0);
            result = (37 * result) + (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (appInType != null ? appInType.hashCode() : 0);
            result = (37 * result) + (appSession != null ? appSession.hashCode() : 0);
            result = (37 * result) + (appVersion != null ? appVersion.hashCode() : 0);
            result = (37 * result) + (autoClickSrc != null ? autoClickSrc.hashCode() : 0);
            result = (37 * result) + (autoClickSrcSeq != null ? autoClickSrcSeq.hashCode() : 0);
            result = (37 * result) + (autoPageSrc != null ? autoPageSrc.hashCode() : 0);
            result = (37 * result) + (behaviorType != null ? behaviorType.hashCode() : 0);
            result = (37 * result) + (chinfo != null ? chinfo.hashCode() : 0);
            // Integer.hashCode is the value itself. With only scrollCount set to 2 and every other
            // field null, the result stays 0 up to tag 45, becomes 2, and is multiplied by 37
            // twice for spmParams and startUpId, giving 2738.
            result = (37 * result) + (clickCount != null ? clickCount.hashCode() : 0);
            result = (37 * result) + (combineType != null ? combineType.hashCode() : 0);
            result = (37 * result) + (existManualPage != null ? existManualPage.hashCode() : 0);
            result = (37 * result) + (extParams != null ? extParams.hashCode() : 0);
            result = (37 * result) + (frameSrcClick != null ? frameSrcClick.hashCode() : 0);
            result = (37 * result) + (frameSrcClickSeq != null ? frameSrcClickSeq.hashCode() : 0);
            result = (37 * result) + (frameSrcPage != null ? frameSrcPage.hashCode() : 0);
            result = (37 * result) + (isFirst != null ? isFirst.hashCode() : 0);
            result = (37 * result) + (isFirstPageType != null ? isFirstPageType.hashCode() : 0);
            result = (37 * result) + (manualGpath != null ? manualGpath.hashCode() : 0);
            result = (37 * result) + (manualSrcClick != null ? manualSrcClick.hashCode() : 0);
            result = (37 * result) + (manualSrcClickScm != null ? manualSrcClickScm.hashCode() : 0);
            result = (37 * result) + (manualSrcClickSeq != null ? manualSrcClickSeq.hashCode() : 0);
            result = (37 * result) + (manualSrcPage != null ? manualSrcPage.hashCode() : 0);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageSeqRefer != null ? pageSeqRefer.hashCode() : 0);
            result = (37 * result) + (pageSrc != null ? pageSrc.hashCode() : 0);
            result = (37 * result) + (pageSrcScm != null ? pageSrcScm.hashCode() : 0);
            result = (37 * result) + (pageSrcSpm != null ? pageSrcSpm.hashCode() : 0);
            result = (37 * result) + (pageSubName != null ? pageSubName.hashCode() : 0);
            result = (37 * result) + (pageTitle != null ? pageTitle.hashCode() : 0);
            result = (37 * result) + (pageToken != null ? pageToken.hashCode() : 0);
            result = (37 * result) + (pageTokenRefer != null ? pageTokenRefer.hashCode() : 0);
            result = (37 * result) + (pageType != null ? pageType.hashCode() : 0);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            // Long.hashCode XORs the high and low 32 bits, so a stayTime of 1000 adds 1000. With
            // only that field set, five more multiplies by 37 give 1000 times 69343957, which
            // wraps to 624480264.
            result = (37 * result) + (stayTime != null ? stayTime.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (sdkParams != null ? sdkParams.hashCode() : 0);
            result = (37 * result) + (scrollCount != null ? scrollCount.hashCode() : 0);
            result = (37 * result) + (spmParams != null ? spmParams.hashCode() : 0);
            result = (37 * result) + (startUpId != null ? startUpId.hashCode() : 0);
            // Stored only when non-zero. An all-null message hashes to 0 and is recomputed on
            // every call. The cache is not refreshed when a public field is assigned afterwards.
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Sets the field whose TAG_ constant equals tag and returns this so calls can chain. A tag
     * outside 1 to 47 matches no case and leaves the message unchanged. A null value sets the
     * field to null, and a value of the wrong boxed type throws ClassCastException.
     */
    @Override
    public final AntTrackerPageMonitorEventFieldsPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_ABTEST:
                abTest = (String) value;
                break;
            case TAG_ACTIONREFER:
                actionRefer = (String) value;
                break;
            case TAG_ACTIONSRC:
                actionSrc = (String) value;
                break;
            case TAG_ACTIONSRCSCM:
                actionSrcScm = (String) value;
                break;
            case TAG_ACTIONSRCSPM:
                actionSrcSpm = (String) value;
                break;
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_APPINTYPE:
                appInType = (String) value;
                break;
            case TAG_APPSESSION:
                appSession = (String) value;
                break;
            case TAG_APPVERSION:
                appVersion = (String) value;
                break;
            case TAG_AUTOCLICKSRC:
                autoClickSrc = (String) value;
                break;
            case TAG_AUTOCLICKSRCSEQ:
                autoClickSrcSeq = (String) value;
                break;
            case TAG_AUTOPAGESRC:
                autoPageSrc = (String) value;
                break;
            case TAG_BEHAVIORTYPE:
                behaviorType = (String) value;
                break;
            case TAG_CHINFO:
                chinfo = (String) value;
                break;
            // One of only five non-String cases: tags 15, 17, 22, 42 and 45. Each of these needs
            // an Integer, Boolean or Long value matching its field, or the cast fails.
            case TAG_CLICKCOUNT:
                clickCount = (Integer) value;
                break;
            case TAG_COMBINETYPE:
                combineType = (String) value;
                break;
            case TAG_EXISTMANUALPAGE:
                existManualPage = (Boolean) value;
                break;
            case TAG_EXTPARAMS:
                extParams = (String) value;
                break;
            case TAG_FRAMESRCCLICK:
                frameSrcClick = (String) value;
                break;
            case TAG_FRAMESRCCLICKSEQ:
                frameSrcClickSeq = (String) value;
                break;
            case TAG_FRAMESRCPAGE:
                frameSrcPage = (String) value;
                break;
            case TAG_ISFIRST:
                isFirst = (Boolean) value;
                break;
            case TAG_ISFIRSTPAGETYPE:
                isFirstPageType = (String) value;
                break;
            case TAG_MANUALGPATH:
                manualGpath = (String) value;
                break;
            case TAG_MANUALSRCCLICK:
                manualSrcClick = (String) value;
                break;
            case TAG_MANUALSRCCLICKSCM:
                manualSrcClickScm = (String) value;
                break;
            case TAG_MANUALSRCCLICKSEQ:
                manualSrcClickSeq = (String) value;
                break;
            case TAG_MANUALSRCPAGE:
                manualSrcPage = (String) value;
                break;
            case TAG_PAGENAME:
                pageName = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_PAGESEQREFER:
                pageSeqRefer = (String) value;
                break;
            case TAG_PAGESRC:
                pageSrc = (String) value;
                break;
            case TAG_PAGESRCSCM:
                pageSrcScm = (String) value;
                break;
            case TAG_PAGESRCSPM:
                pageSrcSpm = (String) value;
                break;
            case TAG_PAGESUBNAME:
                pageSubName = (String) value;
                break;
            case TAG_PAGETITLE:
                pageTitle = (String) value;
                break;
            case TAG_PAGETOKEN:
                pageToken = (String) value;
                break;
            case TAG_PAGETOKENREFER:
                pageTokenRefer = (String) value;
                break;
            case TAG_PAGETYPE:
                pageType = (String) value;
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SDKVERSION:
                sdkVersion = (String) value;
                break;
            // Needs a Long. An Integer fails the cast even for small values, because Java casts do
            // not convert between wrapper types.
            case TAG_STAYTIME:
                stayTime = (Long) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_SDKPARAMS:
                sdkParams = (String) value;
                break;
            case TAG_SCROLLCOUNT:
                scrollCount = (Integer) value;
                break;
            case TAG_SPMPARAMS:
                spmParams = (String) value;
                break;
            case TAG_STARTUPID:
                startUpId = (String) value;
                break;
        }
        // Returns the same instance, whether or not a case matched.
        return this;
    }
}
