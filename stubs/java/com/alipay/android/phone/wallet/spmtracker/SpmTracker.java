// Stand-in for the mPaaS spm tracker's static SpmTracker facade: a click is logged as a "clicked"
// behaviour; the top page is the activity in front.
package com.alipay.android.phone.wallet.spmtracker;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SpmTracker {
    public static void click(Object page, String spmId, String bizCode, Map<String, String> extParams) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(spmId);
        behavor.setBehaviourPro(bizCode);
        if (extParams != null) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        LoggerFactory.getMpaasLogger().behavior(behavor, "clicked");
    }

    public static Object getTopPage() {
        WeakReference<Activity> top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        return top == null ? null : top.get();
    }
}
