/*
 * Leaf node recording a jump out of the app to an external component, package or URL, with all
 * three read live from the event it wraps.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPAppOutEvent;

public class UEPAppOutNode extends UEPNode<UEPAppOutEvent, UEPPageNode, UEPNode> {

    public UEPAppOutNode(UEPAppOutEvent event) {
        super(UEPNodeType.NODE_TYPE_APPOUT, event);
    }

    public String getComponentName() {
        return this.event.getComponentName();
    }

    public String getPackageName() {
        return this.event.getPackageName();
    }

    public String getUrl() {
        return this.event.getUrl();
    }

    /**
     * Appends the three outbound targets to the base line. Null values print as "null".
     */
    @Override
    public String toPrintString() {
        StringBuilder builder = new StringBuilder(super.toPrintString());
        builder.append(", package=" + this.getPackageName());
        builder.append(", component=" + this.getComponentName());
        builder.append(", url=" + this.getUrl());
        return builder.toString();
    }
}
