// Stand-in for the mPaaS launcher's tab widget group (one tab of a launcher host).
package com.alipay.android.launcher.core;

import android.view.View;

public interface IWidgetGroup {
    String getId();

    View getView();
}
