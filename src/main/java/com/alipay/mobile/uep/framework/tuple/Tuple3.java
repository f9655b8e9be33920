package com.alipay.mobile.uep.framework.tuple;

/**
 * Holds three public fields, f1 to f3, that can be read and written by 1-based position. equals,
 * hashCode and toString take the fields in order, with null handled as a value. Equality needs the
 * exact same class, so subclasses never compare equal.
 */
public class Tuple3<T1, T2, T3> extends Tuple {

    public T1 f1;
    public T2 f2;
    public T3 f3;

    public Tuple3(){
    }

    public Tuple3(T1 o1, T2 o2, T3 o3){
        this.f1 = o1;
        this.f2 = o2;
        this.f3 = o3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Objects of a different class, including subclasses and null, fall through to false.
        if (obj != null && getClass() == obj.getClass()) {
            Tuple3<?, ?, ?> tuple = (Tuple3<?, ?, ?>) obj;

            // All three fields must match, and null matches only null.
            return (f1 != null ? f1.equals(tuple.f1) : tuple.f1 == null) &&
                    (f2 != null ? f2.equals(tuple.f2) : tuple.f2 == null) &&
                    (f3 != null ? f3.equals(tuple.f3) : tuple.f3 == null);
        } else {
            return false;
        }
    }

    @Override
    public <T> T getField(int pos) {
        // Positions 1 to 3 are valid. Any other value throws IndexOutOfBoundsException carrying
        // the position.
        if (pos == 1) {
            return (T) f1;
        } else if (pos == 2) {
            return (T) f2;
        } else if (pos == 3) {
            return (T) f3;
        }
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public int hashCode() {
        // Fields are combined in order with multiplier 31 and null as 0. Example: hashes 1, 2 and
        // 3 give 31 * 1 + 2 = 33, then 33 * 31 + 3 = 1026.
        int result = (f1 != null ? f1.hashCode() : 0);
        result = 31 * result + (f2 != null ? f2.hashCode() : 0);
        result = 31 * result + (f3 != null ? f3.hashCode() : 0);

        return result;
    }

    @Override
    public <T> void setField(int pos, T val) {
        // The casts are unchecked at runtime, so a value of the wrong type is stored and fails
        // only when the field is later read as its declared type.
        if (pos == 1) {
            this.f1 = (T1) val;
        } else if (pos == 2){
            this.f2 = (T2) val;
        } else if (pos == 3){
            this.f3 = (T3) val;
        } else {
            throw new IndexOutOfBoundsException(Integer.toString(pos));
        }
    }

    @Override
    public String toString() {
        // Example output: Tuple3{f1=a, f2=b, f3=c}.
        return new StringBuffer("Tuple3{")
                .append("f1=").append(f1)
                .append(", f2=").append(f2)
                .append(", f3=").append(f3)
                .append('}').toString();
    }

}
