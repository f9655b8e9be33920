// Stand-in for the mPaaS logging SDK's A/B test info getter.
package com.alipay.mobile.common.logging.api.abtest;

public interface AbtestInfoGetter {
    String getLogForSpmID(String spmId);
}
