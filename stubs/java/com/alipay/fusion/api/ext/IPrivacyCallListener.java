// Stand-in for the mPaaS privacy-call monitor: told of each privacy-sensitive call.
package com.alipay.fusion.api.ext;

public interface IPrivacyCallListener {
    void onCall(PrivacyCallRecord record);
}
