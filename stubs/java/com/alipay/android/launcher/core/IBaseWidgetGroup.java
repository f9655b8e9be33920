// Stand-in for the mPaaS launcher's widget group host. This app has no mPaaS tab launcher, so
// there is no controller to register with.
package com.alipay.android.launcher.core;

public interface IBaseWidgetGroup {
    interface IWidgetGroupLifeCycleCallback {
        void onStatus(IWidgetGroup widgetGroup, int status);
    }

    interface TabLauncherController {
        void registerWidgetLifeCycleCallBack(IWidgetGroupLifeCycleCallback callback);
    }

    static TabLauncherController getTabLauncherController() {
        return null;
    }
}
