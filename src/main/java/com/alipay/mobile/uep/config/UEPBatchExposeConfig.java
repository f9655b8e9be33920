/*
 * Supplies the blacklist for batch exposure.
 */
package com.alipay.mobile.uep.config;

import java.util.List;

public interface UEPBatchExposeConfig {

    /**
     * 获取黑名单列表
     * @return 黑名单列表
     */
    List<String> getBlackList();
}
