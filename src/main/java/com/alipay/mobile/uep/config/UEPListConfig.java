package com.alipay.mobile.uep.config;

public interface UEPListConfig {

    /**
     * 是否名单内
     * @param value
     * @return
     */
    boolean inList(String value);

    /**
     * Lets callers tell an empty list apart from a value that is simply not listed.
     */
    boolean isEmpty();
}
