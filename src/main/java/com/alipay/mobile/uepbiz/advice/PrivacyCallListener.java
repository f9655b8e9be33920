/*
 * Receives privacy-sensitive call records and turns each into a UEP risk-call event. The first ten
 * non-null records are held in a list and sent together when the eleventh arrives; after that,
 * each record is sent as it comes. Permission and source bundle names are shortened by replacing
 * known prefixes before emitting.
 */
package com.alipay.mobile.uepbiz.advice;

import android.text.TextUtils;

import com.alipay.fusion.api.ext.IPrivacyCallListener;
import com.alipay.fusion.api.ext.PrivacyCallRecord;
import com.alipay.mobile.uep.event.UEPRiskCallEvent;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCallListener implements IPrivacyCallListener {
    /**
     * Read outside the lock as a fast path; once true, records skip the buffer entirely.
     */
    volatile boolean flushed = false;
    /**
     * Guarded by its own monitor. It still holds the flushed records after the flush.
     */
    List<PrivacyCallRecord> records = new ArrayList<>();

    private static void reportRecord(PrivacyCallRecord value) {
        String permission = value.permission;
        if (!TextUtils.isEmpty(permission)) {
            // For example, "android.permission.CAMERA" becomes "p#.CAMERA" and "android-phone-foo"
            // becomes "p#-foo". Empty values pass through unchanged.
            permission = permission.replace("android.permission.", "p#.");
            permission = permission.replace("android.sensitive.", "s#.");
        }

        String srcBundle = value.srcBundle;
        if (!TextUtils.isEmpty(srcBundle)) {
            srcBundle = srcBundle.replace("android-phone-", "p#-");
        }

        new UEPRiskCallEvent
                .Builder(value.timestamp)
                .applicationState(value.applicationState)
                .interval(value.callDuration)
                .isLogin(value.isLogin)
                .permission(permission)
                .proxyMethodName(value.proxyMethodName)
                .riskLevel(value.riskLevel)
                .srcBundle(srcBundle)
                .category(value.pointCategory)
                .srcBundleName(value.srcBundleName)
                .stayInBgTime(value.stayInBgTime)
                .emit();
    }

    @Override
    public void onCall(PrivacyCallRecord value) {
        if (value != null) {
            try {
                if (!flushed) {
                    // Buffer the first records, then report them all at once
                    synchronized (records) {
                        // The eleventh record sets flushed and is emitted after the ten buffered
                        // ones, keeping arrival order.
                        if (records.size() == 10) {
                            flushed = true;
                            records.add(value);
                            for (PrivacyCallRecord record : records) {
                                reportRecord(record);
                            }
                        } else if (records.size() < 10) {
                            records.add(value);
                        } else {
                            // A thread that read flushed as false before the flush, but got the
                            // lock after it, lands here and reports its record directly.
                            reportRecord(value);
                        }
                    }
                } else {
                    // Any failure is ignored, so a bad record never propagates to the code that
                    // reported the call.
                    reportRecord(value);
                }
            } catch (Throwable e) {
                //ignore
            }
        }
    }
}
