// Stand-in for the mPaaS framework's MicroApplication (a micro app inside the host).
package com.alipay.mobile.framework.app;

import android.os.Bundle;

public abstract class MicroApplication {
    public abstract String getAppId();

    public abstract Bundle getSceneParams();
}
