// Stand-in for the mPaaS Nebula H5 container: the log provider.
package com.alipay.mobile.nebula.provider;

public interface H5LogProvider {
}
