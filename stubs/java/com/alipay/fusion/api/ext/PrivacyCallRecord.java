// Stand-in for the mPaaS privacy-call monitor: one call of a privacy-sensitive API.
package com.alipay.fusion.api.ext;

public class PrivacyCallRecord {
    public String permission;
    public String srcBundle;
    public String srcBundleName;
    public String proxyMethodName;
    public String pointCategory;
    public String riskLevel;
    public String applicationState;
    public long timestamp;
    public long callDuration;
    public long stayInBgTime;
    public boolean isLogin;
}
