package com.alipay.mobile.uep.node;

import com.alipay.anttracker.event.AntTrackerStartUpEventFieldsPB;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a storyline: one user session, holding the apps opened in it. Route events open app
 * nodes (an app routed to right after an app-in counts as launched by it); everything else goes
 * to the active app, then to the others newest first. Foreground/background changes no page takes
 * are kept on the session.
 */
public class UEPSessionNode extends UEPNode<UEPEvent, UEPNode, UEPAppNode> {
    protected String sessionSeq;
    protected String referSessionSeq;
    private long startTime;
    private long endTime;
    private AntTrackerStartUpEventFieldsPB startupInfo;
    private boolean launchPending;
    private final List<UEPFgBgNode> fgBgNodes = new ArrayList<UEPFgBgNode>();

    public UEPSessionNode() {
        super(UEPNodeType.NODE_TYPE_SESSION);
        refreshSession();
    }

    /**
     * Starts a new session sequence; the old one becomes the refer sequence.
     */
    public void refreshSession() {
        long now = System.currentTimeMillis();
        referSessionSeq = sessionSeq;
        sessionSeq = UEPUtils.genToken(now) + "_" + UEPUtils.genToken(this);
        startTime = now;
        endTime = now;
        fgBgNodes.clear();
    }

    public String getSessionSeq() {
        return sessionSeq;
    }

    public String getReferSessionSeq() {
        return referSessionSeq;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<UEPFgBgNode> getFgBgNodes() {
        return fgBgNodes;
    }

    public AntTrackerStartUpEventFieldsPB getStartupInfo() {
        return startupInfo;
    }

    public boolean hasStartupInfo() {
        return startupInfo != null;
    }

    public void cleanStartupInfo() {
        startupInfo = null;
    }

    /**
     * The active page of the active app, or null.
     */
    public UEPPageNode getActivePage() {
        UEPAppNode app = getActiveChild();
        return app != null ? app.getActivePage() : null;
    }

    /**
     * Marks the active app, scene and page, and only them, as the action path, which shaking
     * keeps.
     */
    public void maskActionPath() {
        restFlag(FLAG_ACTION_PATH);
        UEPNode node = getActiveChild();
        while (node != null) {
            node.addFlag(FLAG_ACTION_PATH);
            node = node.getActiveChild();
        }
    }

    /**
     * Called when a page of a launched app takes a click. Nothing to do at this level.
     */
    public void onLaunchClick(UEPClickEvent event) {
    }

    @Override
    public boolean handleEvent(UEPEvent event) {
        endTime = Math.max(endTime, event.getTimestamp());
        if (event instanceof UEPAppInEvent) {
            UEPAppInEvent appIn = (UEPAppInEvent) event;
            AntTrackerStartUpEventFieldsPB startUp = new AntTrackerStartUpEventFieldsPB();
            startUp.bundleId = appIn.getBundleId();
            startUp.componentName = appIn.getComponentName();
            startUp.startUpType = appIn.getAppInType() != null ? appIn.getAppInType().value() : null;
            startUp.startUpId = appIn.getStartupId();
            startUp.startUpUrl = appIn.getUrl();
            startupInfo = startUp;
            launchPending = true;
            return true;
        }
        UEPAppNode activeApp = getActiveChild();
        if (event instanceof UEPAppRouteEvent) {
            if (activeApp != null && activeApp.handleEvent(event)) {
                return true;
            }
            UEPAppNode app = new UEPAppNode(launchPending, (UEPAppRouteEvent) event);
            launchPending = false;
            addChild(app);
            activeChild = app;
            return true;
        }
        if (activeApp != null && activeApp.handleEvent(event)) {
            return true;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            UEPAppNode app = children.get(i);
            if (app != activeApp && app.handleEvent(event)) {
                return true;
            }
        }
        if (event instanceof UEPFgBgEvent) {
            fgBgNodes.add(new UEPFgBgNode((UEPFgBgEvent) event));
            return true;
        }
        return false;
    }
}
