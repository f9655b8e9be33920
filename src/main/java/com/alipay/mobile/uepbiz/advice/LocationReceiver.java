package com.alipay.mobile.uepbiz.advice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.uep.event.UEPLBSEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

/**
 * Turns the "lbs_get_new_location_action" local broadcast into a location event; the extras
 * latitude, longitude, locationTime and locationBiz carry the fix.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            long now = System.currentTimeMillis();
            new UEPLBSEvent.Builder(now)
                    .latitude(intent.getDoubleExtra("latitude", 0))
                    .longitude(intent.getDoubleExtra("longitude", 0))
                    .locationTime(intent.getLongExtra("locationTime", now))
                    .locationBiz(intent.getStringExtra("locationBiz"))
                    .emit();
        } catch (Throwable e) {
            UEPUtils.mtBizReport("receiver_lbs_fail", e);
        }
    }
}
