// Stand-in for the mPaaS logging SDK's mPaaS logger: behaviour records (category "behavior",
// the action as tag, the Behavor as render model).
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class MpaasLogger {
    public void behavior(Behavor behavor, String action) {
        if (behavor == null) {
            return;
        }
        Log.i("Behavor", action + "," + behavor);
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("behavior", action, behavor.toString(), behavor));
    }
}
