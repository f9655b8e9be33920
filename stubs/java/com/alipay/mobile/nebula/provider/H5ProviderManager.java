// Stand-in for the mPaaS Nebula H5 container: the providers registered by name.
package com.alipay.mobile.nebula.provider;

public interface H5ProviderManager {
    Object getProvider(String name);
}
