/*
 * Holds a single value as a state entry, with a default that value() returns while the value is
 * null. The default takes no part in equality or in the update flag.
 */
package com.alipay.mobile.uep.framework.state;

public class ValueState<T> extends State {
    private final Class<T> type;
    private T defValue;
    private T value;

    public ValueState(Class<T> type) {
        this.type = type;
    }

    @Override
    public void clear() {
        if (value != null) {
            setUpdated();
            value = null;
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

        ValueState<?> that = (ValueState<?>) o;

        return value != null ? value.equals(that.value) : that.value == null;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    public void setDefValue(T defValue) {
        this.defValue = defValue;
    }

    @Override
    public String toString() {
        return "ValueState{" +
                "value=" + value +
                '}';
    }

    public T update(T newVal) {
        // The flag is set only when the old and new values differ by equals, with null on either
        // side counted as a difference; setting the same value again leaves the flag unset.
        if (value != null && !value.equals(newVal) || newVal != null && !newVal.equals(value)) {
            setUpdated();
        }
        value = newVal;
        return newVal;
    }

    public T value() {
        // After clear() sets the value to null, reads return the default again.
        return value == null ? defValue : value;
    }
}
