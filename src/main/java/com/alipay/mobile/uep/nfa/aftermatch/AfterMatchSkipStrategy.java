package com.alipay.mobile.uep.nfa.aftermatch;

import com.alipay.mobile.uep.nfa.ComputationState;
import com.alipay.mobile.uep.nfa.EventId;

/**
 * Which partial matches survive a completed match: all (noSkip), none that began with the same
 * event (skipToNext), or none holding an event up to the match's last one (skipPastLastEvent).
 */
public final class AfterMatchSkipStrategy {

    private enum Kind {
        NO_SKIP, SKIP_TO_NEXT, SKIP_PAST_LAST_EVENT
    }

    private static final AfterMatchSkipStrategy NO_SKIP = new AfterMatchSkipStrategy(Kind.NO_SKIP);
    private static final AfterMatchSkipStrategy SKIP_TO_NEXT = new AfterMatchSkipStrategy(Kind.SKIP_TO_NEXT);
    private static final AfterMatchSkipStrategy SKIP_PAST_LAST_EVENT =
            new AfterMatchSkipStrategy(Kind.SKIP_PAST_LAST_EVENT);

    private final Kind kind;

    private AfterMatchSkipStrategy(Kind kind) {
        this.kind = kind;
    }

    public static AfterMatchSkipStrategy noSkip() {
        return NO_SKIP;
    }

    public static AfterMatchSkipStrategy skipToNext() {
        return SKIP_TO_NEXT;
    }

    public static AfterMatchSkipStrategy skipPastLastEvent() {
        return SKIP_PAST_LAST_EVENT;
    }

    /**
     * Reads a config name ("skipToNext", "skipPastLastEvent", any case); anything else is noSkip.
     */
    public static AfterMatchSkipStrategy from(String name) {
        if ("skipToNext".equalsIgnoreCase(name)) {
            return SKIP_TO_NEXT;
        }
        if ("skipPastLastEvent".equalsIgnoreCase(name)) {
            return SKIP_PAST_LAST_EVENT;
        }
        return NO_SKIP;
    }

    public boolean isSkipStrategy() {
        return kind != Kind.NO_SKIP;
    }

    /**
     * Whether a state that began with startEvent is dropped after a match that began with
     * matchStart and ended with matchEnd. The start state (no start event) is never dropped.
     */
    public boolean shouldPrune(EventId startEvent, EventId matchStart, EventId matchEnd) {
        if (startEvent == null) {
            return false;
        }
        switch (kind) {
            case SKIP_TO_NEXT:
                return startEvent.equals(matchStart);
            case SKIP_PAST_LAST_EVENT:
                return EventId.COMPARATOR.compare(startEvent, matchEnd) <= 0;
            default:
                return false;
        }
    }

    /**
     * Convenience for a state compared with a completed one.
     */
    public boolean shouldPrune(ComputationState state, ComputationState match, EventId matchEnd) {
        return shouldPrune(state.getStartEventID(), match.getStartEventID(), matchEnd);
    }

    @Override
    public String toString() {
        return "AfterMatchSkipStrategy{" + kind + '}';
    }

}
