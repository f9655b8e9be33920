/*
 * Forwards log events to the behavior logger as custom content under a tag fixed at construction.
 */
package com.alipay.mobile.uep.dataset.functions.sink;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPLogEvent;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

public class NetLogSink implements SinkFunction<UEPEvent> {
    private String logTag;

    public NetLogSink(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public Sinkable sink(UEPEvent object) {
        try {
            // Other event types are ignored; logging failures are caught and reported instead of
            // propagating, and null is always returned.
            if (object instanceof UEPLogEvent) {
                LoggerFactory.getBehavorLogger().customContent(logTag, ((UEPLogEvent) object).getMsg());
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("NetLogSink", e);
        }

        return null;
    }
}
