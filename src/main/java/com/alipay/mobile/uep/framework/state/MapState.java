/*
 * Stores key-value pairs in a concurrent map as a state entry and marks the base state updated
 * when the map is changed. get and put skip a null key. map() returns a HashMap copy, while keySet
 * and iterator expose live views of the backing map.
 */
package com.alipay.mobile.uep.framework.state;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapState<K, V> extends State {
    private final Class<K> keyType;
    private final Class<V> valueType;
    private Map<K, V> map;

    public MapState(Class<K> keyType, Class<V> valueType) {
        // ConcurrentHashMap rejects null keys and null values, so put with a null value, or putAll
        // with null entries, throws.
        map = new ConcurrentHashMap<K, V>();
        this.keyType = keyType;
        this.valueType = valueType;
    }

    @Override
    public void clear() {
        if (!map.isEmpty()) {
            map.clear();
            setUpdated();
        }
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MapState<?, ?> mapState = (MapState<?, ?>) o;

        return map != null ? map.equals(mapState.map) : mapState.map == null;
    }

    public V get(K key) {
        if (key == null) {
            return null;
        }
        return map.get(key);
    }

    public Class<K> getKeyType() {
        return keyType;
    }

    public Class<V> getValueType() {
        return valueType;
    }

    @Override
    public int hashCode() {
        return map != null ? map.hashCode() : 0;
    }

    /**
     * Iterates the live key set, so a removal through this iterator changes the map without
     * flagging an update.
     */
    public Iterator iterator() {
        return map.keySet().iterator();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Map<K, V> map() {
        return new HashMap<K, V>(map);
    }

    public void put(K key, V value) {
        if (key != null) {
            map.put(key, value);
            setUpdated();
        }
    }

    public void putAll(Map<K, V> mapData) {
        if (mapData != null) {
            map.putAll(mapData);
            setUpdated();
        }
    }

    /**
     * Only a non-null removed value flags an update, and an absent key returns null. A null key
     * throws, because ConcurrentHashMap does not accept it.
     */
    public V remove(K key) {
        V value = map.remove(key);
        if (value != null) {
            setUpdated();
        }
        return value;
    }

    @Override
    public String toString() {
        return "MapState{" +
                "map=" + map +
                '}';
    }

    /**
     * Clears the map and then copies mapData in, flagging an update even when mapData is empty. A
     * null argument is ignored and returned as it is.
     */
    public Map<K, V> update(Map<K, V> mapData) {
        if (mapData != null) {
            map.clear();
            map.putAll(mapData);
            setUpdated();
        }
        return mapData;
    }
}
