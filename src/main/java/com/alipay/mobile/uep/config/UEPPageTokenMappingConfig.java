/*
 * A single predicate that decides from a uep_tag value whether page-token mapping applies.
 */
package com.alipay.mobile.uep.config;

public interface UEPPageTokenMappingConfig {
    boolean shouldMapping(String uep_tag);
}
