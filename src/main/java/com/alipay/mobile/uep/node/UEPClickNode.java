/*
 * Leaf click node under a page. It copies spm, scm and params from its click event at
 * construction. It serializes itself with a JSON view that adds the enclosing scene's name and app
 * id, found by walking up the tree.
 */
package com.alipay.mobile.uep.node;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.event.UEPClickEvent;

import java.util.HashMap;
import java.util.Map;

public class UEPClickNode extends UEPNode<UEPClickEvent, UEPPageNode, UEPNode> {

    private String				spm;
    private String				scm;
    private Map<String, String>	params;

    /**
     * spm, scm and params are snapshots taken here. Text, entity id and xPath are read from the
     * event on each call.
     */
    public UEPClickNode(UEPClickEvent event) {
        super(UEPNodeType.NODE_TYPE_CLICK, event);
        this.spm = event.getSpm();
        this.scm = event.getScm();
        this.params = event.getParams();
    }

    public String getControlsName() {
        return event.getText();
    }

    public String getEntityId() {
        return event.getEntityId();
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getScm() {
        return this.scm;
    }

    public String getSpm() {
        return this.spm;
    }

    public String getXpath() {
        return event.getxPath();
    }

    @Override
    public String toPrintString() {
        StringBuilder builder = new StringBuilder(super.toPrintString());
        // Each field is appended only when it is non-null and non-empty, so the printed tree line
        // stays short.
        if (null != event.getSpm() && event.getSpm().length() > 0) {
            builder.append(", spm=" + event.getSpm());
        }
        if (null != event.getScm() && event.getScm().length() > 0) {
            builder.append(", scm=" + event.getScm());
        }
        if (null != event.getText() && event.getText().length() > 0) {
            builder.append(", text=" + event.getText());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Walks page, then scene, then app. It assumes a page's parent is a UEPSceneNode, so the
        // casts fail if a page is attached elsewhere.
        UEPPageNode pageNode = this.getParent();
        String page = null;
        String appId = null;

        if (null != pageNode) {
            // With no page parent, or a page with no scene, both page and appId stay null.
            page = null != pageNode.getParent() ? ((UEPSceneNode) pageNode.getParent()).getSceneName() : null;
            appId = (null != pageNode.getParent() && null != ((UEPSceneNode) pageNode.getParent()).getParent())
                    ? ((UEPSceneNode) pageNode.getParent()).getParent().getAppId() : null;
        }

        // fastjson by default leaves out map entries whose value is null. A click with no scene
        // therefore has no page or appId keys.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("timestamp", this.getTimestamp());
        jsonMap.put("type", this.getType().value());
        jsonMap.put("spm", spm);
        jsonMap.put("scm", scm);
        jsonMap.put("entityId", this.getEntityId());
        jsonMap.put("xPath", this.getXpath());
        jsonMap.put("appId", appId);
        jsonMap.put("page", page);

        return JSON.toJSONString(jsonMap);
    }
}
