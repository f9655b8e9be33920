// Stand-in for the mPaaS framework's degrade business names.
package com.alipay.mobile.framework.degrade;

public class GradeBizName {
    public static final String MOBILEAIX = "mobileaix";
}
