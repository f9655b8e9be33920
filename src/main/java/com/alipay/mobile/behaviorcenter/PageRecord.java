/*
 * Holds the accumulated state of one page visit: identity and version fields, names, spm and scm
 * values, parameter maps, timing, click and exposure counters, and a snapshot of the parent page's
 * record and last click. recordStart and recordEnd take UEPPageEvent objects, set the start and
 * end timestamps, and pass every event through mergeEvent. mergeEvent fills most identity fields
 * only once, but later non-null title, spm, scm and session values replace earlier ones.
 * bindUserPage copies source attribution from a UserPage, and reset clears the per-visit timing
 * and counters so the same record can be started again. The parent link is captured in the
 * constructor, while the parent click getters re-read the live parent when the record is linked.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.event.UEPBehavior.CombineType;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPageEvent.PageState;
import com.alipay.mobile.uep.event.UEPPageEvent.PageType;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class PageRecord implements Cloneable {

    /**
     * Reads the live parent's token on each call rather than a copy, so it reflects a token the
     * parent fills in after this record was created; it returns null when there is no parent.
     */
    public final String getParentPageToken(){
        if(parentRecord != null){
            return parentRecord.getPageToken();
        }
        return null;
    }

    /**
     * Clears per-visit timing, caches, counters and flags but keeps tokens, app and SDK identity,
     * page state, click data and the parent snapshot. With startTime and endTime back at 0, the
     * next recordStart and recordEnd capture fresh timestamps, and getDuration returns -1 until
     * both are set again.
     */
    public final void reset() {
        this.pageType = UEPPageEvent.PageType.PageTypeNone;
        this.startTime = 0;
        this.endTime = 0;
        this.elapsed = 0;
        this.spmCache = null;
        this.scmCache = null;
        this.exposed = false;
        this.viewCount = 0;
        this.interacted = false;
        this.tokenChanged = false;

        // Names, spm and scm values and the parameter maps are cleared only when a compute config
        // exists and asks for it. Otherwise they survive, and mergeEvent's fill-once checks keep
        // the earlier pageName and subPageName on the next visit.
        UEPComputeConfig config = UEP.getConfig().queryComputeConfig();
        if(config != null && config.resetAllAfterEnd()){
            this.pageName = null;
            this.subPageName = null;
            this.title = null;
            this.spm = null;
            this.scm = null;
            this.params = null;
            this.spmParams = null;
            this.sdkParams = null;
        }
    }

    public final PageState getPageState() {
        return this.pageState;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getEventType() {
        return this.eventType;
    }

    public final String getAppSession() {
        return this.appSession;
    }

    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    public final PageType getPageType() {
        return this.pageType;
    }

    public final String getPageName() {
        return this.pageName;
    }

    public final String getSubPageName() {
        return this.subPageName;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns -1 unless both timestamps are positive; for example startTime 1000 and endTime 1600
     * give 600. The result is not clamped, so an end earlier than the start yields a negative
     * value.
     */
    public final long getDuration() {
        if (this.startTime <= 0 || this.endTime <= 0) {
            return -1;
        }
        return this.endTime - this.startTime;
    }

    public final String getSpm2() {
        return this.spm;
    }

    public final String getScm2() {
        return this.scm;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final Map<String, String> getSpmParams() {
        return this.spmParams;
    }

    /**
     * Creates the map on first use so callers such as markBackground can put into it directly; the
     * returned map is the record's own, so writes land in the record.
     */
    public final Map<String, String> getSdkParams() {
        if (this.sdkParams == null) {
            this.sdkParams = new HashMap<String, String>();
        }

        return this.sdkParams;
    }

    public final String getSpmCache() {
        return this.spmCache;
    }

    public final String getScmCache() {
        return this.scmCache;
    }

    public final String getBizClickSrc() {
        return this.bizClickSrc;
    }

    public final String getBizClickSrcId() {
        return this.bizClickSrcId;
    }

    public final String getBizClickSrcScm() {
        return this.bizClickSrcScm;
    }

    public final String getBizPageSrc() {
        return this.bizPageSrc;
    }

    public final boolean hasBizPage() {
        return this.bizPage;
    }

    public final String getFrameClickSrc() {
        return this.frameClickSrc;
    }

    /**
     * When linked and the parent currently has a click token, the cached value is overwritten with
     * it; otherwise the token captured in the constructor is returned, which may be null. The
     * refresh is sticky: a later null token on the parent does not clear the cached value.
     */
    public final String getParentClickToken() {
        if (this.linked && this.parentRecord != null && this.parentRecord.getClickToken() != null) {
            this.parentClickToken = this.parentRecord.getClickToken();
        }
        return this.parentClickToken;
    }

    public final String getFrameClickSrcId() {
        return this.frameClickSrcId;
    }

    public final String getFramePageSrc() {
        return this.framePageSrc;
    }

    public final String getAutoClickSrc() {
        return this.autoClickSrc;
    }

    public final String getAutoClickSrcId() {
        return this.autoClickSrcId;
    }

    public final String getAutoPageSrc() {
        return this.autoPageSrc;
    }

    /**
     * Same refresh rule as getParentClickToken, but gated on the parent's click event: the cached
     * spm is replaced by that event's spm even when the spm is null.
     */
    public final String getParentClickSpm() {
        if (this.linked && this.parentRecord != null && this.parentRecord.getClickEvent() != null) {
            this.parentClickSpm = this.parentRecord.getClickEvent().getSpm();
        }

        return this.parentClickSpm;
    }

    /**
     * Mirrors getParentClickSpm for the scm value.
     */
    public final String getParentClickScm() {
        if (this.linked && this.parentRecord != null && this.parentRecord.getClickEvent() != null) {
            this.parentClickScm = this.parentRecord.getClickEvent().getScm();
        }

        return this.parentClickScm;
    }

    public final String getParentPageSeq() {
        return this.parentPageSeq;
    }

    public final String getParentSpm() {
        return this.parentSpm;
    }

    public final String getParentScm() {
        return this.parentScm;
    }

    public final int getClickCount() {
        return this.clickCount;
    }

    public final boolean isLinked() {
        return this.linked;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final String getManualGpath() {
        return this.manualGpath;
    }

    /**
     * Lazily creates sdkParams the same way getSdkParams does, then overwrites any existing
     * eventTag entry.
     */
    public final void tagUep() {
        if (this.sdkParams == null) {
            this.sdkParams = new HashMap<String, String>();
        }
        this.sdkParams.put("eventTag", "uep");
    }

    /**
     * Marks a page that ended because the app went to the background.
     */
    public final void markBackground() {
        getSdkParams().put("endType", "background");
    }

    public final String getPageSeq() {
        return this.pageSeq;
    }

    public final String getPageToken() {
        return this.pageToken;
    }

    public final CombineType getCombineType() { return this.combineType; };

    /**
     * Drops the click token, click event and count together. resetClickCount clears only the
     * counter and leaves the token and event, which child records built from this one, and linked
     * children's getters, still read.
     */
    public final void resetClick() {
        this.clickToken = null;
        this.clickEvent = null;
        this.clickCount = 0;
    }

    public final void resetClickCount() {
        this.clickCount = 0;
    }

    public final void incrementClickCount() {
        ++this.clickCount;
    }

    public final void incrementViewCount() {
        ++this.viewCount;
    }

    public final void markExposed() {
        this.exposed = true;
    }

    public final void markInteracted() {
        this.interacted = true;
    }

    public final String getTraceInfo() {
        return this.traceInfo;
    }

    public final String getTraceToken() {
        return this.traceToken;
    }

    public final String getClickToken() {
        return this.clickToken;
    }

    public final UEPClickEvent getClickEvent() {
        return this.clickEvent;
    }

    public final String getPageRef() {
        return this.pageRef;
    }

    public final String getPageSource() {
        return this.pageSource;
    }

    /**
     * Returns null for a null event, otherwise the event's generated final page token.
     */
    private static String buildFinalToken(UEPPageEvent event) {
        if (event == null) {
            return null;
        }
       return event.genFinalPageToken();
    }

    /**
     * Prefers the event's sub page token when it is non-empty and falls back to its page token, so
     * an empty-string sub token is treated as absent.
     */
    private static String pickPageToken(UEPPageEvent event) {
        if (event == null) {
            return null;
        }
        if (!TextUtils.isEmpty(event.getSubPageToken())) {
            return event.getSubPageToken();
        }
        return event.getPageToken();
    }

    public final void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public final void setSpmCache(String spmCache) {
        this.spmCache = spmCache;
    }

    public final void setScmCache(String scmCache) {
        this.scmCache = scmCache;
    }

    /**
     * Callers must pass a non-null event, since fields are read from it without a check. Tokens,
     * event type, app and SDK identity, page type and both page names are filled only while still
     * unset, so the first event wins. Title, spm, scm and session are replaced by any later
     * non-null value. Page type counts as unset only while it is PageTypeNone.
     */
    private void mergeEvent(UEPPageEvent event) {
        if (this.pageToken == null) {
            this.pageToken = buildFinalToken(event);
        }
        if (this.subPageToken == null) {
            this.subPageToken = pickPageToken(event);
        }
        if (this.eventType == null) {
            this.eventType = event.getType();
        }
        if (this.appVersion == null) {
            this.appVersion = event.getAppVersion();
        }
        if (this.appId == null) {
            this.appId = event.getAppId();
        }
        if (this.sdkVersion == null) {
            this.sdkVersion = event.getSdkVersion();
        }
        if (this.pageType == UEPPageEvent.PageType.PageTypeNone && event.getPageType() != null) {
            this.pageType = event.getPageType();
        }
        if (this.pageName == null) {
            this.pageName = event.getPageName();
        }
        if (this.subPageName == null) {
            this.subPageName = event.getSubPageName();
        }
        if (event.getTitle() != null) {
            this.title = event.getTitle();
        }
        if (event.getSpm() != null) {
            this.spm = event.getSpm();
        }
        if (event.getScm() != null) {
            this.scm = event.getScm();
        }
        if (event.getAppSession() != null) {
            this.appSession = event.getAppSession();
        }
        // Each map is combined through UEPUtils.mergeMap, with the event's map passed first and
        // the stored map second, and the result replaces the stored reference.
        this.params = UEPUtils.mergeMap(event.getParams(), this.params);
        this.spmParams = UEPUtils.mergeMap(event.getSpmParams(), this.spmParams);
        this.sdkParams = UEPUtils.mergeMap(event.getSdkParams(), this.sdkParams);

        // chInfo is not kept in the page's spm params
        if (spmParams != null && spmParams.containsKey("chInfo")) {
            // Removal runs after every merge, so a chInfo key brought in by any later event is
            // stripped again.
            spmParams.remove("chInfo");
        }
    }

    public final void setClickToken(String token) {
        this.clickToken = token;
    }

    public final void setClickEvent(UEPClickEvent event) {
        this.clickEvent = event;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setAutoRecorded(boolean value) {
        this.autoRecorded = value;
    }

    public final void setLinked(boolean linked) {
        this.linked = linked;
    }

    public final void setPageSeq(String pageSeq) {
        this.pageSeq = pageSeq;
    }

    /**
     * Setting trace info also raises tokenChanged; reset is the only place in this class that
     * clears the flag.
     */
    public final void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
        this.tokenChanged = true;
    }

    public final void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public final void setManualGpath(String gpath) {
        this.manualGpath = gpath;
    }

    public final void setLastClick(UEPClickEvent event) {
        this.lastClick = event;
    }

    public final void setPageEvent(UEPPageEvent event) { this.pageEvent = event; }

    private UEPPageEvent getPageEvent() {
        return this.pageEvent;
    }

    /**
     * The first call while startTime is unset records the start timestamp. A repeated start stores
     * the gap in elapsed instead: for example start 1000 and then a second start at 4000 give
     * elapsed 3000 and leave startTime at 1000. e must be non-null.
     */
    public final void recordStart(UEPPageEvent e) {
        if (this.pageToken == null) {
            this.pageToken = buildFinalToken(e);
        }
        if (this.subPageToken == null) {
            this.subPageToken = pickPageToken(e);
        }
        if (this.startTime <= 0) {
            this.startTime = e.getTimestamp();
        } else {
            this.elapsed = e.getTimestamp() - this.startTime;
        }

        // The combine type escalates to CombineTypeMix when an auto start meets a manual one or
        // the reverse, and Mix then never changes. Otherwise the record takes the event's type.
        // For example, None then Auto gives Auto, a following Manual gives Mix, and a later Auto
        // stays Mix. Before Mix is reached, a later event's type simply replaces the stored one.
        if ((combineType == CombineType.CombineTypeAuto
                && e.getCombineType() == CombineType.CombineTypeManual)
                || (combineType == CombineType.CombineTypeManual
                && e.getCombineType() == CombineType.CombineTypeAuto)) {
            combineType = CombineType.CombineTypeMix;
        } else if(combineType != CombineType.CombineTypeMix) {
            combineType = e.getCombineType();
        }

        // The merge runs after the tokens are seeded here, so its own token checks see the values
        // just set.
        mergeEvent(e);
    }

    /**
     * Only the first end timestamp is kept until reset zeroes endTime. Repeated end events still
     * merge their fields but do not move the end time.
     */
    public final void recordEnd(UEPPageEvent e) {
        if (this.endTime <= 0) {
            this.endTime = e.getTimestamp();
        }
        mergeEvent(e);
    }

    public final void setPageState(PageState state) {
        this.pageState = state;
    }

    /**
     * A null page is ignored. Otherwise the biz, frame and auto source fields are overwritten
     * unconditionally, including with nulls, and page.getTraceInfo() is dereferenced without a
     * check. spmParams is created if needed and gets pageId only when the page has a biz page.
     */
    public final void bindUserPage(UserPage page) {
        if (page != null) {
            bizClickSrc = page.getBizClickSrc();
            bizClickSrcId = page.getBizClickSrcId();
            bizClickSrcScm = page.getBizClickSrcScm();
            bizPageSrc = page.getBizPageSrc();
            bizPage = page.hasBizPage();

            frameClickSrc = page.getFrameClickSrc();
            frameClickSrcId = page.getFrameClickSrcId();
            framePageSrc = page.getFramePageSrc();

            autoClickSrc = page.getAutoClickSrc();
            autoClickSrcId = page.getAutoClickSrcId();
            autoPageSrc = page.getAutoPageSrc();

            manualGpath = page.getTraceInfo().getManualGPath();
            if (spmParams == null) {
                spmParams = new HashMap<String, String>();
            }
            if (page.getBizPage() != null) {
                spmParams.put("pageId", page.getBizPage().getPageId());
            }
        }
    }

    /**
     * Public counter advanced by incrementViewCount and cleared by reset.
     */
    public int viewCount;

    /**
     * Snapshots the parent's page sequence, click token and click event at construction time.
     * parentSpm and parentScm come from the parent's stored page event set through setPageEvent,
     * not from the parent's merged spm and scm. A null parent leaves all parent fields null.
     */
    public PageRecord(PageRecord parent) {
        this.parentRecord = parent;
        this.parentEvent = parent != null ? parent.getPageEvent() : null;
        this.parentPageSeq = parent != null ? parent.getPageSeq() : null;
        this.parentSpm = parentEvent != null ? parentEvent.getSpm() : null;
        this.parentScm = parentEvent != null ? parentEvent.getScm() : null;
        this.parentClick = parent != null ? parent.getClickEvent() : null;
        this.parentClickToken = parent != null ? parent.getClickToken() : null;
        this.parentClickSpm = parentClick != null ? parentClick.getSpm() : null;
        this.parentClickScm = parentClick != null ? parentClick.getScm() : null;
    }

    private long startTime = 0;
    private long endTime = 0;
    private boolean visible;

    private UEPPageEvent.PageState pageState;

    private String pageToken;
    private String traceToken;
    private UEPPageEvent.PageType pageType = UEPPageEvent.PageType.PageTypeNone;
    private String eventType;
    private String appId;
    private String appVersion;
    private String sdkVersion;
    private String appSession;

    private String pageName;
    private String subPageName;
    private String subPageToken;
    private String title;

    private String spm;
    private String scm;

    private String spmCache;
    private String scmCache;

    private String traceInfo;

    private Map<String, String> params;
    private Map<String, String> spmParams;
    private Map<String, String> sdkParams;

    private String pageRef;
    private String pageSource;
    private String pageSeq;
    private String clickToken;
    private UEPClickEvent clickEvent;

    private String bizClickSrc;
    private String bizClickSrcId;
    private String bizClickSrcScm;
    private String bizPageSrc;
    private boolean bizPage;

    private String frameClickSrc;
    private String frameClickSrcId;
    private String framePageSrc;

    private String autoClickSrc;
    private String autoClickSrcId;
    private String autoPageSrc;

    /**
     * The parent record is kept so the linked getters can re-read its current click state after
     * construction.
     */
    private PageRecord parentRecord;
    private UEPPageEvent parentEvent;
    private String parentPageSeq;
    private String parentSpm;
    private String parentScm;

    private UEPClickEvent parentClick;
    private String parentClickToken;
    private String parentClickSpm;
    private String parentClickScm;

    private int clickCount;

    private String manualGpath;
    private boolean autoRecorded;

    /**
     * When true, the parent click getters refresh from the live parent instead of returning the
     * constructor snapshot.
     */
    private boolean linked;
    public boolean exposed = false;
    public boolean interacted = false;

    public boolean tokenChanged = false;
    /**
     * Gap between the stored start and a repeated recordStart; it is package-private and cleared
     * by reset.
     */
    long elapsed = 0;

    private UEPPageEvent pageEvent;
    private UEPClickEvent lastClick;
    /**
     * Starts as CombineTypeNone and is changed only in recordStart.
     */
    private CombineType combineType = CombineType.CombineTypeNone;

}
