// Stand-in for the mPaaS Nebula H5 container: the container service (event dispatch and providers).
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.provider.H5ProviderManager;

public interface H5Service {
    H5ProviderManager getProviderManager();

    boolean sendEvent(H5Event event, H5BridgeContext bridgeContext);
}
