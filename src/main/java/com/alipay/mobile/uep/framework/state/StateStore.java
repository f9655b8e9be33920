/*
 * Keeps an operator's state entries in a two-level table, by namespace and then by key, and
 * creates list, map or value states on first access. With weak filtering and chaining on, lookups
 * use a chain built from this store's namespace and each chained ancestor's; otherwise they use
 * the current namespace. When a backend is set, missing entries are loaded from it, and
 * snapshotState writes flagged entries and resets their flag. clearState and the queries are
 * forwarded to the backend after the in-memory work. Call setCurNamespace before the getters so
 * that entries land in the intended scope.
 */
package com.alipay.mobile.uep.framework.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateStore {
    private StateBackend backend;
    private Namespace curNamespace;
    private final String name;
    private final StateStore parent;
    private Map<Namespace, Map<String, State>> stateTable;
    private boolean chained;

    /**
     * Starts out chained, with an operator namespace named after this store.
     */
    public StateStore(String name, StateStore parent) {
        stateTable = new ConcurrentHashMap<Namespace, Map<String, State>>();
        this.name = name;
        this.parent = parent;
        this.chained = true;
        this.curNamespace = new Namespace.OperatorNamespace(name);
    }

    private Namespace resolveNamespace(boolean weakFilterEnabled) {
        if (!weakFilterEnabled || !chained) {
            return curNamespace;
        }
        return chainNamespace(curNamespace);
    }

    public void clearState(boolean weakFilterEnabled, Namespace namespace) {
        for (Namespace currentNamespace : stateTable.keySet()) {
            // Weak filtering matches any table namespace whose chain contains the given one;
            // otherwise only an exact match is cleared.
            boolean remove = weakFilterEnabled ? currentNamespace.contains(namespace) : currentNamespace.equals(namespace);
            if (!remove) {
                continue;
            }
            Map<String, State> stateMap = stateTable.get(currentNamespace);
            if (stateMap == null) {
                continue;
            }
            Iterator<String> keyIterator = stateMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                State state = stateMap.get(keyIterator.next());
                // Persistent entries stay in the table with their contents cleared, which flags
                // them updated if they held data; all other entries are removed.
                if (state != null && state.isPersistent()) {
                    state.clear();
                    continue;
                }
                keyIterator.remove();
            }
        }

        if (backend != null) {
            // With weak filtering on, the backend receives a chain built from the given namespace
            // and this store's chained ancestors.
            Namespace bkp = weakFilterEnabled ? chainNamespace(namespace) : namespace;
            backend.cleanState(weakFilterEnabled, name, bkp);
        }
    }

    public Namespace getCurNamespace() {
        return curNamespace;
    }

    public <T> ListState<T> getListState(boolean weakFilterEnabled, String key, Class<T> type) {
        Map<String, State> stateMap = getStateMap(resolveNamespace(weakFilterEnabled), key);
        State state = stateMap.get(key);
        // An existing entry of a different state kind under the same key is replaced, and its data
        // is dropped.
        if (state == null || !(state instanceof ListState)) {
            state = new ListState<T>(type);
            stateMap.put(key, state);
        }
        return (ListState<T>) state;
    }

    public <K, V> MapState<K, V> getMapState(boolean weakFilterEnabled, String key, Class<K> keyType,
                                             Class<V> valueType) {
        Map<String, State> stateMap = getStateMap(resolveNamespace(weakFilterEnabled), key);
        State state = stateMap.get(key);
        if (state == null || !(state instanceof MapState)) {
            state = new MapState<K, V>(keyType, valueType);
            stateMap.put(key, state);
        }
        return (MapState<K, V>) state;
    }

    public Map getStateTable() {
        return stateTable;
    }

    public <T> ValueState<T> getValueState(boolean weakFilterEnabled, String key, Class<T> type, T defValue) {
        Map<String, State> stateMap = getStateMap(resolveNamespace(weakFilterEnabled), key);
        State state = stateMap.get(key);
        if (state == null || !(state instanceof ValueState)) {
            state = new ValueState<T>(type);
            stateMap.put(key, state);
        }
        ((ValueState<T>) state).setDefValue(defValue);
        return (ValueState<T>) state;
    }

    public List<State> queryListState(String key, int limit) {
        if (backend != null) {
            return backend.queryListState(name, key, limit);
        }
        // Returns null, not an empty list, when no backend is set.
        return null;
    }

    public List<StateRecord> queryStateRecords(String key, long begin, long end) {
        List<StateRecord> stateRecordList = new ArrayList<StateRecord>();
        if (key == null) {
            return stateRecordList;
        }

        // Each in-memory namespace that holds the key, with an update time inside [begin, end]
        // inclusive, yields one record tagged with the namespace's hash. The backend then appends
        // its own matches to the same list.
        for (Namespace namespace : stateTable.keySet()) {
            Map<String, State> stateMap = stateTable.get(namespace);
            if (stateMap == null) {
                continue;
            }
            State state = stateMap.get(key);
            if (state == null) {
                continue;
            }
            long updateTime = state.getUpdateTime();
            if (updateTime < begin || updateTime > end) {
                continue;
            }
            StateRecord stateRecord = new StateRecord(namespace.hashCode(), state);
            stateRecordList.add(stateRecord);
        }

        if (backend != null) {
            backend.queryState(name, key, begin, end, stateRecordList);
        }

        return stateRecordList;
    }

    public void setChainedState(boolean chainedState) {
        this.chained = chainedState;
    }

    public void setCurNamespace(Namespace newNamespace) {
        if (newNamespace == null) {
            throw new IllegalArgumentException("namespace is null");
        } else {
            this.curNamespace = newNamespace;
        }
    }

    public void setStateBackend(StateBackend backend) {
        this.backend = backend;
    }

    /**
     * Only flagged entries are written, and the flag is reset after each write, so an entry is
     * saved again only after its next change.
     */
    public void snapshotState() {
        if (backend == null) {
            return;
        }
        for (Namespace namespace : stateTable.keySet()) {
            Map<String, State> stateMap = stateTable.get(namespace);
            if (stateMap == null) {
                continue;
            }
            for (String key : stateMap.keySet()) {
                State state = stateMap.get(key);
                if (state == null || !state.isUpdated()) {
                    continue;
                }
                backend.addState(name, namespace, key, state);
                state.resetUpdated();
            }
        }
    }

    /**
     * Puts the given namespace at the root and adds each ancestor's current namespace on top,
     * stopping at a null or unchained ancestor. For a store C with a chained parent B and an
     * unchained grandparent A, the result is B over C, and A is left out.
     */
    private Namespace chainNamespace(Namespace curNamespace) {
        if (chained) {
            Namespace.ChainedNamespace namespace = new Namespace.ChainedNamespace(curNamespace);
            StateStore parent = this.parent;
            while (parent != null && parent.chained) {
                namespace = namespace.chain(parent.curNamespace);
                parent = parent.parent;
            }
            return namespace;
        } else {
            return curNamespace;
        }
    }

    /**
     * Creates the inner map for the namespace on first use, then asks the backend only when the
     * key is absent, so a loaded entry is kept in the map and not fetched again.
     */
    private Map<String, State> getStateMap(Namespace namespace, String key) {
        Map<String, State> stateMap = stateTable.get(namespace);
        if (stateMap == null) {
            stateMap = new ConcurrentHashMap<String, State>();
            stateTable.put(namespace, stateMap);
        }
        if (!stateMap.containsKey(key) && backend != null) {
            State state = backend.getState(name, namespace, key);
            if (state != null) {
                stateMap.put(key, state);
            }
        }
        return stateMap;
    }

    /**
     * A query result that pairs a state with its namespace's hashCode rather than the namespace
     * itself.
     */
    public static class StateRecord {
        public int namespace;
        public State state;

        public StateRecord(int namespace, State state) {
            this.namespace = namespace;
            this.state = state;
        }
    }
}
