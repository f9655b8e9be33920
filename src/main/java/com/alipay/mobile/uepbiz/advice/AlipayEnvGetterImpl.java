/*
 * Derives an environment name from the URL returned by ReadSettingServerUrl.getGWFURL and caches
 * it in the instance for later calls. A URL with the domain suffix tested below maps to "pre" when
 * it also contains "pre", and to an empty string otherwise. Other URLs map to "test" or "dev".
 */
package com.alipay.mobile.uepbiz.advice;

import android.app.Application;
import android.text.TextUtils;

import com.alipay.mobile.common.helper.ReadSettingServerUrl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.spm.IAlipayEnvGetter;
import com.alipay.mobile.uep.utils.UEPUtils;

public class AlipayEnvGetterImpl implements IAlipayEnvGetter {
    /**
     * Starts empty, so a lookup that fails before assigning still yields an empty string.
     */
    private String env = "";
    private boolean envResolved;

    @Override
    public String getEnv() {
        if (!envResolved) {
            try {
                Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
                String url = ReadSettingServerUrl.getInstance().getGWFURL(context);
                // Returns without setting envResolved, so an empty URL makes the next call look it
                // up again.
                if (TextUtils.isEmpty(url)) {
                    return "";
                }

                // For example, a URL under the tested domain containing "pre" gives "pre". A URL
                // on another host containing "test" gives "test", and anything else gives "dev".
                if (url.contains(".alipay.com")) {
                    if (url.contains("pre")) {
                        env = "pre";
                    } else {
                        env = "";
                    }
                } else if (url.contains("test")) {
                    env = "test";
                } else {
                    env = "dev";
                }
            } catch (Exception e) {
                UEPUtils.mtBizReport("env_fail", e);
            }
            // Set even after an exception, so a failed lookup is not retried and env keeps
            // whatever value it had.
            envResolved = true;
        }

        return env;
    }
}
