/*
 * Leaf node recording a keyboard event, with keyboard type and params read from the wrapped event
 * on every call rather than copied.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPKeyboardEvent;

public class UEPKeyboardNode extends UEPNode<UEPKeyboardEvent, UEPPageNode, UEPNode> {

    public UEPKeyboardNode(UEPKeyboardEvent event) {
        super(UEPNodeType.NODE_TYPE_KEYBOARD, event);
    }

    public UEPKeyboardEvent.KeyboardType getKeyboardType() {
        return this.event.getKeyboardType();
    }

    public String getParams() {
        return this.event.getParams();
    }

    @Override
    public String toPrintString() {
        StringBuilder builder = new StringBuilder(super.toPrintString());
        // Requires a non-null keyboard type, because value() is called on it.
        builder.append(", keyboardtype=" + this.getKeyboardType().value());
        return builder.toString();
    }

    @Override
    public String toString() {
        // Hand-built JSON with no type field. params is written as a quoted string and is not
        // escaped.
        return "{" + "\"timestamp\":" + this.getTimestamp() + "," + "\"keyboardtype\":\""
                + this.getKeyboardType().value() + "\"" + "," + "\"params\":\"" + this.getParams() + "\"" + "}";
    }
}
