package com.alipay.mobile.uep.framework.tuple;

/**
 * Base of the tuples; fields are addressed by 1-based position.
 */
public abstract class Tuple {

    public abstract <T> T getField(int pos);

    public abstract <T> void setField(int pos, T val);
}
