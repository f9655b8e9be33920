// Stand-in for the mPaaS logging SDK's A/B test info getter with extended info.
package com.alipay.mobile.common.logging.api.abtest;

import java.util.Map;

public interface AbtestInfoGetterV2 extends AbtestInfoGetter {
    Map<String, String> getExtInfoForSpmID(String spmId);
}
