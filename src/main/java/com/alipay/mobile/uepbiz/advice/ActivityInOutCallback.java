/*
 * Turns activity entry and exit notifications into UEP app-in and app-out events, each stamped
 * with the time of the call. The public onActivityIn and onActivityOut methods wrap the private
 * emitters, so any Throwable goes to UEPUtils.mtBizReport instead of the caller. Entry events are
 * filtered by referrer and target component. Launcher-like referrers and two scheme activities
 * yield nothing. A shortcut bridge activity yields an AppInType3DTouch event. A shortcut launch of
 * the launcher alias from the own package yields a desktop event. Another package launching with a
 * data URL yields a component event.
 */
package com.alipay.mobile.uepbiz.advice;

import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppOutEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

public class ActivityInOutCallback {

    /**
     * Logs every exit, unlike the entry path, which logs only when UEP is debuggable. The url is
     * the intent's data string, or null when there is no intent, and is passed to the builder as
     * is.
     */
    private static void emitActivityOut(String name, Intent intent, String packageName) {
        LoggerFactory.getTraceLogger().debug("ActivityInOutCallback", "onActivityOut:" + intent + "," + packageName + "/" + name);

        String url = null;
        if (intent != null) {
            url = intent.getDataString();
        }
        new UEPAppOutEvent.Builder(System.currentTimeMillis()).componentName(name).url(url).packageName(packageName).emit();
    }

    private static void emitActivityIn(String name, Intent intent, String refer) {
        if (UEP.isDebuggable()) {
            LoggerFactory.getTraceLogger().debug("ActivityInOutCallback", "onActivityIn:" + intent + ",refer:" + refer);
        }

        // Without both an intent and a referrer, no entry event is emitted at all.
        if(intent != null && refer != null) {
            // Referrers matching these launcher, package-installer and home patterns are dropped
            // before any component check.
            if (refer.contains(".launcher") || refer.endsWith("launcher") || refer.contains(".packageinstaller")
                    || refer.contains("com.miui.home")) {
                return;
            }

            // Entries into these two scheme activities produce no entry event.
            if ("com.alipay.mobile.framework.service.common.SchemeStartActivity".equals(name)) {
                return;
            }

            if ("com.alipay.mobile.quinox.SchemeLauncherActivity".equals(name)) {
                return;
            }

            // The shortcut bridge carries its target in the KEY_SCHEME extra rather than in the
            // intent data, so that extra becomes the event url, typed as AppInType3DTouch.
            if ("com.alipay.android.phone.wallet.shortcuts.bridge.ShortcutsLauncherActivity".equals(name)) {
                String scheme = intent.getStringExtra("KEY_SCHEME");
                new UEPAppInEvent
                        .Builder(System.currentTimeMillis())
                        .type(UEPAppInEvent.AppInType.AppInType3DTouch)
                        .componentName(name)
                        .url(scheme)
                        .bundleId(refer)
                        .emit();
                return;
            }

            String url = intent.getDataString();

            //先进入快捷图标，再拉起LauncherActivity的
            if ("com.alipay.mobile.quinox.LauncherActivity.alias".equals(name) && refer.equals(LoggerFactory.getProcessInfo().getPackageName()) &&
                    url != null && (url.contains("chInfo=ch_desktop") || url.contains("source=shortcut"))) {
                new UEPAppInEvent
                        .Builder(System.currentTimeMillis())
                        .type(UEPAppInEvent.AppInType.AppInTypeDesktop)
                        .componentName(name)
                        .url(url)
                        .bundleId(refer)
                        .emit();
                return;
            }

            // Only entries from another package with a non-empty data URL count as component
            // launches. Entries from the package reported by the logger's process info that reach
            // this point are ignored.
            if (!refer.equals(LoggerFactory.getProcessInfo().getPackageName()) && !TextUtils.isEmpty(url)) {
                new UEPAppInEvent
                        .Builder(System.currentTimeMillis())
                        .type(UEPAppInEvent.AppInType.AppInTypeComponent)
                        .componentName(name)
                        .url(url)
                        .bundleId(refer)
                        .emit();
            }
        }
    }

    /**
     * Catches every Throwable, so a failure while building the entry event never propagates to the
     * caller.
     */
    public static void onActivityIn(String name, Intent intent, String refer) {
        try{
            emitActivityIn(name, intent, refer);
        }catch (Throwable throwable){
            UEPUtils.mtBizReport("onActivityIn", throwable);
        }
    }

    /**
     * Same guard for exits, reported under its own key.
     */
    public static void onActivityOut(String name, Intent intent, String packageName) {
        try{
            emitActivityOut(name, intent, packageName);
        }catch (Throwable throwable){
            UEPUtils.mtBizReport("onActivityOut", throwable);
        }
    }
}
