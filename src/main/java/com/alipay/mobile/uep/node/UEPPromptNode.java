/*
 * Records a prompt shown on a page. Every getter reads straight from the stored prompt event. The
 * print form and the JSON-like form both show only the title and the message.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPPromptEvent;

import java.util.List;

public class UEPPromptNode extends UEPNode<UEPPromptEvent, UEPPageNode, UEPNode> {

	public UEPPromptNode(UEPPromptEvent event) {
		super(UEPNodeType.NODE_TYPE_PROMPT, event);
	}

	public List<String> getPromptButtons() {
		// The event field is already typed as UEPPromptEvent, so the cast changes nothing.
		UEPPromptEvent ev = (UEPPromptEvent) event;
		return ev.getButtons();
	}

	public String getPromptMsg() {
		return event.getPromptMsg();
	}

	public String getPromptTitle() {
		return event.getTitle();
	}

	public UEPPromptEvent.PromptType getPromptType() {
		return event.getPromptType();
	}

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder (super.toPrintString());
		builder.append(", title=" + getPromptTitle());
		builder.append(", msg=" + getPromptMsg());
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		// Buttons and prompt type are exposed only through getters and are left out of both string
		// forms.
		builder.append("\"msg\":\"").append(getPromptMsg()).append("\",");
		builder.append("\"title\":\"").append(getPromptTitle()).append("\"");
		builder.append("}");
		return builder.toString();
	}
}
