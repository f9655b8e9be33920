/*
 * Filters incoming UEP events down to page and SPM events. For each SPM event that marks a start
 * page, it sends the SPM string to the edge risk-control analyzer and logs the callback result at
 * debug level. source admits events into the stream, and execute attaches the per-element
 * processing function to that stream.
 */
package com.alipay.mobile.uep.edgefeature;

import com.alipay.edge.face.EdgeCallback;
import com.alipay.edge.face.EdgeEventAnalyzer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.stream.DataStream;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义特殊事件的处理逻辑
 */
public class EdgeJob extends Job<UEPEvent> {

    @Override
    public UEPEvent source(UEPEvent event) {
        // Only page and SPM events pass; every other event type yields null here.
        if (event instanceof UEPPageEvent || event instanceof UEPSPMEvent) {
            return event;
        }
        return null;
    }

    @Override
    public void execute(DataStream<UEPEvent> inputStream) {
        // Nothing is ever emitted to the Long collector; the function exists only for the side
        // effect of reporting.
        inputStream.process(new ProcessFunction<UEPEvent, Long>() {
            @Override
            public void processElement(UEPEvent event, Collector<Long> out) {
                if (event instanceof UEPSPMEvent) {
                    reportStartPage((UEPSPMEvent)event);
                }
            }
        });
    }

    private void reportStartPage(UEPSPMEvent spmEvent) {
        UEPSPMEvent.SPMType type = spmEvent.getSpmType();
        // Only the two start-page SPM types go on to be reported, so page events admitted by
        // source never get past this check.
        if (type != UEPSPMEvent.SPMType.SPMTypeStartPage && type != UEPSPMEvent.SPMType.TINYTypeStartPage) {
            return;
        }

        String spm = spmEvent.getSpm();
        Map<String, String> params = new HashMap<>();
        params.put("type", "17");
        params.put("spm", spm);
        EdgeEventAnalyzer.getInstance().getRiskControl("uepJob", params, 100, new EdgeCallback() {
            @Override
            public void onBack(boolean success, Map<String, String> resultMap) {
                LoggerFactory.getTraceLogger().debug("EdgeJob", "user action: " + success + ", " + resultMap);
            }
        });
    }
}
