// Stand-in for the mPaaS Nebula H5 container: app-centre constants (the secure app id used as log source id).
package com.alipay.mobile.nebula.appcenter.util;

public class H5AppUtil {
    public static String secAppId = "";
}
