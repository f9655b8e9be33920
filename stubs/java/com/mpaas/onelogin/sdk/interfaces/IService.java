// Stand-in for the mPaaS one-tap login SDK's service.
package com.mpaas.onelogin.sdk.interfaces;

import java.util.Map;

public interface IService {
    void startService(Map<String, Object> params, ICallback callback);
}
