/*
 * A bridge handler named "faceAuth" that lets web content open the native real-name verification
 * screen and receive its outcome. handle stores the JS callback, then routes with request code
 * 1001 when param is non-empty and parses into VerifyInfo, or with 1002 and status 1 when param is
 * empty. When onActivityResult is called with either code and a non-null Intent, it sends
 * {"result": true|false} to the stored callback.
 */
package cn.melreza.app.webview.ui.web.config;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.webview.bridge.handler.ActivityResultHandler;
import cn.melreza.app.webview.bridge.handler.HandlerRegistry;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.jsbridge.JsNativeHandler;
import cn.melreza.app.webview.ui.web.jsbridge.WebJsCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

public class JSToNativeFaceVerifyHandler implements ActivityResultHandler, JsNativeHandler {

    /**
     * These keys go into the ExtParams passed on the route; EXTRA_AUTH_RESULT is instead read back
     * from the returned Intent.
     */
    public static final String EXTRA_REAL_NAME = "extra_real_name";
    public static final String EXTRA_CARD_NO = "extra_card_no";
    //页面认证传递结果
    public static final String EXTRA_AUTH_RESULT = "extra_auth_result";
    //打开认证流程传递类型
    public static final String EXTRA_AUTH_STATUS = "extra_auth_status";

    private CommonWebActivity activity;
    /**
     * Holds only the latest caller; a second handle call made before a result arrives replaces it,
     * so the first caller never hears back.
     */
    private WebJsCallback callback;

    public JSToNativeFaceVerifyHandler(CommonWebActivity activity, HandlerRegistry handlerRegistry) {
        // Registers this instance on construction, so the caller does not need to register it
        // separately.
        handlerRegistry.register(this);
        this.activity = activity;
    }


    @Override
    public String getName() {
        return "faceAuth";
    }

    @Override
    public void handle(String param, WebJsCallback callback) {
        this.callback = callback;
        if (StringUtils.isNotEmpty(param)) {
            //传递姓名和身份证号，直接去人脸识别
            Gson gson = new Gson();
            VerifyInfo verifyInfo;
            try {
                // Malformed JSON becomes null, and the method then returns without routing or
                // answering the callback.
                verifyInfo = gson.fromJson(param, VerifyInfo.class);
            } catch (RuntimeException e) {
                verifyInfo = null;
            }
            if (verifyInfo == null) {
                return;
            }

            ExtParams extParams = new ExtParams();
            extParams.putString(EXTRA_REAL_NAME, verifyInfo.name);
            extParams.putString(EXTRA_CARD_NO, verifyInfo.cardNo);
            int authStatus;
            try {
                // "2" gives status 2; a null or non-numeric scene such as "abc" throws
                // NumberFormatException and falls back to 1.
                authStatus = Integer.parseInt(verifyInfo.authSence);
            } catch (NumberFormatException e) {
                // no scene or not a number: the status the real-name screen takes by default
                authStatus = 1;
            }
            extParams.putInt(EXTRA_AUTH_STATUS, authStatus);
            Router.routeForResult(activity, "native://personal/realnameauthplana", extParams, 1001);
        } else {
            ExtParams extParams = new ExtParams();
            extParams.putInt(EXTRA_AUTH_STATUS, 1);
            Router.routeForResult(activity, "native://personal/realnameauthplana", extParams, 1002);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Bundle bundle) {
        // Only 1001 and 1002 are handled, and false is returned for every code. A null data Intent
        // sends nothing to the callback.
        switch (requestCode) {
            case 1001:
            case 1002:
                if (data != null) {
                    // A missing extra counts as a failed verification.
                    boolean result = data.getBooleanExtra(EXTRA_AUTH_RESULT, false);
                    if (callback != null) {
                        JSONObject object = new JSONObject();
                        object.put("result", result);
                        // The result is sent with code 0 and an empty message.
                        callback.onResult(object.toString(), 0, "");
                    }
                }
                break;
        }
        return false;
    }

    @Keep
    public static class VerifyInfo {
        public String name;
        public String cardNo;
        public String authSence;
    }

}
