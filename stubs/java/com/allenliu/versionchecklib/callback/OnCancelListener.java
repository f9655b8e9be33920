// Stand-in for CheckVersionLib (com.allenliu.versionchecklib): the user turned the update down.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
