/*
 * Turns a widget broadcast into an app-in event. It builds a startapp URL from the app ID and
 * params extras and emits a widget-type UEPAppInEvent stamped with the current time.
 */
package com.alipay.mobile.uepbiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.uep.event.UEPAppInEvent;

public class UEPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String appId = intent.getStringExtra("KEY_APP_ID");
            String params = intent.getStringExtra("KEY_PARAMS");

            // With no app ID the URL stays empty, but the event is still emitted.
            String url = "";
            if (TextUtils.isEmpty(appId)) {
                //不传appId，容错处理
            } else if (TextUtils.isEmpty(params)) {
                //不传params
                url = "alipays://platformapi/startapp?appId=" + appId + "&source=notification_widget";
            } else {
                // params is spliced in as given, so it must already be in query-string form such
                // as "a=1&b=2".
                url = "alipays://platformapi/startapp?appId=" + appId + "&" + params + "&source=notification_widget";
            }
            // Any throwable, including a null intent, is swallowed so the receiver never crashes.
            new UEPAppInEvent.Builder(System.currentTimeMillis())
            .type(UEPAppInEvent.AppInType.AppInTypeWidget)
            .url(url)
            .emit();
        } catch (Throwable throwable) {
        }
    }
}
