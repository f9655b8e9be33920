/*
 * Wraps an original UEPEvent in a mutable record that reuses its timestamp and carries sequence
 * links (the page's own seq and the seq of the action source), page identity, biz codes and SDK
 * parameters. The constructor sets only the timestamp and the source event. Every other field
 * starts null or false and is filled through the setters by whoever builds the record. The
 * consumed and reported flags can only be raised, never lowered, so they act as one-way markers
 * for later handlers.
 */
package com.alipay.mobile.behaviorcenter;

import android.annotation.SuppressLint;

import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPEvent;

/**
 * 带seq信息的用户行为事件(包含pageSeq和actionSrc)
 * 
 */
@SuppressLint("ParcelCreator")
public class BehaviorSeq extends UEPEvent {
	/**
	 * 事件类型
	 */
	private String eventType;
	/**
	 * TRACKER_PAGETOKEN
	 */
	private String pageToken;
	/**
	 * SDK参数
	 */
	private String sdkParams;
	/**
	 * 事件ID
	 */
	private String eventId;
	/**
	 * 事件xpath
	 */
	private String xpath;
	/**
	 * 页面Seq
	 */
	private String pageSeq;
	/**
	 * 事件源seq
	 */
	private String actionSrc;
	/**
	 * biz type
	 */
	private String bizType;
	/**
	 * biz code
	 */
	private String bizCode;
	/**
	 * 事件源pageName
	 */
	private String pageName;
	/**
	 * 页面对象
	 */
	private UserPage userPage;
	/**
	 * 事件源refer
	 */
	private String pageRefer;
	/**
	 * 事件源subName
	 */
	private String pageSubName;
	/**
	 * 事件已被消费
	 */
	private boolean consumed;
	/**
	 * 事件已被上传Tracker
	 */
	private boolean reported;
	
	/**
	 * The event this record was built from; it is set in the constructor, never reassigned, and
	 * getBehavior exposes it only in its UEPBehavior form.
	 */
	private UEPEvent sourceEvent;

	/**
	 * Startup type of the app launch that led to this page, if any.
	 */
	private String traceInfo;
	
	/**
	 * Only the timestamp is passed from the event to the base class, and the event must be
	 * non-null since getTimestamp is called on it first.
	 */
	public BehaviorSeq(UEPEvent event) {
		super(event.getTimestamp());
		this.sourceEvent = event;
	}

	public final String getEventType() {
		return eventType;
	}

	public final String getPageToken() {
		return pageToken;
	}
	
	public final String getSdkParams() {
		return sdkParams;
	}

	public final UserPage getUserPage() {
		return userPage;
	}

	public final String getEventId() {
		return eventId;
	}
	
	public final String getActionSrc() {
		return actionSrc;
	}

	public final String getXpath() {
		return xpath;
	}
	
	public final String getPageSeq() {
		return pageSeq;
	}
	
	/**
	 * 判断该Behavior是否被消费过
	 */
	public final boolean isConsumed() {
		return consumed;
	}
	
	/**
	 * 被消费
	 */
	public final void markConsumed() {
		// There is no way to reset this flag, so once one handler marks the record, isConsumed
		// stays true for every later reader.
		consumed = true;
	}
	
	/**
	 * BizCode
	 */
	public final String getBizCode() {
		return bizCode;
	}
	
	/**
	 * BizType
	 */
	public final String getBizType() {
		return bizType;
	}
	
	/**
	 * 判断该Behavior是否被上传过
	 */
	public final boolean isReported() {
		return reported;
	}
	
	/**
	 * 已被上传
	 */
	public final void markReported() {
		// Same one-way rule as markConsumed but tracked separately, so a record can be reported
		// without being consumed and the other way round.
		reported = true;
	}
	
	public final String getPageName() {
		return pageName;
	}
	
	public final String getPageRefer() {
		return pageRefer;
	}
	
	public final String getPageSubName() {
		return pageSubName;
	}
	
	public final String getTraceInfo() {
		return traceInfo;
	}

	public final void setTraceInfo(String traceInfo) {
		this.traceInfo = traceInfo;
	}

	public final UEPEvent getSourceEvent() {
		return sourceEvent;
	}
	
	public final UEPBehavior getBehavior() {
		// Returns null rather than throwing when the source event is some other UEPEvent type, so
		// callers must check the result.
		return sourceEvent instanceof UEPBehavior ? (UEPBehavior)sourceEvent : null;
	}

	public final void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public final void setPageToken(String pageToken) {
		this.pageToken = pageToken;
	}
	
	public final void setSdkParams(String sdkParams) {
		this.sdkParams = sdkParams;
	}
	
	public final void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public final void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public final void setPageSeq(String pageSeq) {
		this.pageSeq = pageSeq;
	}

	public final void setActionSrc(String actionSrc) {
		this.actionSrc = actionSrc;
	}

	public final void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
	
	public final void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public final void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public final void setPageRefer(String pageRefer) {
		this.pageRefer = pageRefer;
	}

	public final void setPageSubName(String pageSubName) {
		this.pageSubName = pageSubName;
	}

	public final void setUserPage(UserPage userPage) {
		this.userPage = userPage;
	}

}
