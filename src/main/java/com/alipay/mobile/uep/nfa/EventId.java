/*
 * Names one event in the shared buffer by a running number and its timestamp. equals and hashCode
 * use both fields, so two ids with the same number but different times differ, and COMPARATOR
 * sorts by time first; skipPastLastEvent uses that order.
 */
package com.alipay.mobile.uep.nfa;

import java.util.Comparator;

/**
 * Identifies an event held in the shared buffer: a running number and the event's timestamp.
 */
public class EventId {
    /**
     * Orders by timestamp, then by number.
     */
    public static final Comparator<EventId> COMPARATOR = new Comparator<EventId>() {
        @Override
        public int compare(EventId o1, EventId o2) {
            if (o1.timestamp != o2.timestamp) {
                // Compares with < instead of subtracting, so distant long timestamps cannot
                // overflow into the wrong sign; for example, times 5 and 9 give -1.
                return o1.timestamp < o2.timestamp ? -1 : 1;
            }
            // Same timestamp: ids 3 and 7 at time 100 give -1, and equal ids give 0, which agrees
            // with equals.
            return o1.id < o2.id ? -1 : o1.id == o2.id ? 0 : 1;
        }
    };

    private final int id;
    private final long timestamp;

    public EventId(int id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventId eventId = (EventId) o;
        return id == eventId.id && timestamp == eventId.timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the long's high 32 bits into its low bits, as Long.hashCode does, then mixes in
        // id.
        return 31 * id + (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public String toString() {
        return "EventId{" + id + "@" + timestamp + '}';
    }
}
