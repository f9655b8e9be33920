/*
 * Records a scan event under a page. The getters delegate to the stored event. The print form
 * shows the link token, while the JSON-like form shows the URL.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPScanEvent;

public class UEPScanNode extends UEPNode<UEPScanEvent, UEPPageNode, UEPNode> {

	public UEPScanNode(UEPScanEvent event) {
		super(UEPNodeType.NODE_TYPE_SCAN, event);
	}

	public String getCode() {
		return event.getCode();
	}

	public String getLinkToken() {
		return event.getLinkToken();
	}

	public String getUrl() {
		return event.getUrl();
	}

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder (super.toPrintString());
		builder.append(", linkToken=" + getLinkToken());
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		// The scanned code is available only through getCode and is left out of both string forms.
		builder.append("\"url\":\"").append(getUrl()).append("\"");
		builder.append("}");
		return builder.toString();
	}
}
