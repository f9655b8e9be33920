/*
 * Holds a set of RPC names, a file id and a delay interval.
 */
package com.alipay.mobile.uepconfig.pojo;

import java.util.Set;

public class ConvRpcPOJO {
    public Set<String> rpcList;

    public String fileId;

    public int delay_interval;
}
