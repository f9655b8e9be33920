package com.alipay.mobile.uep.config;

/**
 * Limit per key; Constants.DEFAULT_TORCH_PARAM_MAX_LEN holds a default of 200.
 */
public interface UEPTorchParamLenConfig {

    /**
     * 获取参数最大长度
     * @param key
     * @return
     */
    int getMaxLength(final String key);
}
