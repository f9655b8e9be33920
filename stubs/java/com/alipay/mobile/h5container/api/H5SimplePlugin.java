// Stand-in for the mPaaS Nebula H5 container: base of an H5 plugin (its lifecycle and event hooks; by default it takes nothing).
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    public void onInitialize(H5CoreNode node) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public void onRelease() {
    }
}
