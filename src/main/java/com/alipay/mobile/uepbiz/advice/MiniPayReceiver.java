package com.alipay.mobile.uepbiz.advice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.uep.event.UEPPayEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

/**
 * Turns the cashier's "KRecvMiniPayViewNotification" local broadcast into a pay event; the
 * extras tradeNo, orderNo, linkToken and sessionId carry the payment.
 */
public class MiniPayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new UEPPayEvent.Builder(System.currentTimeMillis())
                    .tradeNo(intent.getStringExtra("tradeNo"))
                    .orderNo(intent.getStringExtra("orderNo"))
                    .linkToken(intent.getStringExtra("linkToken"))
                    .session(intent.getStringExtra("sessionId"))
                    .emit();
        } catch (Throwable e) {
            UEPUtils.mtBizReport("receiver_pay_fail", e);
        }
    }
}
