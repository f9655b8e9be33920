// Stand-in for the mPaaS framework's BaseFragmentActivity (a fragment activity run by a micro app).
package com.alipay.mobile.framework.app.ui;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.app.MicroApplication;

public class BaseFragmentActivity extends FragmentActivity {
    public MicroApplication getActivityApplication() {
        return null;
    }
}
