/*
 * Holds an ordered list of items of one element type as a state entry, and flags the base state as
 * updated only when a change really alters the contents. Reads go through list(), which returns a
 * copy, so changes to that copy are not tracked.
 */
package com.alipay.mobile.uep.framework.state;

import java.util.ArrayList;
import java.util.List;

public class ListState<T> extends State {
    private final Class<T> type;
    private List<T> items;

    public ListState(Class<T> type) {
        items = new ArrayList<T>();
        this.type = type;
    }

    public void add(T item) {
        items.add(item);
        setUpdated();
    }

    public void addAll(List<T> itemList) {
        // A null argument is ignored, and an empty list makes addAll return false, so nothing is
        // flagged.
        if (itemList != null && items.addAll(itemList)) {
            setUpdated();
        }
    }

    @Override
    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            setUpdated();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ListState<?> listState = (ListState<?>) o;

        if (items != null ? !items.equals(listState.items) : listState.items != null) {
            return false;
        }

        return true;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }

    public List<T> list() {
        return new ArrayList<T>(items);
    }

    public void remove(T item) {
        if (items.remove(item)) {
            setUpdated();
        }
    }

    @Override
    public String toString() {
        return "ListState{" +
                "list=" + items +
                '}';
    }

    /**
     * Replaces the whole contents with the given list and returns that list. A null argument
     * leaves the contents as they are and flags nothing.
     */
    public List<T> update(List<T> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
            setUpdated();
            return itemList;
        }
        return itemList;
    }
}
