/*
 * Records a payment event under a page. The getters read order and trade numbers straight from the
 * stored event, and both string forms output only the order number.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPPayEvent;

public class UEPPayNode extends UEPNode<UEPPayEvent, UEPPageNode, UEPNode> {

	public UEPPayNode(UEPPayEvent event) {
		super(UEPNodeType.NODE_TYPE_PAY, event);
	}

	public String getOrderNo() {
		return event.getOrderNo();
	}

	public String getTradeNo() {
		return event.getTradeNo();
	}

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder (super.toPrintString());
		builder.append(", orderNo=" + getOrderNo());
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		// The trade number is reachable only through getTradeNo; neither string form includes it.
		builder.append("\"orderNo\":\"").append(getOrderNo()).append("\"");
		builder.append("}");
		return builder.toString();
	}
}
