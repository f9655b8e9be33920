/*
 * Wraps a single SourceOperator as the entry point of a job's stream. Each method forwards
 * emission, watermarks, open, close or snapshot to that operator, and does nothing while the
 * operator field is null.
 */
package com.alipay.mobile.uepbiz.framework;

import com.alipay.mobile.uep.framework.operator.Operator;
import com.alipay.mobile.uep.framework.operator.RuntimeContext;
import com.alipay.mobile.uep.framework.operator.SourceOperator;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.stream.StreamElement;

/**
 * deal with event
 *
 * @param <OUT>
 */
public class SourceStream<OUT> extends DataStream<OUT> {

	public SourceStream(SourceOperator<OUT> operator) {
		super(true, operator,1);
	}

	public final void emit(StreamElement<OUT> streamRecord) {
		// The field is read into a local once, so the null check and the call use the same
		// reference.
		Operator operator = this.operator;
		if (operator != null) {
			operator.processElement(streamRecord);
		}
	}

	public final void close() {
		Operator operator = this.operator;
		if (operator != null) {
			operator.close();
		}
	}

	public final void processWatermark(long nextTime) {
		Operator operator = this.operator;
		if (operator != null) {
			operator.processWatermark(nextTime);
		}
	}

	public final void snapshot() {
		Operator operator = this.operator;
		if (operator != null) {
			operator.snapshotState();
		}
	}


	public final void open(RuntimeContext runtimeContext) {
		Operator operator = this.operator;
		if (operator != null) {
			operator.open(runtimeContext);
		}
	}

}
