// Stand-in for the mPaaS provider registry: providers by interface; no provider is registered in
// this app, so every lookup is empty.
package com.alipay.mpaas.provider;

public class ProviderManager {
    public static class Holder {
        public static final ProviderManager INSTANCE = new ProviderManager();
    }

    public Object getProvider(Class<?> type) {
        return null;
    }
}
