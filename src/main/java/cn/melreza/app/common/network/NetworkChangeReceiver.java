/*
 * Receives network broadcasts and looks up the current network name through HSANetWorkUtils. It
 * turns that name into a JSON payload {"type": n}, the shape INetworkChanger.observe reads, where
 * n is one of INetworkChanger's TYPE_ constants.
 */
package cn.melreza.app.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSANetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络变更广播接收端
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    /**
     * 通知网络状态变更
     *
     * @param name 网络名称
     */
    private void sendEvent(String name) {
        // 注册时，不回调事件
        if (isInitialStickyBroadcast())
            return;
        // 无网络、Wi-Fi、移动网络：0、1、2
        int akType;
        // Matching is exact and case-sensitive: only an empty name maps to TYPE_NONE and only
        // "WIFI" maps to TYPE_WIFI. Any other name falls through to TYPE_MOBILE.
        if (TextUtils.equals("", name))
            akType = INetworkChanger.TYPE_NONE;
        else if (TextUtils.equals("WIFI", name))
            akType = INetworkChanger.TYPE_WIFI;
        else
            akType = INetworkChanger.TYPE_MOBILE;

        JSONObject jsonObject = new JSONObject();
        String toJsonString = null;
        try {
            jsonObject.put("type", akType);
            toJsonString = jsonObject.toString();
        } catch (JSONException e) {
            HSALogUtils.HSALogException(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            //网络类型
            String currentNetName = HSANetWorkUtils.getNetworkType(context);
        } catch (Exception e) {
            HSALogUtils.HSALogException(TAG, e.getMessage(), e);
        }

        //网络类型
        sendEvent(HSANetWorkUtils.getNetworkType(context));
    }
}
