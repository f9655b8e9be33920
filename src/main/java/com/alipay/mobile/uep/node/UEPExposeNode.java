/*
 * Leaf node that accumulates exposure statistics for one item on a page. Start and end exposure
 * events drive a two-state machine. Each start after a non-start counts one exposure. The largest
 * reported percentage is kept. Time between a start and the next end is added to a running total.
 */
package com.alipay.mobile.uep.node;

import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;

import java.util.Map;

public class UEPExposeNode extends UEPNode<UEPExposureEvent, UEPPageNode, UEPNode> {

    /**
     * Running totals start at zero. exposeState starts null, so the first start event always
     * counts.
     */
    private int								exposeTime		= 0;
    private int								exposeCount		= 0;
    private int								exposePercent	= 0;
    /**
     * Both times are zero between exposure windows, and the duration guard in handleEvent relies
     * on that.
     */
    private long							exposeStartTime;
    private long							exposeEndTime;
    private UEPExposureEvent.ExposureState	exposeState;
    private String							spm;
    private String							scm;
    private Map<String, String>				params;
    private String							entityId;
    private String							target;

    public UEPExposeNode(UEPExposureEvent event) {
        super(UEPNodeType.NODE_TYPE_EXPOSE, event);
        this.spm = event.getSpm();
        this.scm = event.getScm();
        this.params = event.getParams();
        this.entityId = event.getEntityId();
        this.target = event.getTarget();
    }

    public String getEntityId() {
        return this.entityId;
    }

    public int getExposeCount() {
        return this.exposeCount;
    }

    public int getExposePercent() {
        return exposePercent;
    }

    public int getExposeTime() {
        return exposeTime;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getScm() {
        return this.scm;
    }

    public String getSpm() {
        return this.spm;
    }

    public String getTarget() {
        return this.target;
    }

    @Override
    public boolean handleEvent(UEPEvent event) {
        if (event instanceof UEPExposureEvent) {
            UEPExposureEvent exposureEvent = (UEPExposureEvent) event;
            // Only non-null values overwrite, so a later event without spm keeps the earlier one.
            if (exposureEvent.getSpm() != null) {
                spm = exposureEvent.getSpm();
            }
            if (exposureEvent.getScm() != null) {
                scm = exposureEvent.getScm();
            }
            if (exposureEvent.getParams() != null) {
                params = exposureEvent.getParams();
            }

            UEPExposureEvent.ExposureState currentState = exposureEvent.getExposureState();
            if (currentState == UEPExposureEvent.ExposureState.ExposureStateStart) {

                // 异常场景，两个start中间没有end
                if (exposeState != UEPExposureEvent.ExposureState.ExposureStateStart) {
                    exposeStartTime = exposureEvent.getTimestamp();
                    exposeCount++;
                }
                // Percent is a running maximum. For example, starts at 30 then 80 then 50 leave
                // 80.
                if (exposureEvent.getExposurePercent() > exposePercent) {
                    exposePercent = exposureEvent.getExposurePercent();
                }

                exposeState = currentState;
                return true;
            } else if (currentState == UEPExposureEvent.ExposureState.ExposureStateEnd) {

                // 进入了start的状态，start一定在end之前
                if (exposeState == UEPExposureEvent.ExposureState.ExposureStateStart) {
                    exposeEndTime = exposureEvent.getTimestamp();

                    // Adds only positive spans with both times set. For example, a start at 1000
                    // and an end at 1500 add 500. An end timestamp of 0 adds nothing.
                    if (exposeEndTime > 0 && exposeStartTime > 0 && exposeEndTime > exposeStartTime) {
                        exposeTime += exposeEndTime - exposeStartTime;
                    }
                    // 重置
                    exposeStartTime = 0;
                    exposeEndTime = 0;
                }

                exposeState = currentState;
                return true;
            }
        }
        // Non-exposure events, and exposure events in any other state, are not handled. Since the
        // base class is never called, children never see them.
        return false;
    }

    @Override
    public String toPrintString() {
        StringBuilder builder = new StringBuilder(super.toPrintString());
        builder.append(", count=" + exposeCount);
        builder.append(", time=" + exposeTime);
        builder.append(", percent=" + exposePercent);
        if (null != event.getSpm() && event.getSpm().length() > 0) {
            builder.append(", spm=" + event.getSpm());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Hand-built JSON. A null spm or scm is written as the quoted string "null".
        return "{" + "\"timestamp\":" + this.getTimestamp() + "," + "\"type\":\"" + getType().value() + "\""
                + "," + "\"exposeTime\":" + exposeTime + "," + "\"exposeCount\":" + exposeCount + ","
                + "\"exposePercent\":" + exposePercent + "," + "\"spm\":\"" + spm + "\"," + "\"scm\":\"" + scm + "\""
                + "}";
    }
}
