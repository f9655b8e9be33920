/*
 * Keeps in-memory state about recent user behavior: the latest click and page, up to five recent
 * pages, the first click on the current page, a session id, a current page token and a storyline
 * of events. notifyChannelEvent feeds the realtime fields, the recent-page list, the session id
 * and currentPageToken. The synchronized notifyEvent merges clicks and pages into lastClick and
 * lastPage and records every event in the storyline. Getters read this state back, and the path
 * methods render storyline nodes as bracketed lists. refreshSessionId writes the session id to
 * shared preferences, and non-main processes read it back from there.
 */
package com.alipay.mobile.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.uep.UEPDataCenter;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.node.UEPAppNode;
import com.alipay.mobile.uep.node.UEPNode;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UEPDataCenterImpl implements UEPDataCenter {

    static final String         TAG            = "UEPDataCenter";
    private String              sessionId;
    private String              currentPageToken;
    private UEPAppInEvent       realtimeAppIn;
    private UEPClickEvent       realtimeClick;
    /**
     * Holds at most five page-appear events, oldest first; pages whose token pair equals
     * sessionFirstPage's are not added.
     */
    private List<UEPPageEvent>  realtimePages  = new ArrayList<UEPPageEvent>();
    /**
     * Written inside the synchronized notifyEvent and declared volatile, so reads see the latest
     * merged value.
     */
    private volatile UEPClickEvent    lastClick;
    private volatile UEPPageEvent lastPage;
    /**
     * Set from page-appear events seen by notifyChannelEvent while lastPage, which only
     * notifyEvent fills, is still null; until then each such event overwrites it.
     */
    private UEPPageEvent        sessionFirstPage;
    // storyline
    private UEPStoryline        storyline      = new UEPStoryline();
    private UEPClickEvent       pageFirstClick;
    // cache last appSession
    private String              lastAppSession = null;
    /**
     * The page or sub-page token for which currentPageToken was last generated.
     */
    private String              lastSubPageToken = null;

    public UEPDataCenterImpl() {
    }

    private void recordStoryline(UEPEvent event) {
        try {
            // Storyline failures are reported and swallowed, so notifyEvent still finishes.
            storyline.recordEvent(event);
        } catch (Throwable e) {
            UEPUtils.mtBizReport("storyline_fail", event.getClass().getSimpleName(), e);
        }
    }

    /**
     * Joins the toString of the app nodes in the full path with commas inside brackets; for
     * example app A, page P, app B gives "[A,B]". Returns null when there are no app nodes or an
     * error occurs.
     */
    public String getAppList() {
        try {
            StringBuilder builder = new StringBuilder("[");
            List<UEPNode> nodes = storyline.getFullPathNodes();
            boolean hasOutput = false;
            for (int i = 0; i < nodes.size(); i++) {
                UEPNode node = nodes.get(i);
                if (node instanceof UEPAppNode) {
                    if (hasOutput) {
                        builder.append(',');
                    }
                    builder.append(node.toString());
                    hasOutput = true;
                }
            }

            if (hasOutput) {
                return builder.append(']').toString();
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        return null;
    }

    public Map<String, Number> getAppsStartInDays(int fromDay, int foldCount) {
        return new HashMap<String, Number>();
    }

    public String getCurrentPageToken() {
        return currentPageToken;
    }

    /**
     * A null filter returns the storyline's own list; otherwise a new list holds only the nodes
     * the filter accepts.
     */
    public synchronized List<UEPNode> getFullPath(UEPOutputFilter outputFilter) {
        if (outputFilter == null) {
            return storyline.getFullPathNodes();
        }
        List<UEPNode> ret = new ArrayList<UEPNode>();
        for (UEPNode node : storyline.getFullPathNodes()) {
            if (outputFilter.needOutput(node, node.getType())) {
                ret.add(node);
            }
        }
        return ret;
    }

    public synchronized UEPClickEvent getLastClick() {
        return lastClick;
    }

    public synchronized UEPPageEvent getLastPage() {
        return lastPage;
    }

    public UEPClickEvent getPageFirstClick() {
        return pageFirstClick;
    }

    public String getPageTokenSeq(String pageToken) {
        return UEPUtils.genSubToken(pageToken);
    }

    /**
     * Keeps only app, page and click nodes.
     */
    public synchronized String getPathString() {
        return getPathString(new UEPOutputFilter() {
            @Override
            public boolean needOutput(UEPNode node, UEPNode.UEPNodeType nodeType) {
                if (nodeType == UEPNode.UEPNodeType.NODE_TYPE_APP || nodeType == UEPNode.UEPNodeType.NODE_TYPE_PAGE
                    || nodeType == UEPNode.UEPNodeType.NODE_TYPE_CLICK) {
                    return true;
                }

                return false;
            }
        });
    }

    public UEPAppInEvent getRealtimeAppIn() {
        return realtimeAppIn;
    }

    public UEPClickEvent getRealtimeClick() {
        return realtimeClick;
    }

    public List<UEPPageEvent> getRealtimePages() {
        // The copy is taken under the lock, so callers can iterate it while notifyChannelEvent
        // adds or removes pages.
        synchronized (this) {
            return new ArrayList<UEPPageEvent>(realtimePages);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized List<UEPNode> getShortPath() {
        return storyline.getShortPathNodes();
    }

    public void notifyChannelEvent(UEPEvent event) {
        if (event instanceof UEPClickEvent) {
            realtimeClick = (UEPClickEvent) event;
            // A click clears realtimeAppIn, so it stays non-null only from an app-in event until
            // the next click.
            realtimeAppIn = null;

            // pageFirstClick is replaced when the page token changes, including null to non-null,
            // or when both sub-page tokens are non-null and differ. A change from non-null to
            // null, or a missing sub-page token, keeps the old click. For example, a first click
            // on "p1" is kept through later "p1" clicks and replaced by a "p2" click.
            if (pageFirstClick == null) {
                pageFirstClick = (UEPClickEvent) event;
            } else if (pageFirstClick.getPageToken() != null
                && !pageFirstClick.getPageToken().equals(((UEPClickEvent) event).getPageToken())
                || (pageFirstClick.getPageToken() == null && ((UEPClickEvent) event)
                    .getPageToken() != null)
                || (pageFirstClick.getSubPageToken() != null
                    && ((UEPClickEvent) event).getSubPageToken() != null && !pageFirstClick
                    .getSubPageToken().equals(((UEPClickEvent) event).getSubPageToken()))) {
                pageFirstClick = (UEPClickEvent) event;
            }
        } else if (event instanceof UEPPageEvent) {
            // Only appear events are used here; other page states return at once.
            if (((UEPPageEvent) event).getPageState() != UEPPageEvent.PageState.PageStateAppear) {
                return;
            }

            // The lock covers sessionFirstPage and realtimePages, which getRealtimePages copies
            // under the same lock.
            synchronized (this) {
                if (null == lastPage) {
                    sessionFirstPage = (UEPPageEvent) event;
                }
                if (!new Tuple2<String, String>(sessionFirstPage.getPageToken(),
                    sessionFirstPage.getSubPageToken())
                    .equals(new Tuple2<String, String>(((UEPPageEvent) event).getPageToken(),
                        ((UEPPageEvent) event).getSubPageToken()))) {
                    // The oldest entry is removed before adding when five are held, so the size
                    // never goes above five.
                    if (realtimePages.size() >= 5) {
                        realtimePages.remove(0);
                    }
                    realtimePages.add((UEPPageEvent) event);
                }
            }

            try {
                // only for sub process to notify page
                if (!LoggerFactory.getProcessInfo().isMainProcess()) {
                    // The session is reread only when appSession is non-empty and differs from the
                    // last one; the "session" value is the one refreshSessionId stores.
                    String appSession = ((UEPPageEvent) event).getAppSession();
                    if (!TextUtils.isEmpty(appSession) && !appSession.equals(lastAppSession)) {
                        lastAppSession = appSession;
                        Map<String, ?> sessionPairs = SharedPreferenceUtil.getInstance()
                            .getSharedPreferences(ContextHolder.getContext(),
                                "storyline_session", Context.MODE_PRIVATE).getAll();
                        if (sessionPairs != null && !sessionPairs.isEmpty()) {
                            sessionId = (String) sessionPairs.get("session");
                        }
                    }
                }

                // The sub-page token is preferred, with the page token as fallback.
                // currentPageToken, built as genToken(timestamp) + '_' + genSubToken(token), is
                // regenerated only when this token changes, so a page that appears again keeps its
                // token.
                String pageToken = ((UEPPageEvent) event).getSubPageToken();
                if (TextUtils.isEmpty(pageToken)) {
                    pageToken = ((UEPPageEvent) event).getPageToken();
                }
                if (!TextUtils.isEmpty(pageToken) && !pageToken.equals(lastSubPageToken)) {
                    lastSubPageToken = pageToken;
                    currentPageToken = UEPUtils.genToken(event.getTimestamp()) + '_'
                        + UEPUtils.genSubToken(pageToken);
                }
            } catch (Throwable e) {
                // An error here leaves the previous session id and page token in place.
                UEPUtils.mtBizReport(TAG, "sessionid", e);
            }
        } else if (event instanceof  UEPAppInEvent) {
            realtimeAppIn = (UEPAppInEvent) event;
        }
    }

    /**
     * Runs under the instance lock, so the click and page merges and the storyline write are
     * serialized with the synchronized getters.
     */
    public synchronized void notifyEvent(UEPEvent event) {
        if (event instanceof UEPClickEvent) {
            updateLastClick((UEPClickEvent) event);
        }

        if (event instanceof UEPPageEvent) {
            updateLastPage((UEPPageEvent) event);
        }

        recordStoryline(event);
    }

    public void refreshSessionId(String sessionId) {
        try {
            // A null or empty id is ignored and the current one kept. apply writes to storage
            // asynchronously, while the in-memory id changes at once.
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            this.sessionId = sessionId;
            SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(ContextHolder.getContext(),
                "storyline_session", Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putString("session", sessionId);
            spEditor.apply();
        } catch (Throwable e) {
            UEPUtils.mtBizReport(TAG, "refreshSessionId", e);
        }
    }

    @Override
    public void reportPageJSApiData(String s, boolean b) {

    }

    /**
     * Returns a new empty map whatever the arguments, like the other overload.
     */
    public Map<String, Number> getAppsStartInDays(int i, String... strings) {
        return new HashMap<String, Number>();
    }

    /**
     * A null filter outputs every node; for example page P then click C gives "[P,C]". With no
     * node output the result is "[no path node]", and an exception mid-loop keeps the nodes
     * appended so far.
     */
    public String getPathString(UEPOutputFilter outputFilter) {
        StringBuilder builder = new StringBuilder("[");
        boolean hasOutput = false;
        try {
            List<UEPNode> nodes = storyline.getFullPathNodes();
            Log.d(TAG, "getPathString, node size: " + nodes.size());
            for (int i = 0; i < nodes.size(); i++) {
                UEPNode node = nodes.get(i);
                if (outputFilter == null || outputFilter.needOutput(node, node.getType())) {
                    if (hasOutput) {
                        builder.append(',');
                    }
                    builder.append(node.toString());
                    hasOutput = true;
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }

        if (!hasOutput) {
            builder.append("no path node");
        }

        String ret = builder.append("]").toString();
        LoggerFactory.getTraceLogger().debug(TAG, "pathString=" + ret);
        return ret;
    }

    /**
     * The first click is stored as is. An auto click followed by a manual one, or the reverse,
     * merges into lastClick as CombineTypeMix when the gap is at most 500 timestamp units and the
     * spm values do not conflict; any other click replaces lastClick. For example, auto at 1000
     * then manual at 1300 with the same spm merges, while a manual click at 1600 gives a gap of
     * 600 and replaces it.
     */
    private void updateLastClick(UEPClickEvent event) {
        if (lastClick == null) {
            lastClick = event;
            LoggerFactory.getTraceLogger().debug(TAG, "first set lastClick:" + lastClick);
            return;
        }

        if ((lastClick.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto
            && event.getCombineType() == UEPBehavior.CombineType.CombineTypeManual)
            || (lastClick.getCombineType() == UEPBehavior.CombineType.CombineTypeManual
                && event.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto)) {
            if (Math.abs(lastClick.getTimestamp() - event.getTimestamp()) > 500) {
                lastClick = event;
                LoggerFactory.getTraceLogger().debug(TAG, "new lastClick:" + lastClick);
                return;
            }

            // A conflict needs both spm values non-null and different, so a click with a null spm
            // can still merge.
            if (lastClick.getSpm() != null && event.getSpm() != null
                && !lastClick.getSpm().equals(event.getSpm())) {
                lastClick = event;
                LoggerFactory.getTraceLogger().debug(TAG, "spm diff, lastClick:" + lastClick);
                return;
            }

            // The merged click starts from lastClick, takes the new spm and scm only when they are
            // non-null, and merges params with lastClick's passed first.
            UEPClickEvent.Builder builder = new UEPClickEvent.Builder(lastClick)
                .combine(UEPBehavior.CombineType.CombineTypeMix);
            if (event.getSpm() != null) {
                builder.spm(event.getSpm());
            }
            if (event.getScm() != null) {
                builder.scm(event.getScm());
            }
            builder.params(UEPUtils.mergeMap(lastClick.getParams(), event.getParams()));
            lastClick = builder.build();
            LoggerFactory.getTraceLogger().debug(TAG, "combine, lastClick:" + lastClick);
            return;
        }

        lastClick = event;
        LoggerFactory.getTraceLogger().debug(TAG, "lastClick:" + lastClick);
    }

    private void updateLastPage(UEPPageEvent event) {
        // Non-appear events are ignored, and a different page or sub-page token pair replaces
        // lastPage outright.
        if (event.getPageState() != UEPPageEvent.PageState.PageStateAppear) {
            return;
        }

        if (lastPage == null) {
            lastPage = event;
            LoggerFactory.getTraceLogger().debug(TAG, "first set lastPage " + lastPage);
        } else if (!new Tuple2<String, String>(lastPage.getPageToken(), lastPage.getSubPageToken())
            .equals(new Tuple2<String, String>(event.getPageToken(), event.getSubPageToken()))) {
            lastPage = event;
            LoggerFactory.getTraceLogger().debug(TAG, "new lastPage " + lastPage);
        } else {
            // For the same token pair, an auto and manual pair gives Mix, Mix stays Mix, and
            // otherwise the new event's type is used. For example, Auto then Auto gives Auto,
            // Manual then Auto gives Mix, and Mix then Manual gives Mix.
            UEPBehavior.CombineType newScmCombineType = lastPage.getCombineType();
            if ((lastPage.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto
                && event.getCombineType() == UEPBehavior.CombineType.CombineTypeManual)
                || (lastPage.getCombineType() == UEPBehavior.CombineType.CombineTypeManual
                    && event.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto)) {
                newScmCombineType = UEPBehavior.CombineType.CombineTypeMix;
            } else if (newScmCombineType != UEPBehavior.CombineType.CombineTypeMix) {
                newScmCombineType = event.getCombineType();
            }

            UEPPageEvent.Builder builder = new UEPPageEvent.Builder(lastPage).combine(newScmCombineType);
            if (event.getSpm() != null) {
                builder.spm(event.getSpm());
            }
            if (event.getScm() != null) {
                builder.scm(event.getScm());
            }
            // Params are merged with lastPage's first and the new event's second, and the merged
            // page replaces lastPage.
            builder.params(UEPUtils.mergeMap(lastPage.getParams(), event.getParams()));
            lastPage = builder.build();
            LoggerFactory.getTraceLogger().debug(TAG, "lastPage " + lastPage);
        }
    }
}
