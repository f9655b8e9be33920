/*
 * Models a single mini-app visit as one node in the behavior tree, below a session node and above
 * scene nodes. It is built from the route event that opened the app. handleEvent sorts incoming
 * events by type. Route events with the same app id refresh the stored parameters. Page events go
 * to the scene matching both page tokens, and a new scene is created when none matches. Click and
 * behavior events go only to a scene that already exists. A click that a scene accepts is also
 * reported to the parent session when this node was created as a launch app.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.Map;

/**
 * 小程序节点
 */
public class UEPAppNode extends UEPNode<UEPAppRouteEvent, UEPSessionNode, UEPSceneNode> {

    /**
     * Fixed at construction, so a route event for a different app id can never retarget this node.
     */
    private final String		appId;
    private final boolean		launchApp;
    /**
     * The two parameter maps are replaced on each matching route event. The scheme URL keeps its
     * construction value.
     */
    private Map<String, String>	startParams;
    private Map<String, String>	sceneParams;
    private String				schemeUrl;

    public UEPAppNode(boolean launchApp, UEPAppRouteEvent event) {
        super(UEPNodeType.NODE_TYPE_APP, event);
        this.appId = event.getAppId();
        this.launchApp = launchApp;
        this.startParams = event.getStartParams();
        this.sceneParams = event.getSceneParams();
        this.schemeUrl = event.getSchemeUrl();
    }

    /**
     * Scans from the newest scene back, so with duplicate tokens the latest scene wins. A null
     * token matches only a scene whose page token is also null.
     */
    private UEPSceneNode findSceneByPageToken(String pageToken) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UEPSceneNode sceneNode = children.get(i);
            if ((pageToken == null && null == sceneNode.getPageToken())
                    || (pageToken != null && pageToken.equals(sceneNode.getPageToken()))) {
                return sceneNode;
            }
        }
        return null;
    }

    /**
     * 返回当前最新活动的pageNode
     */
    public UEPPageNode getActivePage() {
        UEPSceneNode scene = getActiveChild();
        return scene != null ? scene.getActiveChild() : null;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, String> getSceneParams() {
        return this.sceneParams;
    }

    public String getSchemeURL() {
        return this.schemeUrl;
    }

    public Map<String, String> getStartParams() {
        return this.startParams;
    }

    @Override
    public boolean handleEvent(UEPEvent event) {
        // A route event is claimed only when its app id equals this node's. A false return lets
        // the caller offer the event to other app nodes.
        if (event instanceof UEPAppRouteEvent) {
            UEPAppRouteEvent appRouteEvent = (UEPAppRouteEvent) event;
            // 本地区分路由，如果不是同一个app不予处理
            if (appId.equals(appRouteEvent.getAppId())) {
                startParams = appRouteEvent.getStartParams();
                sceneParams = appRouteEvent.getSceneParams();
                return true;
            } else {
                // 不处理
                return false;
            }
        } else if (event instanceof UEPPageEvent) {
            // Children stay sorted by timestamp because addChild inserts them in order. The new
            // scene is built from this event, so it matches the same tokens on later lookups.
            UEPPageEvent pageEvent = (UEPPageEvent) event;
            // UEP应该使用pageToken + subPageToken来锁定Scene
            // 如果找不到对应的Scene -> 需要新建一个Scene
            UEPSceneNode scene = findSceneByPageAndSubPage(pageEvent.getPageToken(), pageEvent.getSubPageToken());

            // 不存在该scene，需要新建
            if (scene == null) {
                scene = new UEPSceneNode(pageEvent);
                addChild(scene);
            }
            return scene.handleEvent(event);
        }

        else if (event instanceof UEPClickEvent) {

            // Clicks first try an exact page and sub-page match. They then fall back to page token
            // alone, so a click whose sub-page has no scene still lands in a scene of the same
            // page.
            UEPClickEvent ce = (UEPClickEvent) event;
            UEPSceneNode scene = findSceneByPageAndSubPage(ce.getPageToken(), ce.getSubPageToken());
            if (scene == null) {
                scene = findSceneByPageToken(ce.getPageToken());
            }
            if (scene != null) {
                boolean handle = scene.handleEvent(event);
                // Only app nodes built with launchApp true forward accepted clicks to the
                // session's onLaunchClick.
                if (handle && this.launchApp) {
                    this.getParent().onLaunchClick((UEPClickEvent) event);
                }
                return handle;
            }
            return false;
        } else if (event instanceof UEPBehavior) {
            // Behavior events need an exact scene match and never create a scene.
            UEPBehavior beh = (UEPBehavior) event;
            UEPSceneNode scene = findSceneByPageAndSubPage(beh.getPageToken(), beh.getSubPageToken());
            if (scene != null) {
                return scene.handleEvent(event);
            }
            return false;
        }

        // Any other event type is offered to children newest-first, through the base class.
        return super.handleEvent(event);
    }

    public boolean isLaunchApp() {
        return this.launchApp;
    }

    /**
     * An app counts as started once at least one scene has been added, that is, after its first
     * page event.
     */
    public boolean isStarted() {
        return getChildCount() > 0;
    }

    @Override
    public String toPrintString() {
        return super.toPrintString() + ", appId=" + appId + "，scheme=" + schemeUrl;
    }

    @Override
    public String toString() {
        return "{" + "\"timestamp\":" + this.getTimestamp() + "," + "\"type\":\"" + getType().value() + "\""
                + "," + "\"appId\":\"" + appId + "\"" + "}";
    }

    /**
     * Both tokens must match, each under the same null-equals-null rule as findSceneByPageToken.
     * The scan runs newest-first.
     */
    private UEPSceneNode findSceneByPageAndSubPage(String pageToken, String subPageToken) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UEPSceneNode sceneNode = children.get(i);
            if (((subPageToken == null && null == sceneNode.getSubPageToken())
                    || (subPageToken != null && subPageToken.equals(sceneNode.getSubPageToken())))
                    && ((pageToken == null && null == sceneNode.getPageToken())
                            || (pageToken != null && pageToken.equals(sceneNode.getPageToken())))) {
                return sceneNode;
            }
        }
        return null;
    }
}
