// Stand-in for CheckVersionLib (com.allenliu.versionchecklib): a forced update was turned down.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
