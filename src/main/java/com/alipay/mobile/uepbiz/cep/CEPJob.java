package com.alipay.mobile.uepbiz.cep;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.dataset.IContext;
import com.alipay.mobile.uep.dataset.filter.Filter;
import com.alipay.mobile.uep.dataset.functions.sink.CepEventSink;
import com.alipay.mobile.uep.dataset.output.CepOutput;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.PatternProcessFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.nfa.Time;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.pattern.Pattern;
import com.alipay.mobile.uep.pattern.conditions.IterativeCondition;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepconfig.jobconfig.CEPConfigEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one CEP config: takes the configured event types that pass the config's filter, matches
 * them against the pattern chain built from its patterns, and tells the listeners of every match
 * with the config's output computed from the matched events.
 */
public class CEPJob extends Job<UEPEvent> {
    private final CEPConfigEntity config;
    private final List<CEPListener> listeners = new CopyOnWriteArrayList<CEPListener>();

    public CEPJob(CEPConfigEntity config) {
        this.config = config;
    }

    public void addCepListener(CEPListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getName() {
        return config.name;
    }

    public String getAction() {
        return config.action;
    }

    @Override
    public UEPEvent source(UEPEvent event) {
        if (config.events == null || !config.events.contains(event.getType())) {
            return null;
        }
        if (config.stages != null && !config.stages.isEmpty()
                && !Filter.filter(event, new MatchContext(null), config.stages)) {
            return null;
        }
        return event;
    }

    @Override
    public void execute(DataStream<UEPEvent> input) {
        input.pattern(buildPattern()).process(new PatternProcessFunction<UEPEvent, Map>() {
            @Override
            public void processMatch(Map<String, List<UEPEvent>> match, Collector<Map> out) {
                onMatch(match);
            }
        });
    }

    private Pattern<UEPEvent, UEPEvent> buildPattern() {
        Pattern<UEPEvent, UEPEvent> pattern = null;
        for (CEPConfigEntity.PatternsEntity entity : config.patterns) {
            if (pattern == null) {
                pattern = Pattern.begin(entity.pattern, AfterMatchSkipStrategy.from(config.skip));
            } else if ("next".equalsIgnoreCase(entity.transitionType)) {
                pattern = pattern.next(entity.pattern);
            } else if ("followedByAny".equalsIgnoreCase(entity.transitionType)) {
                pattern = pattern.followedByAny(entity.pattern);
            } else {
                pattern = pattern.followedBy(entity.pattern);
            }
            pattern.where(new FilterCondition(entity.matches));
            if (entity.partialMatches != null && !entity.partialMatches.isEmpty()) {
                pattern.until(new FilterCondition(entity.partialMatches));
            }
            if (!TextUtils.isEmpty(entity.repeat)) {
                pattern.times(entity.minCount, entity.maxCount);
            }
            if (entity.optional) {
                pattern.optional();
            }
            if (entity.greedy) {
                pattern.greedy();
            }
            if (entity.singleEvent > 0) {
                pattern.singleTime(entity.singleEvent);
            }
        }
        if (config.within > 0) {
            pattern.within(Time.milliseconds(config.within));
        }
        if (config.branchLimit > 0) {
            pattern.maxBranches(config.branchLimit);
        }
        return pattern;
    }

    private void onMatch(Map<String, List<UEPEvent>> match) {
        Map params = CepOutput.getOutput(new MatchContext(match), config.output);
        if (config.log) {
            LoggerFactory.getTraceLogger().info("CEPJob", config.name + " match: " + params);
            CepEventSink.sink(config.bizCode, config.name, params);
        }
        String uid = LoggerFactory.getLogContext().getUserId();
        for (CEPListener listener : listeners) {
            try {
                listener.onMatch(uid, config.action, params);
            } catch (Throwable e) {
                UEPUtils.mtBizReport("cep_listener_fail", config.name, e);
            }
        }
    }

    /**
     * Gives the dataset expressions the events matched so far under each pattern name, and the
     * config's constants.
     */
    private class MatchContext implements IContext {
        private final Map<String, List<UEPEvent>> match;

        MatchContext(Map<String, List<UEPEvent>> match) {
            this.match = match;
        }

        @Override
        public List<UEPEvent> getEvents(String name) {
            List<UEPEvent> events = match != null ? match.get(name) : null;
            return events != null ? events : Collections.<UEPEvent>emptyList();
        }

        @Override
        public Map<String, Object> getConst() {
            return config.context;
        }
    }

    /**
     * A pattern stage's where or until: the event must pass one of the filter groups, which may
     * refer to the events already matched.
     */
    private class FilterCondition extends IterativeCondition<UEPEvent> {
        private final List<Filter.FilterGroup> groups;

        FilterCondition(List<Filter.FilterGroup> groups) {
            this.groups = groups;
        }

        @Override
        public boolean filter(final UEPEvent value, final Context<UEPEvent> ctx) {
            if (groups == null || groups.isEmpty()) {
                return true;
            }
            return Filter.filter(value, new IContext() {
                @Override
                public List<UEPEvent> getEvents(String name) {
                    return ctx.getEventsForPattern(name);
                }

                @Override
                public Map<String, Object> getConst() {
                    return config.context;
                }
            }, groups);
        }
    }
}
