// Stand-in for the mPaaS Nebula H5 container: the JS bridge callback of one call.
package com.alipay.mobile.h5container.api;

public interface H5BridgeContext {
    boolean sendSuccess();
}
