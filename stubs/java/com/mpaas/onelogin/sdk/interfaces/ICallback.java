// Stand-in for the mPaaS one-tap login SDK's callback.
package com.mpaas.onelogin.sdk.interfaces;

public interface ICallback {
    void onResponse(String code, String message);

    void onError(String code, String message);
}
