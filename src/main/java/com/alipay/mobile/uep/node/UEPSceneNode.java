/*
 * Groups the page visits for one page or sub-page token under an app node. It is created from a
 * page event and keeps the latest names and title. It passes each page event on to a UEPPageNode
 * child, opening a new child when there is none or when the page appears again after disappearing.
 * Other events fall back to the base class.
 */
package com.alipay.mobile.uep.node;

import android.text.TextUtils;

import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

public class UEPSceneNode extends UEPNode<UEPPageEvent, UEPAppNode, UEPPageNode> {

	/**
	 * Fixed at creation; the sequence returned by getPageSeq is derived from these tokens.
	 */
	private final String pageToken;
	private final String subPageToken;

	private String pageName;
	private String subPageName;
	private String title;
	private boolean embedded;

	/**
	 * State of the previous page event; compared with the current one to detect a re-entry.
	 */
	private UEPPageEvent.PageState pageState;

	public UEPSceneNode(UEPPageEvent pageEvent) {
		super(UEPNodeType.NODE_TYPE_SCENE, pageEvent);
		this.pageToken = pageEvent.getPageToken();
		this.subPageToken = pageEvent.getSubPageToken();
		this.pageName = pageEvent.getPageName();
		this.subPageName = pageEvent.getSubPageName();
        this.title = pageEvent.getTitle();
        this.embedded = pageEvent.isEmbedded();
	}

	public String getPageSeq() {
		// A non-empty sub-page token takes precedence over the page token.
		if (!TextUtils.isEmpty(subPageToken)) {
			return UEPUtils.genSubToken(subPageToken);
		}
		return UEPUtils.genSubToken(pageToken);
	}

	public String getPageToken() {
		return pageToken;
	}

	public String getSceneName() {
		return (subPageName != null) ? subPageName : pageName;
	}

	public String getSceneType() {
		UEPPageEvent.PageType type = event.getPageType();
		// Falls back to PageTypeNone's value when the event has no type.
		return (type != null) ? type.value() : UEPPageEvent.PageType.PageTypeNone.value();
	}

	public String getSubPageToken() {
		return subPageToken;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean handleEvent(UEPEvent event) {
		if (event instanceof UEPPageEvent) {
			UEPPageEvent pageEvent = (UEPPageEvent) event;
			if (pageEvent.getPageName() != null) {
				pageName = pageEvent.getPageName();
			}

			if (pageEvent.getSubPageName() != null) {
				subPageName = pageEvent.getSubPageName();
			}

			// Any non-null title replaces the old one, including an empty one.
			if (pageEvent.getTitle() != null) {
				title = pageEvent.getTitle();
			}
			UEPPageEvent.PageState currentState = pageEvent.getPageState();
			UEPPageNode lastChild = getLastChild();
			// Trace: Appear creates the first child; Disappear goes to that child and sets its end
			// time; a following Appear opens a new child. Two Appears in a row stay on the same
			// child.
			if (lastChild == null
			        || (pageState == UEPPageEvent.PageState.PageStateDisAppear
			                && currentState == UEPPageEvent.PageState.PageStateAppear)) {
				// The new child is built from this event and then still receives the same event
				// below, which sets its start time.
				lastChild = new UEPPageNode((UEPPageEvent) event);
				addChild(lastChild);
			}
			// Stored before delegating, so the next event is compared against this one.
			pageState = currentState;
			return lastChild.handleEvent(event);
		}
		return super.handleEvent(event);
	}

    public boolean isEmmebed() {
        return embedded;
    }

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder(super.toPrintString());
		String type = getSceneType();
		builder.append(", type=" + type);
		String name = getSceneName();
		if (!TextUtils.isEmpty(name)) {
			// remove page params
			int execIndex = name.lastIndexOf('?');
			// Strips trailing params, so "detail?id=1" prints as "detail"; a '?' at index 0 leaves
			// the name whole.
			name = (execIndex > 0) ? name.substring(0, execIndex) : name;
			builder.append(", name=" + name);
		}
		if (title != null && title.length() > 0) {
			builder.append(", title=" + title);
		}
		builder.append(",seq=" + getPageSeq());
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		// Appends the page type's own string form rather than value() as getSceneType does; a
		// missing type prints as null.
		builder.append("\"pageType\":\"").append(event.getPageType()).append("\",");
		builder.append("\"pageName\":\"").append(pageName).append("\",");
		builder.append("\"subPageName\":\"").append(subPageName).append("\"");
		builder.append("}");
		return builder.toString();
	}

}
