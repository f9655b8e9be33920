// Stand-in for the mPaaS upgrade check's answer (status 202/203/204/206 = a new version; 201 = none).
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    public Integer resultStatus;
    public String memo;
    public String guideMemo;
    public String newestVersion;
    public String upgradeVersion;
    public String downloadURL;
    public String fullMd5;
    public Long fileSize;
    public String isTf;
    public String isWifi;
    public String netType;
    public String silentType;
    public String userId;
}
