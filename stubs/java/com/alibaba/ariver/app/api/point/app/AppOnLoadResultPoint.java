// Stand-in for the Ariver mini-app runtime: the extension point told when an app has loaded.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;

public interface AppOnLoadResultPoint {
    void onInitialized();

    void onFinalized();

    void onLoadResult(App app, AppLoadResult result);
}
