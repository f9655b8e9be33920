/*
 * Wraps a value with a timestamp and a sequence id taken from a static counter at construction.
 * compareTo orders elements by timestamp, and elements with equal timestamps by sequence id.
 */
package com.alipay.mobile.uep.framework.stream;

public class StreamElement<T> implements Comparable<StreamElement> {
    /**
     * Shared by all instances; each construction takes the current value and then increments it.
     */
    private static long sequenceCounter;
    private long sequenceId = sequenceCounter++;
    private T element;
    private long timestamp;

    public StreamElement(T element, long timestamp) {
        this(element);
        this.timestamp = timestamp;
    }

    /**
     * This constructor leaves timestamp at 0.
     */
    public StreamElement(T element) {
        this.element = element;
    }

    public T getElement() {
        return element;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Changes the element in place and returns the same object cast to the new type. The timestamp
     * and sequence id are kept, and every holder of this object sees the new element.
     */
    public <X>StreamElement<X>replace(X element) {
        this.element = (T)element;
        return (StreamElement<X>)this;
    }

    @Override
    public int compareTo(StreamElement o) {
        // Example: timestamps 5 and 5 with sequence ids 3 and 7 compare as -1.
        int ret = Long.valueOf(getTimestamp()).compareTo(Long.valueOf(o.getTimestamp()));
        // equal timestamps are ordered by creation order
        if(ret == 0) {
            return Long.valueOf(this.sequenceId).compareTo(Long.valueOf(o.sequenceId));
        }
        return ret;
    }
}
