/*
 * Leaf node recording a foreground or background switch, with the switch type's string value
 * captured once when the node is built.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPFgBgEvent;

public class UEPFgBgNode extends UEPNode<UEPFgBgEvent, UEPPageNode, UEPNode> {

    private String status;

    public UEPFgBgNode(UEPFgBgEvent event) {
        super(UEPNodeType.NODE_TYPE_FGBG, event);
        // Throws if the event has no type, because value() is called on it here.
        status = event.getFgBgType().value();
    }

    public String getStatus() {
        return this.status;
    }

    @Override
    public String toPrintString() {
        StringBuilder builder = new StringBuilder(super.toPrintString());
        builder.append(", status=" + this.status);
        return builder.toString();
    }

    @Override
    public String toString() {
        return "{" + "\"timestamp\":" + this.getTimestamp() + "," + "\"type\":\"" + getType().value() + "\""
                + "," + "\"status\":\"" + status + "\"" + "}";
    }
}
