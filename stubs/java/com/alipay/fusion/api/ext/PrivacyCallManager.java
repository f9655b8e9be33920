// Stand-in for the mPaaS privacy-call monitor. The API hooks that would record calls are not on this host, so listeners are kept and told
// of nothing.
package com.alipay.fusion.api.ext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrivacyCallManager {
    private static final PrivacyCallManager INSTANCE = new PrivacyCallManager();
    private final List<IPrivacyCallListener> listeners = new CopyOnWriteArrayList<>();

    public static PrivacyCallManager getInstance() {
        return INSTANCE;
    }

    public void registerPrivacyCallListener(IPrivacyCallListener listener) {
        listeners.add(listener);
    }
}
