// Stand-in for the mPaaS framework's degrade answer ("high" = run at full level).
package com.alipay.mobile.framework.degrade;

public class TaskStrategyInfo {
    public String strategy;
}
