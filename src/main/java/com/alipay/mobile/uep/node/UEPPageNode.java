/*
 * Models one visit to a page under a scene node, gathering the page's own lifecycle data and the
 * user actions that happen while it is shown. A UEPSceneNode builds it from a page event and keeps
 * passing page events to handleEvent, which updates timing, spm, scm, title, params and names.
 * Other event kinds become child nodes, such as clicks, exposures, RPCs and payments. RPC end or
 * error events, and repeated exposure events, go to an existing child found by scanning the
 * children from newest to oldest.
 */
package com.alipay.mobile.uep.node;

import android.text.TextUtils;

import com.alipay.mobile.uep.event.UEPAppOutEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPKeyboardEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPayEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.event.UEPRpcEvent;
import com.alipay.mobile.uep.event.UEPScanEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

public class UEPPageNode extends UEPNode<UEPPageEvent, UEPSceneNode, UEPNode> {

	private String pageName;

	private String subPageName;

	private String pageSeq;

	/**
	 * -1 means the page has not appeared yet; only the first Appear event replaces it, so a page
	 * that re-appears keeps its original start.
	 */
	private long startTime = -1;

	/**
	 * Overwritten on every Disappear event, so the last disappearance wins.
	 */
	private long endTime = -1;

	private String title;

	private String spm;

	private String scm;

	private Map<String, String> params;

	/**
	 * Set once any click child is added; nothing shown here resets it.
	 */
	private boolean clicked = false;

	public UEPPageNode(UEPPageEvent event) {
		super(UEPNodeType.NODE_TYPE_PAGE, event);
		// Built once from the creating event's timestamp token and its final page token, joined by
		// an underscore; later page events never change it.
		this.pageSeq = UEPUtils.genToken(event.getTimestamp()) + "_" + event.genFinalPageToken();
		this.spm = event.getSpm();
		this.scm = event.getScm();
		this.params = event.getParams();
		this.pageName = event.getPageName();
		this.subPageName = event.getSubPageName();
	}

	/**
	 * Scans newest first, so if two RPC children share an id, the most recently started one gets
	 * the end or error event; returns null when nothing matches.
	 */
	private UEPRpcNode findRpcNode(int rpcId) {
		for (int i = children.size() - 1; i >= 0; i--) {
			UEPNode node = children.get(i);
			if (node instanceof UEPRpcNode) {
				UEPRpcNode rpcNode = (UEPRpcNode) node;
				if (rpcNode.getRpcId() == rpcId) {
					return rpcNode;
				}
			}
		}
		return null;
	}

	public final void active() {
		onActive();
	}

	public boolean clicked() {
		return clicked;
	}

	/**
	 * Prefers subPageName over pageName, and returns null when the result equals the parent
	 * scene's name so the printout does not repeat it. For example, scene "home" with pageName
	 * "home" and no subPageName gives null. The parent must be set, because it is dereferenced
	 * without a check.
	 */
	public String getPageName() {
		String sceneName = getParent().getSceneName();
		String name = subPageName == null ? pageName : subPageName;
		if (sceneName != null && sceneName.equals(name)) {
			return null;
		}

		return name;
	}

	public String getPageSeq() {
		return pageSeq;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getScm() {
		return scm;
	}

	public String getSpm() {
		return spm;
	}

	public int getStayTime() {
		// Returns 0 until both times are positive and end is after start; for example, start 1000
		// and end 4500 give 3500.
		if (endTime > 0 && startTime > 0 && endTime > startTime) {
			return (int) (endTime - startTime);
		}
		return 0;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean handleEvent(UEPEvent event) {
		if (event instanceof UEPPageEvent) {
			UEPPageEvent pageEvent = (UEPPageEvent) event;
			UEPPageEvent.PageState pageState = pageEvent.getPageState();
			if (pageState == UEPPageEvent.PageState.PageStateAppear) {
				if (startTime < 0) {
					startTime = pageEvent.getTimestamp();
				}

			} else if (pageState == UEPPageEvent.PageState.PageStateDisAppear) {
				endTime = pageEvent.getTimestamp();
			}

			// Each attribute is replaced only when the incoming event carries a value (title must
			// also be non-empty), so a later sparse event keeps the earlier values.
			if (pageEvent.getSpm() != null) {
				spm = pageEvent.getSpm();
			}

			if (pageEvent.getScm() != null) {
				scm = pageEvent.getScm();
			}

			if (!TextUtils.isEmpty(pageEvent.getTitle())) {
				title = pageEvent.getTitle();
			}

			if (pageEvent.getParams() != null) {
				params = pageEvent.getParams();
			}

			if (pageEvent.getPageName() != null) {
				pageName = pageEvent.getPageName();
			}

			if (pageEvent.getSubPageName() != null) {
				subPageName = pageEvent.getSubPageName();
			}

			return true;
		} else if (event instanceof UEPClickEvent) {
			addChild(new UEPClickNode((UEPClickEvent) event));
			this.clicked = true;
			// Clicks are the only branch that calls the onActive hook.
			active(); // activate page by click interaction.
			return true;
		} else if (event instanceof UEPExposureEvent) {
			UEPExposureEvent exposureEvent = (UEPExposureEvent) event;
			// An exposure is merged into an existing expose child that matches by entity id or
			// target; otherwise a new child is created. In both cases the event itself is then
			// passed to that child, including the first one.
			UEPExposeNode node = findExposeNode(exposureEvent.getEntityId(), exposureEvent.getTarget());
			if (node == null) {
				node = new UEPExposeNode(exposureEvent);
				addChild(node);
			}
			return node.handleEvent(event);
		} else if (event instanceof UEPRpcEvent) {
			UEPRpcEvent rpcEvent = (UEPRpcEvent) event;
			// Start opens a new RPC child. End and Error are routed by id; if no child matches,
			// control falls through to return false.
			switch (rpcEvent.getRpcState()) {
				case RpcStateStart:
					addChild(new UEPRpcNode(rpcEvent));
					return true;
				case RpcStateError:
				case RpcStateEnd: {
					UEPRpcNode node = findRpcNode(rpcEvent.getRpcId());
					if (node != null) {
						return node.handleEvent(event);
					}
				}
					break;
				default:
					break;
			}
		} else if (event instanceof UEPFgBgEvent) {
			addChild(new UEPFgBgNode((UEPFgBgEvent) event));
			return true;
		} else if (event instanceof UEPScanEvent) {
			addChild(new UEPScanNode((UEPScanEvent) event));
			return true;
		} else if (event instanceof UEPPayEvent) {
			addChild(new UEPPayNode((UEPPayEvent) event));
			return true;
		} else if (event instanceof UEPAppOutEvent) {
			addChild(new UEPAppOutNode((UEPAppOutEvent) event));
			return true;
		} else if (event instanceof UEPPromptEvent) {
			addChild(new UEPPromptNode((UEPPromptEvent) event));
			return true;
		} else if (event instanceof UEPKeyboardEvent) {
			addChild(new UEPKeyboardNode((UEPKeyboardEvent) event));
			return true;
		}
		// False tells the caller the event was not consumed: either the type is unknown or the RPC
		// event had no matching child.
		return false;
	}

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder(super.toPrintString());
		builder.append(", seq=" + pageSeq);
		builder.append(", stayTime=" + getStayTime());

		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.append(",title =" + title);
		}

		String name = getPageName();
		if (name != null) {
			builder.append(", name=" + name);
		}

		// Uses the spm and scm of the creating event, not the fields that handleEvent updates.
		if (event.getSpm() != null) {
			builder.append(", spm=" + event.getSpm());
		}

		if (event.getScm() != null) {
			builder.append(", scm=" + event.getScm());
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		// Parent and grandparent are null-checked here, unlike in getPageName; a missing value
		// appears as the text null inside quotes. The "name" key carries the scene name.
		String sceneName = getParent() != null ? getParent().getSceneName() : null;
		String appId = getParent() != null && getParent().getParent() != null ? getParent().getParent().getAppId()
		        : null;
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		builder.append("\"name\":\"").append(sceneName).append("\",");
		builder.append("\"stayTime\":").append(getStayTime()).append(",");
		builder.append("\"spm\":\"").append(spm).append("\",");
		builder.append("\"scm\":\"").append(scm).append("\",");
		builder.append("\"appId\":\"").append(appId).append("\"");
		builder.append("}");
		return builder.toString();
	}

	/**
	 * A child that has an entity id is matched only by that id; its target is compared only when
	 * its entity id is null.
	 */
	private UEPExposeNode findExposeNode(String entityId, String controlName) {
		for (int i = children.size() - 1; i >= 0; i--) {
			UEPNode node = children.get(i);
			if (node instanceof UEPExposeNode) {
				UEPExposeNode exposeNode = (UEPExposeNode) node;
				if (exposeNode.getEntityId() != null) {
					if (exposeNode.getEntityId().equals(entityId)) {
						return exposeNode;
					}
				} else if (exposeNode.getTarget() != null && exposeNode.getTarget().equals(controlName)) {
					return exposeNode;
				}
			}
		}
		return null;
	}
}
