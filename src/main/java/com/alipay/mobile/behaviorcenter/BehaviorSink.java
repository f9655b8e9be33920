/*
 * Turns one user behavior into a tracker record as soon as it is constructed. It fills common
 * fields from the behavior's type, time and biz code, then hands them, the type-specific parameter
 * message and any biz info to track. Page events whose state is not Appear, and play events, also
 * emit an extra sink event built from the same common fields before tracking. The event ID picked
 * from the type is only a default, since a behavior that carries its own event ID overrides it.
 */
package com.alipay.mobile.behaviorcenter;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageMonitorEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPlayEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPGestureEvent;
import com.alipay.mobile.uep.event.UEPInputEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPlayEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.event.UEPScrollEvent;
import com.alipay.mobile.uep.event.UEPSinkPageMonitorEvent;
import com.alipay.mobile.uep.event.UEPSinkPlayEvent;
import com.alipay.mobile.uep.sink.TrackableSink;
import com.mpaas.thirdparty.squareup.wire.Message;

public class BehaviorSink extends TrackableSink {

	public BehaviorSink(UEPBehavior behavior, Message behaviorParam) {
		// common params
		AntTrackerCommonFieldsPB pb = new AntTrackerCommonFieldsPB();
		pb.eventTime = behavior.getTimestamp();
		// The first matching type wins; a behavior of none of the listed types leaves eventType
		// and eventId unassigned here.
		if (behavior instanceof UEPClickEvent) {
			pb.eventType = "1003";
			pb.eventId = "100319";
		} else if (behavior instanceof UEPPageEvent) {
			if (((UEPPageEvent) behavior).getPageState() == UEPPageEvent.PageState.PageStateAppear) {
				pb.eventType = "1028";
				pb.eventId = "10281";
			} else {
				pb.eventType = "1001";
				pb.eventId = "10015";

				// behaviorParam is cast to the page monitor field type; a mismatch or any other
				// failure is swallowed, so the extra event is lost but tracking below still runs.
				try {
					
					UEPSinkPageMonitorEvent.Builder b = (UEPSinkPageMonitorEvent.Builder) new UEPSinkPageMonitorEvent.Builder(pb)
					.pageToken(behavior.getPageToken())
					.eventFields((AntTrackerPageMonitorEventFieldsPB) behaviorParam);
					b.emit();
				} catch (Throwable e) {
				}
			}
		} else if (behavior instanceof UEPScrollEvent) {
			pb.eventType = "1023";
			pb.eventId = "10234";
		} else if (behavior instanceof UEPInputEvent) {
			pb.eventType = "1025";
			pb.eventId = "10251";
		} else if (behavior instanceof UEPExposureEvent) {
			pb.eventType = "1002";
			pb.eventId = "10024";
		} else if (behavior instanceof UEPPlayEvent) {
			pb.eventType = "1035";
			pb.eventId = "10351";

			try {
				new UEPSinkPlayEvent.Builder(pb)
					.sdkParams(behavior.getSdkParams())
					.mediaTime(((UEPPlayEvent) behavior).getMediaTime())
					.eventFields((AntTrackerPlayEventFieldsPB) behaviorParam)
					.emit();
			} catch (Throwable e) {
			}
		} else if (behavior instanceof UEPGestureEvent) {
			pb.eventType = "1037";
			pb.eventId = "10371";
		} else if (behavior instanceof UEPPromptEvent) {
			pb.eventType = "1038";
			pb.eventId = "10381";
		}

		pb.bizGroup = "autoevent";
		pb.bizType = behavior.getBizCode();
		// A null or empty biz code falls back to the group name, so bizType is never empty when
		// tracked.
		if (pb.bizType == null || pb.bizType.length() <= 0) {
			pb.bizType = "autoevent";
		}

		byte[] bizInfo = null;
		// Biz info is sent only together with a behavior-supplied event ID; otherwise track gets
		// null.
		if (behavior.getEventId() != null) {
			pb.eventId = behavior.getEventId();
			bizInfo = behavior.getBizInfo();
		}
		
		// behaviorParam must be non-null here, since its class name is read for this log line.
		LoggerFactory.getTraceLogger().debug("BehaviorSink", "UEPV2, UEPEvent, " + behaviorParam.getClass().getSimpleName() + ", "+pb.bizGroup+", " + JSON.toJSONString(behaviorParam));
		track(pb, behaviorParam, bizInfo);
	}
}
