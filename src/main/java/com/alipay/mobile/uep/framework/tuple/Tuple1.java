/*
 * Holds one public field, f1, that can be read and written by position. Position 1 is the only
 * valid one. Equality and hashing are null-safe and require the exact same class.
 */
package com.alipay.mobile.uep.framework.tuple;

public class Tuple1<T1> extends Tuple {
    public T1 f1;

    public Tuple1(){
    }

    public Tuple1(T1 o1){
        this.f1 = o1;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal, with no field check.
        if (this == obj)
            return true;

        // getClass comparison means a subclass instance is never equal to a plain Tuple1.
        if (obj != null && getClass() == obj.getClass()) {
            Tuple1<?> tuple = (Tuple1<?>) obj;

            return f1 != null ? f1.equals(tuple.f1) : tuple.f1 == null;
        } else {
            return false;
        }
    }

    @Override
    public <T> T getField(int pos) {
        if (pos == 1) {
            return (T) f1;
        }
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public int hashCode() {
        // A null field hashes to 0, consistent with equals treating two nulls as equal.
        return f1 != null ? f1.hashCode() : 0;
    }

    @Override
    public <T> void setField(int pos, T val) {
        if (pos == 1) {
            // The unchecked cast is not checked at runtime, so a value of the wrong type fails
            // only when f1 is later used as T1.
            this.f1 = (T1) val;
            return;
        }
        throw new IndexOutOfBoundsException(Integer.toString(pos));
    }

    @Override
    public String toString() {
        // Example output: Tuple1{f1=a}, or Tuple1{f1=null} for an empty field.
        return new StringBuffer("Tuple1{")
                .append("f1=").append(f1)
                .append('}').toString();
    }

}
