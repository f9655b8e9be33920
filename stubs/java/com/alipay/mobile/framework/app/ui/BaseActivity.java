// Stand-in for the mPaaS framework's BaseActivity (an activity run by a micro app).
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

import com.alipay.mobile.framework.app.MicroApplication;

public class BaseActivity extends Activity {
    public MicroApplication getActivityApplication() {
        return null;
    }
}
