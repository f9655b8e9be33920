/*
 * Execution advice that reacts to two kinds of intercepted calls, matched by exact signature
 * strings, before they run. Starting an app emits one route event per new app session. The session
 * is remembered by writing its id and the app id into the scene Bundle. Releasing the back key in
 * either base activity class emits a back event. The after and around hooks do no work here.
 */
package com.alipay.mobile.uepbiz.advice;

import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;

import com.alipay.mobile.aspect.ExecutionAdvice;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPBackEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

public class AppRouteAdvice extends ExecutionAdvice {
    /**
     * Static counter shared by all instances. It is incremented for each generated session and
     * combined with the start time by UEPUtils.genSeq.
     */
    private static int sessionCounter;

    private static String generateSession(long time) {
        return UEPUtils.genSeq(sessionCounter++, time);
    }

    @Override
    public void onExecutionBefore(String signature, Object target, Object[] args) {
        try {
            // Arguments are read as (sourceId, appId, startParams) with an optional fourth Bundle.
            // When present, that fourth Bundle holds the scene parameters; otherwise the start
            // Bundle serves as both.
            if ("void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)".equals(signature)) {
                if (args != null && args.length >= 3) {
                    String sourceId = (String) args[0];
                    String appId = (String) args[1];
                    Bundle startParams = (Bundle) args[2];
                    Bundle sceneParams = args.length > 3 ? (Bundle) args[3] : startParams;

                    String session = sceneParams.getString("uep_app_session");
                    String lastappId = sceneParams.getString("uep_app_id");

                    // A new session is made when the scene Bundle has no session, no recorded app
                    // id, or a different app id. For example, the first start of app A writes
                    // uep_app_id=A and a session, then emits. Starting A again with the same
                    // Bundle emits nothing. Starting B with it replaces both values and emits.
                    if (session == null || lastappId == null || !lastappId.equals(appId)) {
                        long startApp = System.currentTimeMillis();
                        // Both keys are written before bundleToMap runs, so the emitted scene
                        // params already contain the new app id and session.
                        sceneParams.putString("uep_app_id", appId);
                        sceneParams.putString("uep_app_session", generateSession(startApp));
                        new UEPAppRouteEvent
                                .Builder(startApp)
                                .sourceId(sourceId)
                                .appId(appId)
                                .startParams(UEPUtils.bundleToMap(startParams))
                                .sceneParams(UEPUtils.bundleToMap(sceneParams))
                                .emit();
                    }
                }
            } else if (("boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)").equals(signature)
                    || ("boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchKeyEvent(KeyEvent)").equals(signature)) {
                if (args != null && args.length == 1) {
                    KeyEvent keyEvent = (KeyEvent) args[0];
                    // Only ACTION_UP of the back key counts, so one press yields one event rather
                    // than one each for down and up.
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP &&
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        new UEPBackEvent.Builder(System.currentTimeMillis()).emit();
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, such as an argument of an unexpected type failing its cast, is logged
            // and not rethrown.
            LoggerFactory.getTraceLogger().error("AppRouteAdvice", throwable);
        }
    }

    @Override
    public void onExecutionAfter(String signature, Object target, Object[] args) {
    }

    @Override
    public Pair<Boolean, Object> onExecutionAround(String signature, Object target, Object[] args) {
        return null;
    }
}
