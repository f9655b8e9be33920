package com.alipay.mobile.uep.framework.tuple;

/**
 * Holds four public fields, f1 to f4, that can be read and written by 1-based position. equals,
 * hashCode and toString all take the fields in order and treat null as a value. Equality needs the
 * exact same class, so two tuples with equal fields but different classes are unequal.
 */
public class Tuple4<T1, T2, T3, T4> extends Tuple {

    public T1 f1;
    public T2 f2;
    public T3 f3;
    public T4 f4;


    public Tuple4() {
    }

    public Tuple4(T1 o1, T2 o2, T3 o3, T4 o4) {
        this.f1 = o1;
        this.f2 = o2;
        this.f3 = o3;
        this.f4 = o4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Null or any other class, including subclasses, falls through to false.
        if (obj != null && getClass() == obj.getClass()) {
            Tuple4<?, ?, ?, ?> tuple = (Tuple4<?, ?, ?, ?>) obj;

            // All four fields must match in order, and null matches only null.
            return (f1 != null ? f1.equals(tuple.f1) : tuple.f1 == null) &&
                    (f2 != null ? f2.equals(tuple.f2) : tuple.f2 == null) &&
                    (f3 != null ? f3.equals(tuple.f3) : tuple.f3 == null) &&
                    (f4 != null ? f4.equals(tuple.f4) : tuple.f4 == null);
        } else {
            return false;
        }
    }

    @Override
    public <T> T getField(int pos) {
        // Positions 1 to 4 are valid. Position 0 or 5 throws IndexOutOfBoundsException with that
        // number as the message.
        if (pos == 1) {
            return (T) f1;
        } else if (pos == 2) {
            return (T) f2;
        } else if (pos == 3) {
            return (T) f3;
        } else if (pos == 4) {
            return (T) f4;
        }
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public int hashCode() {
        // Fields are combined in order with multiplier 31 and null as 0. Example: hashes 1, 2, 3
        // and 4 give 33, then 1026, then 1026 * 31 + 4 = 31810; equal tuples always produce equal
        // values because equals compares the same fields.
        int result = (f1 != null ? f1.hashCode() : 0);
        result = 31 * result + (f2 != null ? f2.hashCode() : 0);
        result = 31 * result + (f3 != null ? f3.hashCode() : 0);
        result = 31 * result + (f4 != null ? f4.hashCode() : 0);

        return result;
    }

    @Override
    public <T> void setField(int pos, T val) {
        // The casts are unchecked, so storing a value of the wrong type succeeds and fails only
        // when the field is later used as its declared type.
        if (pos == 1) {
            this.f1 = (T1) val;
        } else if (pos == 2) {
            this.f2 = (T2) val;
        } else if (pos == 3) {
            this.f3 = (T3) val;
        } else if (pos == 4) {
            this.f4 = (T4) val;
        } else {
            throw new IndexOutOfBoundsException(Integer.toString(pos));
        }
    }

    @Override
    public String toString() {
        // Example output: Tuple4{f1=a, f2=b, f3=c, f4=d}, with null printed as null.
        return new StringBuffer("Tuple4{")
                .append("f1=").append(f1)
                .append(", f2=").append(f2)
                .append(", f3=").append(f3)
                .append(", f4=").append(f4)
                .append('}').toString();
    }

}
