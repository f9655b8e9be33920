package com.alipay.mobile.uep.nfa.sharedbuffer;

import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.nfa.EventId;

/**
 * Stores the events of all partial matches once, with nodes linking each matched event to the
 * one before it in its match. Matches that share a prefix share its nodes. The data lives in the
 * operator's state store, in whatever namespace is current when an accessor is taken, so each key
 * has its own buffer.
 */
public class SharedBuffer<T> {
    private final StateStore stateStore;

    public SharedBuffer(StateStore stateStore) {
        this.stateStore = stateStore;
    }

    public SharedBufferAccessor<T> getAccessor() {
        return new SharedBufferAccessor<T>(this);
    }

    MapState<EventId, SharedBufferAccessor.Lockable> events() {
        return stateStore.getMapState(true, "sharedBufferEvents", EventId.class, SharedBufferAccessor.Lockable.class);
    }

    MapState<NodeId, SharedBufferAccessor.Node> nodes() {
        return stateStore.getMapState(true, "sharedBufferNodes", NodeId.class, SharedBufferAccessor.Node.class);
    }

    ValueState<Long> counter() {
        return stateStore.getValueState(true, "sharedBufferCounter", Long.class, 0L);
    }
}
