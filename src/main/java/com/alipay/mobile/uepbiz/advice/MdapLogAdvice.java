/*
 * Log dispatcher that mirrors appended log events into UEP events when the uep_log_advice config
 * enables it. register reads the Config once on the shared singleton, hands its bizConfig list to
 * setBizTypeList and registers with the log context. From then on, each appended event goes
 * through reportLogEvent, which picks the UEP event type from the event's render model.
 */
package com.alipay.mobile.uepbiz.advice;

import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.api.logdispatch.LogAppendDispatcher;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.event.UEPAntEvent;
import com.alipay.mobile.uep.event.UEPLogEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdapLogAdvice extends LogAppendDispatcher {
    private static MdapLogAdvice instance;
    /**
     * Makes register run its body only on the first call; later calls do nothing even if the
     * config has changed since.
     */
    private boolean initialized = false;
    private Config config;

    private MdapLogAdvice() {
    }

    public static synchronized MdapLogAdvice getInstance() {
        if (instance == null) {
            instance = new MdapLogAdvice();
        }

        return instance;
    }

    public final void register() {
        if(!this.initialized) {
            this.initialized = true;
            Config cfg = UEP.getConfig().get(Config.class);
            this.config = cfg;
            // When disabled, nothing is registered, and since initialized is already true, a later
            // register call does not try again.
            if (cfg.enable) {
                setBizTypeList(cfg.bizConfig);
                LoggerFactory.getLogContext().registerLogAppendDispatcher(this);
                LoggerFactory.getTraceLogger().debug("MdapLogAdvice", "registerLogAppendDispatcher");
            }
        }
    }

    @Override
    public void onLogAppend(LogEvent logEvent) {
        try{
            reportLogEvent(logEvent);
        }catch (Throwable throwable){
            // Failures while converting a log event are reported under commit_log_event_fail
            // instead of reaching the caller of onLogAppend.
            UEPUtils.mtBizReport("commit_log_event_fail", throwable);
        }
    }

    private static void reportLogEvent(LogEvent logEvent) {
        String category = logEvent.getCategory();
        String tag = logEvent.getTag();
        // AntEvent models become ant events keyed by their event ID. Their ext params are copied
        // into a fresh HashMap, so the emitted map is a separate object from the model's.
        if (logEvent.getRenderModel() != null && logEvent.getRenderModel() instanceof AntEvent) {
            AntEvent antEvent = (AntEvent) logEvent.getRenderModel();
            String eventId = antEvent.getEventID();
            Map<String, String> extParams = new HashMap<String, String>();
            extParams.putAll(antEvent.getExtParams());
            new UEPAntEvent
                    .Builder(logEvent.getTimeStamp())
                    .category(category)
                    .eventId(eventId)
                    .params(extParams)
                    .emit();
        } else if (logEvent.getRenderModel() != null && logEvent.getRenderModel() instanceof Performance) {
            // Performance models keep the category, tag and message and add their ext params,
            // copied the same way. Any other model, or none, yields a log event without params.
            Performance performance = (Performance) logEvent.getRenderModel();
            Map<String, String> extParams = new HashMap<String, String>();
            extParams.putAll(performance.getExtPramas());
            new UEPLogEvent
                    .Builder(logEvent.getTimeStamp())
                    .category(category)
                    .tag(tag)
                    .params(extParams)
                    .msg(logEvent.getMessage())
                    .emit();
        } else {
            new UEPLogEvent
                    .Builder(logEvent.getTimeStamp())
                    .category(category)
                    .tag(tag)
                    .msg(logEvent.getMessage())
                    .emit();
        }
    }

    @UEPConfig.Key("uep_log_advice")
    public static class Config implements UEPConfig.Value{
        /**
         * Logging advice is off by default. bizConfig is only read at registration, when it is
         * handed to setBizTypeList.
         */
        public boolean enable = false;
        public int maxLogLength = 10240;
        public List<String> bizConfig;
    }
}
