/*
 * Wraps the long key of one shared-buffer node; equal keys make equal nodes, so it can serve as a
 * map key for the node state.
 */
package com.alipay.mobile.uep.nfa.sharedbuffer;

/**
 * Identifies a node of the shared buffer.
 */
public class NodeId {
    private final long id;

    public NodeId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && id == ((NodeId) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "NodeId{" + id + '}';
    }
}
