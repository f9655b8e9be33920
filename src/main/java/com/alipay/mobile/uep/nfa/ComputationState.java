package com.alipay.mobile.uep.nfa;

import com.alipay.mobile.uep.nfa.sharedbuffer.NodeId;

/**
 * One partial match: the stage it last took an event for, how many events that stage holds, and
 * the shared-buffer node of its last event. The start state has stage -1 and no events.
 */
public class ComputationState {
    private final int stage;
    private final int count;
    private final NodeId previousBufferEntry;
    private final EventId startEventID;
    private final long startTimestamp;
    private final long lastTimestamp;
    private boolean closed;

    private ComputationState(int stage, int count, NodeId previousBufferEntry, EventId startEventID,
                             long startTimestamp, long lastTimestamp) {
        this.stage = stage;
        this.count = count;
        this.previousBufferEntry = previousBufferEntry;
        this.startEventID = startEventID;
        this.startTimestamp = startTimestamp;
        this.lastTimestamp = lastTimestamp;
    }

    public static ComputationState createStartState() {
        return new ComputationState(-1, 0, null, null, -1, -1);
    }

    public static ComputationState createState(int stage, int count, NodeId previousBufferEntry,
                                               EventId startEventID, long startTimestamp, long lastTimestamp) {
        return new ComputationState(stage, count, previousBufferEntry, startEventID, startTimestamp, lastTimestamp);
    }

    /**
     * The same partial match with its stage closed: it takes no more events for that stage.
     */
    public ComputationState close() {
        ComputationState state = new ComputationState(stage, count, previousBufferEntry, startEventID,
                startTimestamp, lastTimestamp);
        state.closed = true;
        return state;
    }

    public boolean isClosed() {
        return closed;
    }

    public int getStage() {
        return stage;
    }

    public int getCount() {
        return count;
    }

    public NodeId getPreviousBufferEntry() {
        return previousBufferEntry;
    }

    public EventId getStartEventID() {
        return startEventID;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public boolean isStartState() {
        return stage < 0;
    }

    @Override
    public String toString() {
        return "ComputationState{" + "stage=" + stage + ", count=" + count + ", entry=" + previousBufferEntry
                + ", start=" + startEventID + '}';
    }
}
