/*
 * Runs one compiled pattern over events. process registers each event in the shared buffer, asks
 * computeNextStates what every partial match turns into, materializes the completed matches and
 * prunes with the skip strategy, then stores the survivors in the NFAState. advanceTime drops
 * matches that outlived their window or stage limit. The NFA keeps no matches itself; they live in
 * the NFAState and buffer passed in, and only singleTime is held between calls. open() must run
 * before process so the stage conditions are opened.
 */
package com.alipay.mobile.uep.nfa;

import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.time.TimeService;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.nfa.sharedbuffer.NodeId;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBufferAccessor;
import com.alipay.mobile.uep.pattern.Pattern;
import com.alipay.mobile.uep.pattern.conditions.IterativeCondition;
import com.alipay.mobile.uep.utils.FunctionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Matches a stream of events against a compiled pattern. Each partial match is a
 * ComputationState; every event may extend, branch, keep or end it, following the stages'
 * conditions, repetition counts and contiguity.
 */
public class NFA<T> {
    /**
     * Stages in pattern order; a ComputationState's stage number indexes this list.
     */
    private final List<Stage<T>> stages;
    /**
     * Milliseconds; 0 means no window, since isTimedOut only checks it when positive.
     */
    private final long windowTime;
    private final boolean handleTimeout;
    private final int maxBranches;
    /**
     * Set by addState and cleared only by resettSingleTime, so it holds the limit of the last
     * entered stage with a positive single time.
     */
    private long singleTime;

    public NFA(List<Stage<T>> stages, long windowTime, boolean handleTimeout, int maxBranches) {
        this.stages = stages;
        this.windowTime = windowTime;
        this.handleTimeout = handleTimeout;
        this.maxBranches = maxBranches;
    }

    public NFAState createInitialNFAState() {
        // The start state (stage -1) never times out and is always kept, so a new match can begin
        // at any later event.
        return new NFAState(Collections.singletonList(ComputationState.createStartState()), maxBranches);
    }

    public void open() {
        // This context has no accessor or state, so a condition that reads earlier events here
        // gets empty lists.
        ConditionContext context = new ConditionContext(null, null);
        for (Stage<T> stage : stages) {
            stage.condition.open(context);
            if (stage.until != null) {
                stage.until.open(context);
            }
        }
    }

    public void close() {
        for (Stage<T> stage : stages) {
            FunctionUtils.closeFunction(stage.condition);
            if (stage.until != null) {
                FunctionUtils.closeFunction(stage.until);
            }
        }
    }

    public long getWindowTime() {
        return windowTime;
    }

    /**
     * The single-event time limit of the last stage an event was taken for, until reset.
     */
    public long getSingleTime() {
        return singleTime;
    }

    public void resettSingleTime() {
        singleTime = 0;
    }

    /**
     * Feeds one event and returns the matches it completes, earliest start first. Matches are
     * pruned from the other states by the skip strategy.
     */
    public Collection<Map<String, List<T>>> process(SharedBufferAccessor<T> accessor, NFAState nfaState, T event,
                                                     long timestamp, AfterMatchSkipStrategy skipStrategy,
                                                     TimeService timeService) {
        // The event is registered first so that addState can link buffer nodes to its EventId.
        EventId eventId = accessor.registerEvent(event, timestamp);
        // Ordered by the NFAState comparator; 11 is the usual initial capacity of a PriorityQueue.
        PriorityQueue<ComputationState> newPartialMatches =
                new PriorityQueue<ComputationState>(11, NFAState.COMPUTATION_STATE_COMPARATOR);
        List<ComputationState> completed = new ArrayList<ComputationState>();

        for (ComputationState state : nfaState.getPartialMatches()) {
            // A larger queue after the call means the event opened new branches, which counts as a
            // change.
            int before = newPartialMatches.size();
            boolean keep = computeNextStates(accessor, state, event, eventId, timestamp, newPartialMatches, completed);
            if (newPartialMatches.size() > before) {
                nfaState.setStateChanged();
            }
            // A kept state goes back in after its new branches; a dropped one gives up its hold on
            // its buffer node.
            if (keep) {
                newPartialMatches.add(state);
            } else {
                accessor.releaseNode(state.getPreviousBufferEntry());
                nfaState.setStateChanged();
            }
        }
        if (!completed.isEmpty()) {
            nfaState.setStateChanged();
        }

        // After sorting, a match emitted early can prune the later ones; a pruned match is skipped
        // but still releases its node at the end of the loop.
        Collections.sort(completed, NFAState.COMPUTATION_STATE_COMPARATOR);
        List<Map<String, List<T>>> result = new ArrayList<Map<String, List<T>>>();
        List<ComputationState> pruned = new ArrayList<ComputationState>();
        for (ComputationState match : completed) {
            // ComputationState does not override equals, so this checks for the same object.
            if (!pruned.contains(match)) {
                result.add(accessor.materializeMatch(match.getPreviousBufferEntry()));
                // With a null or noSkip strategy every completed match is emitted and no partial
                // match is dropped.
                if (skipStrategy != null && skipStrategy.isSkipStrategy()) {
                    for (ComputationState other : completed) {
                        // A match is not tested against itself: under skipToNext it shares its own
                        // start event and would prune itself.
                        if (other != match && skipStrategy.shouldPrune(other, match, eventId)) {
                            pruned.add(other);
                        }
                    }
                    // Survivors are collected and the queue is refilled; dropped partial matches
                    // release their nodes. Example, skipPastLastEvent with the match ending at
                    // time 10: a partial that began at time 8 is dropped, and the start state,
                    // with no start event, stays.
                    List<ComputationState> survivors = new ArrayList<ComputationState>();
                    for (ComputationState partial : newPartialMatches) {
                        if (skipStrategy.shouldPrune(partial, match, eventId)) {
                            accessor.releaseNode(partial.getPreviousBufferEntry());
                        } else {
                            survivors.add(partial);
                        }
                    }
                    newPartialMatches.clear();
                    newPartialMatches.addAll(survivors);
                }
            }
            // Releases the completed state's hold on its node. When addState also kept that state
            // as a partial match, the extra lock it took keeps the node alive.
            accessor.releaseNode(match.getPreviousBufferEntry());
        }
        // The surviving partial matches go back into the NFAState, which holds them until the next
        // call.
        nfaState.setNewPartialMatches(newPartialMatches, accessor);
        return result;
    }

    /**
     * Drops the partial matches that outlived the window or their stage's single-event time.
     * With timeout handling on, the unfinished ones come back with the time they timed out at.
     */
    public Collection<Tuple2<Map<String, List<T>>, Long>> advanceTime(SharedBufferAccessor<T> accessor,
                                                                      NFAState nfaState, long timestamp) {
        List<Tuple2<Map<String, List<T>>, Long>> timedOut = new ArrayList<Tuple2<Map<String, List<T>>, Long>>();
        PriorityQueue<ComputationState> survivors =
                new PriorityQueue<ComputationState>(11, NFAState.COMPUTATION_STATE_COMPARATOR);
        for (ComputationState state : nfaState.getPartialMatches()) {
            // Timed-out states are dropped whether reported or not; only unfinished ones are
            // reported, and only with timeout handling on.
            if (isTimedOut(state, timestamp)) {
                if (handleTimeout && !isFinal(state.getStage(), state.getCount())) {
                    Map<String, List<T>> match = accessor.materializeMatch(state.getPreviousBufferEntry());
                    // timeoutTime turns the current time back into the moment the limit ran out.
                    timedOut.add(new Tuple2<Map<String, List<T>>, Long>(match, timeoutTime(state, timestamp)));
                }
                accessor.releaseNode(state.getPreviousBufferEntry());
                nfaState.setStateChanged();
            } else {
                survivors.add(state);
            }
        }
        // The survivors are written back only when the state-changed flag is set, so a pass that
        // drops nothing and follows no earlier change leaves the stored list as it was.
        if (nfaState.isStateChanged()) {
            nfaState.setNewPartialMatches(survivors, accessor);
        }
        return timedOut;
    }

    private long timeoutTime(ComputationState state, long timestamp) {
        long time = timestamp;
        // Example: window 1000, start 200, now 1500 gives 1200. With a stage limit of 300 and a
        // last event at 800, 700 > 300, so the result is min(1200, 1100) = 1100.
        if (windowTime > 0 && timestamp - state.getStartTimestamp() >= windowTime) {
            time = state.getStartTimestamp() + windowTime;
        }
        // Only called for timed-out states, which are never the start state, so the stage index is
        // at least 0.
        long stageTime = stages.get(state.getStage()).singleTime;
        if (stageTime > 0 && timestamp - state.getLastTimestamp() > stageTime) {
            time = Math.min(time, state.getLastTimestamp() + stageTime);
        }
        return time;
    }

    private boolean isTimedOut(ComputationState state, long timestamp) {
        if (state.isStartState()) {
            return false;
        }
        // The window uses >= while the stage limit uses >: with start 200 and window 1000, time
        // 1200 is already out, but an event exactly singleTime after the last one is still in
        // time.
        if (windowTime > 0 && timestamp - state.getStartTimestamp() >= windowTime) {
            return true;
        }
        long stageTime = stages.get(state.getStage()).singleTime;
        return stageTime > 0 && timestamp - state.getLastTimestamp() > stageTime;
    }

    /**
     * Whether a state that holds count events of the given stage is a full match: that stage has
     * its minimum and every later stage is optional.
     */
    private boolean isFinal(int stage, int count) {
        // Example: stages A(min 1) and B(min 0): stage 0 with count 1 is final because B is
        // optional; the start state (-1) is never final.
        if (stage < 0 || count < stages.get(stage).minTimes) {
            return false;
        }
        for (int i = stage + 1; i < stages.size(); i++) {
            if (stages.get(i).minTimes > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the states the event leads to from one state and says whether the state itself stays.
     */
    private boolean computeNextStates(SharedBufferAccessor<T> accessor, ComputationState state, T event,
                                      EventId eventId, long timestamp, Collection<ComputationState> partial,
                                      Collection<ComputationState> completed) {
        int index = state.getStage();
        int count = state.getCount();
        // For the start state current is null, so satisfied is true and canLoop false, and only
        // the forward walk from stage 0 runs.
        Stage<T> current = index >= 0 ? stages.get(index) : null;
        ConditionContext context = new ConditionContext(accessor, state);

        // The until condition is checked first; a hit stops the stage from taking the event and
        // ends it.
        boolean untilHit = current != null && current.until != null && current.until.filter(event, context);
        boolean satisfied = current == null || count >= current.minTimes;
        // A negative maxTimes means no upper bound; a closed state cannot loop.
        boolean canLoop = current != null && !state.isClosed() && (current.maxTimes < 0 || count < current.maxTimes);

        boolean tookLoop = false;
        if (canLoop && !untilHit && current.condition.filter(event, context)) {
            addState(accessor, state, index, count + 1, eventId, timestamp, partial, completed);
            tookLoop = true;
        }

        boolean tookNext = false;
        // When a greedy stage takes the event in its loop, the event does not also branch into a
        // later stage.
        if (satisfied && !(tookLoop && current.greedy)) {
            // Each later stage whose condition takes the event gets a new state with count 1. The
            // walk stops after the first stage with minTimes > 0, because stages past it cannot be
            // reached without it. Example A, B(min 0), C(min 1), D: from A the event can enter B
            // or C, but not D.
            for (int next = index + 1; next < stages.size(); next++) {
                Stage<T> stage = stages.get(next);
                if (stage.condition.filter(event, context)) {
                    addState(accessor, state, next, 1, eventId, timestamp, partial, completed);
                    tookNext = true;
                }
                if (stage.minTimes > 0) {
                    break;
                }
            }
        }

        // The start state is always kept so that later events can start new matches.
        if (current == null) {
            return true;
        }
        if (untilHit) {
            // the stage is over; a satisfied match may still wait for the next stage
            if (satisfied && index + 1 < stages.size()) {
                Pattern.Contiguity next = stages.get(index + 1).contiguity;
                if (next == Pattern.Contiguity.NON_DETERMINISTIC_RELAXED
                        || next == Pattern.Contiguity.RELAXED && !tookNext) {
                    // The closed copy is a second holder of the same node, so it takes its own
                    // lock; the original returns false and process releases its hold.
                    accessor.lockNode(state.getPreviousBufferEntry());
                    partial.add(state.close());
                }
            }
            return false;
        }
        Pattern.Contiguity contiguity;
        // Below the minimum, the state waits past events that do not move it, as under relaxed
        // contiguity.
        if (count < current.minTimes) {
            contiguity = Pattern.Contiguity.RELAXED;
        } else if (index + 1 < stages.size()) {
            contiguity = stages.get(index + 1).contiguity;
            // A strict next stage still lets a state that can loop wait, so an event that matches
            // neither stage does not end it.
            if (contiguity == Pattern.Contiguity.STRICT && canLoop) {
                contiguity = Pattern.Contiguity.RELAXED;
            }
        } else if (canLoop) {
            contiguity = Pattern.Contiguity.RELAXED;
        } else {
            // The last stage is full and cannot loop; any completion was already produced by
            // addState.
            return false;
        }
        switch (contiguity) {
            case STRICT:
                // Under strict contiguity the old state always ends; the branches this event
                // created carry on without it.
                return false;
            case RELAXED:
                // Kept only if the event moved it nowhere; otherwise the new states take its
                // place.
                return !tookLoop && !tookNext;
            default:
                // Non-deterministic relaxed keeps the old state beside any new branches.
                return true;
        }
    }

    private void addState(SharedBufferAccessor<T> accessor, ComputationState from, int stage, int count,
                          EventId eventId, long timestamp, Collection<ComputationState> partial,
                          Collection<ComputationState> completed) {
        Stage<T> target = stages.get(stage);
        // The new node points back to the state's previous node, so materializing walks the chain
        // back to the first event.
        NodeId node = accessor.put(target.name, eventId, from.getPreviousBufferEntry());
        // The first event of a match sets its start, and later states inherit it; the window and
        // skipToNext rely on this.
        EventId startEvent = from.isStartState() ? eventId : from.getStartEventID();
        long startTimestamp = from.isStartState() ? timestamp : from.getStartTimestamp();
        ComputationState next = ComputationState.createState(stage, count, node, startEvent, startTimestamp, timestamp);
        if (target.singleTime > 0) {
            singleTime = target.singleTime;
        }
        // Example: a stage with max 3 and count 1 is final and can loop, so its state is both
        // completed and kept; lockNode gives the kept copy its own hold, because process releases
        // the completed one.
        if (isFinal(stage, count)) {
            completed.add(next);
            if (target.maxTimes < 0 || count < target.maxTimes || stage + 1 < stages.size()) {
                accessor.lockNode(node);
                partial.add(next);
            }
        } else {
            partial.add(next);
        }
    }

    /**
     * A compiled stage of the pattern.
     */
    public static class Stage<T> {
        final String name;
        final IterativeCondition<T> condition;
        final IterativeCondition<T> until;
        final int minTimes;
        final int maxTimes;
        final boolean greedy;
        final Pattern.Contiguity contiguity;
        final long singleTime;

        /**
         * A negative maxTimes means no upper bound, and until is null when the pattern has none.
         */
        public Stage(Pattern<T, ?> pattern) {
            this.name = pattern.getName();
            this.condition = (IterativeCondition<T>) pattern.getCondition();
            this.until = (IterativeCondition<T>) pattern.getUntilCondition();
            this.minTimes = pattern.getMinTimes();
            this.maxTimes = pattern.getMaxTimes();
            this.greedy = pattern.isGreedy();
            this.contiguity = pattern.getContiguity();
            this.singleTime = pattern.getSingleTime();
        }
    }

    /**
     * Lets a condition read the events its partial match already holds. The NFA runs without a
     * job runtime, so the job and operator state accessors are not available here.
     */
    private class ConditionContext implements IterativeCondition.Context<T> {
        private final SharedBufferAccessor<T> accessor;
        private final ComputationState state;
        private Map<String, List<T>> events;

        ConditionContext(SharedBufferAccessor<T> accessor, ComputationState state) {
            this.accessor = accessor;
            this.state = state;
        }

        @Override
        public List<T> getEventsForPattern(String pattern) {
            if (accessor == null || state == null) {
                return Collections.emptyList();
            }
            // Materialized on the first call and cached for this context, which lives for one
            // computeNextStates call; it holds only the events before the current one.
            if (events == null) {
                events = accessor.materializeMatch(state.getPreviousBufferEntry());
            }
            List<T> list = events.get(pattern);
            // An unknown pattern name gives an empty list, not null.
            return list != null ? list : Collections.<T>emptyList();
        }

        private IllegalStateException noRuntime() {
            return new IllegalStateException("A pattern condition has no job runtime.");
        }

        @Override
        public void clearOperatorState() {
            // This and each job or operator accessor below throw, so a condition that needs
            // runtime state cannot run in this NFA.
            throw noRuntime();
        }

        @Override
        public <X> ListState<X> getOperatorListState(String name, Class<X> elementClass) {
            throw noRuntime();
        }

        @Override
        public <K, V> MapState<K, V> getOperatorMapState(String name, Class<K> keyClass, Class<V> valueClass) {
            throw noRuntime();
        }

        @Override
        public <X> ValueState<X> getOperatorValueState(String name, Class<X> valueClass, X defaultValue) {
            throw noRuntime();
        }

        @Override
        public void clearJobState() {
            throw noRuntime();
        }

        @Override
        public Job getJob() {
            throw noRuntime();
        }

        @Override
        public <X> ListState<X> getJobListState(String stateName, Class<X> elementClass) {
            throw noRuntime();
        }

        @Override
        public <K, V> MapState<K, V> getJobMapState(String stateName, Class<K> keyClass, Class<V> valueClass) {
            throw noRuntime();
        }

        @Override
        public JobOptions getJobOptions() {
            throw noRuntime();
        }

        @Override
        public <X> ValueState<X> getJobValueState(String stateDescription, Class<X> valueClass, X defaultValue) {
            throw noRuntime();
        }
    }
}
