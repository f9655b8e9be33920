package com.alipay.mobile.uep.nfa.sharedbuffer;

import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.nfa.EventId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on a shared buffer for one step of the NFA. Nodes and events are reference counted: a
 * node is held by every computation state on it and by every node after it; an event by every
 * node on it. Releasing the last hold removes it. close drops the events of this step that no
 * node took.
 */
public class SharedBufferAccessor<T> {
    private final MapState<EventId, Lockable> events;
    private final MapState<NodeId, Node> nodes;
    private final ValueState<Long> counter;
    private final List<EventId> registered = new ArrayList<EventId>();

    SharedBufferAccessor(SharedBuffer<T> sharedBuffer) {
        this.events = sharedBuffer.events();
        this.nodes = sharedBuffer.nodes();
        this.counter = sharedBuffer.counter();
    }

    private long nextId() {
        long id = counter.value();
        counter.update(id + 1);
        return id;
    }

    /**
     * Adds an event; it stays only if a node takes it before close.
     */
    public EventId registerEvent(T value, long timestamp) {
        EventId eventId = new EventId((int) nextId(), timestamp);
        events.put(eventId, new Lockable(value));
        registered.add(eventId);
        return eventId;
    }

    /**
     * Adds a node for an event matched by the named stage, after the given node (null: first
     * event of a match). The new node starts with one hold, for the state that will carry it.
     */
    public NodeId put(String stageName, EventId eventId, NodeId previous) {
        NodeId nodeId = new NodeId(nextId());
        Node node = new Node(stageName, eventId, previous);
        node.refs = 1;
        nodes.put(nodeId, node);
        events.get(eventId).refs++;
        if (previous != null) {
            lockNode(previous);
        }
        return nodeId;
    }

    public void lockNode(NodeId nodeId) {
        if (nodeId == null) {
            return;
        }
        Node node = nodes.get(nodeId);
        if (node != null) {
            node.refs++;
        }
    }

    /**
     * Drops one hold on a node; a node without holds is removed with its hold on the node before
     * it and on its event.
     */
    public void releaseNode(NodeId nodeId) {
        while (nodeId != null) {
            Node node = nodes.get(nodeId);
            if (node == null) {
                return;
            }
            node.refs--;
            if (node.refs > 0) {
                return;
            }
            nodes.remove(nodeId);
            releaseEvent(node.eventId);
            nodeId = node.previous;
        }
    }

    private void releaseEvent(EventId eventId) {
        Lockable event = events.get(eventId);
        if (event != null && --event.refs <= 0) {
            events.remove(eventId);
        }
    }

    /**
     * The events of the match ending at the given node, grouped by stage name in match order.
     */
    public Map<String, List<T>> materializeMatch(NodeId nodeId) {
        List<Node> path = new ArrayList<Node>();
        while (nodeId != null) {
            Node node = nodes.get(nodeId);
            if (node == null) {
                break;
            }
            path.add(node);
            nodeId = node.previous;
        }
        Collections.reverse(path);
        Map<String, List<T>> match = new LinkedHashMap<String, List<T>>();
        for (Node node : path) {
            List<T> list = match.get(node.stageName);
            if (list == null) {
                list = new ArrayList<T>();
                match.put(node.stageName, list);
            }
            Lockable event = events.get(node.eventId);
            list.add(event != null ? (T) event.value : null);
        }
        return match;
    }

    /**
     * The event id held by a node, or null when the node is gone.
     */
    public EventId getEventId(NodeId nodeId) {
        Node node = nodeId != null ? nodes.get(nodeId) : null;
        return node != null ? node.eventId : null;
    }

    public void close() {
        for (EventId eventId : registered) {
            Lockable event = events.get(eventId);
            if (event != null && event.refs <= 0) {
                events.remove(eventId);
            }
        }
        registered.clear();
    }

    /**
     * An event and the number of nodes holding it.
     */
    public static class Lockable {
        final Object value;
        int refs;

        Lockable(Object value) {
            this.value = value;
        }
    }

    /**
     * A matched event: its stage, the event and the node of the event before it in the match.
     */
    public static class Node {
        final String stageName;
        final EventId eventId;
        final NodeId previous;
        int refs;

        Node(String stageName, EventId eventId, NodeId previous) {
            this.stageName = stageName;
            this.eventId = eventId;
            this.previous = previous;
        }
    }
}
