package com.alipay.mobile.uep.framework.tuple;

/**
 * A tuple without fields. All instances are equal, so it serves as the one shared key.
 */
public class Tuple0 extends Tuple {

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public <T> T getField(int pos) {
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public <T> void setField(int pos, T val) {
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public String toString() {
        return "Tuple0{}";
    }
}
