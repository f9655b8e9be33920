package com.alipay.mobile.uep.config;

/**
 * Single-question config: whether a given rpcType counts as a conv rpc.
 */
public interface UEPConvRpcConfig {

    /**
     * 是否为conv rpc
     * @param rpcType
     * @return
     */
    boolean isConvRpc(String rpcType);
}
