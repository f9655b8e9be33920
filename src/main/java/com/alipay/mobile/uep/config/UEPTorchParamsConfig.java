/*
 * For a prefix key and custom keys, resolves the set of exact-match keys and whether the prefix
 * key counts as a prefix.
 */
package com.alipay.mobile.uep.config;

import java.util.Set;

public interface UEPTorchParamsConfig {

    /**
     * 获取精确匹配的key
     * @param prefixKey
     * @param customKeys
     * @return
     */
    Set<String> getExactKeys(final String prefixKey, final String[] customKeys);

    /**
     * 是否为前缀key
     */
    boolean isPrefix(final String prefixKey, final String[] customKeys);
}
