/*
 * Opens the target of a push message, either by launching a local app by its id or by routing a
 * URL through CommonRouter, and sends a request that closes the reimbursement notice.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;

import com.google.gson.JsonObject;

import request.ReimbursementCloseRequest;

public class PushJumpUtils {

    private static final String TAG = "PushJumpUtils";

    /**
     * 推送消息跳转
     */
    public static void jump(String linkType, String appId, String linkUrl) {
        // Only the exact link type "prog" launches by app id; every other type, null included, is
        // routed by URL.
        if (TextUtils.equals("prog", linkType)) {
            LocalUniAppLauncher.launch(appId,linkUrl);
        } else {
            jumpByUrl(linkUrl);
        }

    }

    /**
     * 根据url跳转
     * @param linkUrl 跳转地址
     */
    public static void jumpByUrl(String linkUrl){
        // Null or empty URLs are ignored. Routing exceptions are logged rather than passed to the
        // caller.
        if(TextUtils.isEmpty(linkUrl)){
            return;
        }
        try {
            // Routes from the current activity with source "push", link type "0" and check level
            // 0.
            RouteData routeData = RouteData.builder("push",linkUrl)
                    .linkType("0")
                    .checkLevel(0)
                    .build();
            CommonRouter.getInstance().execute(ActivityUtils.getCurrentActivity(), routeData);
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 关闭理赔提示
     */
    public static void requestCloseReimbursementMsg() {
        try {
            // The result is not used: failures go to the base ApiCallback handling, and success
            // does nothing.
            new ReimbursementCloseRequest().schedule(null, new ApiCallback<String>() {
                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                }

                @Override
                public void onSuccess(JsonObject json, String result) {

                }
            });
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }

    }
}
