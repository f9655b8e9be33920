/*
 * Holds an enableAll flag plus a whitelist set.
 */
package com.alipay.mobile.uepconfig.pojo;

import java.util.Set;

public class TorchPageEnableToken {
    public boolean enableAll = false;
    public Set<String> whiteList;   //停留白名单
}
