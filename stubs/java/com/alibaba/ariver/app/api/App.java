// Stand-in for the Ariver mini-app runtime: a running app (id, type, start params).
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public interface App {
    String getAppId();

    String getAppType();

    Bundle getStartParams();
}
