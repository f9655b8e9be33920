/*
 * Holds two public fields, f1 and f2, that can be read and written by 1-based position. equals,
 * hashCode and toString all take the fields in order and treat null as a value. Equality needs the
 * exact same class.
 */
package com.alipay.mobile.uep.framework.tuple;

public class Tuple2<T1, T2> extends Tuple {
    public T1 f1;
    public T2 f2;

    public Tuple2(){
    }

    public Tuple2(T1 o1, T2 o2){
        this.f1 = o1;
        this.f2 = o2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // getClass comparison means a subclass is never equal to a Tuple2, even with equal fields.
        if (obj != null && getClass() == obj.getClass()) {
            Tuple2<?, ?> tuple = (Tuple2<?, ?>) obj;

            // Each field must match, and a null field matches only a null field.
            return (f1 != null ? f1.equals(tuple.f1) : tuple.f1 == null) &&
                    (f2 != null ? f2.equals(tuple.f2) : tuple.f2 == null);
        } else {
            return false;
        }
    }

    @Override
    public <T> T getField(int pos) {
        // Valid positions are 1 and 2. Any other number, including 0, throws with the position as
        // its message.
        if (pos == 1) {
            return (T) f1;
        } else if (pos == 2) {
            return (T) f2;
        }
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public int hashCode() {
        // Fields are combined in order with multiplier 31 and null as 0. Example: field hashes 1
        // and 2 give 31 * 1 + 2 = 33, and swapping them gives 63.
        int result = (f1 != null ? f1.hashCode() : 0);
        result = 31 * result + (f2 != null ? f2.hashCode() : 0);

        return result;
    }

    @Override
    public <T> void setField(int pos, T val) {
        if (pos == 1) {
            // The casts are unchecked, so a value of the wrong type shows up only when the field
            // is later used.
            this.f1 = (T1) val;
        } else if (pos == 2){
            this.f2 = (T2) val;
        } else {
            throw new IndexOutOfBoundsException(Integer.toString(pos));
        }

    }

    @Override
    public String toString() {
        // Example output: Tuple2{f1=a, f2=b}.
        return new StringBuffer("Tuple2{")
                .append("f1=").append(f1)
                .append(", f2=").append(f2)
                .append('}').toString();
    }

}
