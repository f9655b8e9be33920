/*
 * Tracks one RPC call within a page. The page creates it on a start event, which fixes the RPC id
 * and operation type. The page then routes later end or error events with the same id to
 * handleEvent, which records the status code. statusCode stays 0 and traceId stays null until such
 * an event arrives.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPRpcEvent;

public class UEPRpcNode extends UEPNode<UEPRpcEvent, UEPPageNode, UEPNode> {

	private int statusCode;

	/**
	 * Key the page uses to match end and error events back to this node.
	 */
	private int rpcId;

	private String traceId;

	private String operationType;

	public UEPRpcNode(UEPRpcEvent event) {
		super(UEPNodeType.NODE_TYPE_RPC, event);
		this.rpcId = event.getRpcId();
		this.operationType = event.getOperationType();
	}

	public String getOperationType() {
		return operationType;
	}

	public int getRpcId() {
		return rpcId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getTraceId() {
		return traceId;
	}

	@Override
	public boolean handleEvent(UEPEvent event) {
		if (event instanceof UEPRpcEvent) {
			UEPRpcEvent rpcEvent = (UEPRpcEvent) event;
			if (rpcEvent.getRpcState() == UEPRpcEvent.RpcState.RpcStateEnd) {
				// The trace id is read from the response header only on a normal end; error events
				// leave it unchanged.
				traceId = rpcEvent.getResponseHeader("client_trace_id");
				statusCode = rpcEvent.getStatusCode();

			} else if (rpcEvent.getRpcState() == UEPRpcEvent.RpcState.RpcStateError) {
				statusCode = rpcEvent.getStatusCode();
			}
			// Any RPC event counts as handled, including a start state that changes nothing.
			return true;
		}
		return false;
	}

	@Override
	public String toPrintString() {
		StringBuilder builder = new StringBuilder(super.toPrintString());
		builder.append(", operation=" + operationType);
		builder.append(", statusCode=" + statusCode);
		if (traceId != null) {
			builder.append(", traceId=" + traceId);
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"timestamp\":").append(getTimestamp()).append(",");
		builder.append("\"type\":\"").append(getType().value()).append("\",");
		builder.append("\"operationType\":\"").append(getOperationType()).append("\",");
		// The status code is written unquoted as a number; the trace id appears only in the print
		// form.
		builder.append("\"statusCode\":").append(getStatusCode());
		builder.append("}");
		return builder.toString();
	}
}
