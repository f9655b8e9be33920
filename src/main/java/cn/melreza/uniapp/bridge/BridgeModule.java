/*
 * Weex module exposing showAuthDialog to uni-app JavaScript: it shows a confirmation dialog, and
 * on confirm sends an authorization request with the token taken from the call data, reporting the
 * outcome to the JS callback as a result built by BridgeDataUtils.createResult. Cancelling or a
 * failed request reports false; a successful request reports the response's result flag.
 */
package cn.melreza.uniapp.bridge;

import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.uniapp.bean.RequestAuthBean;
import cn.melreza.uniapp.dialog.UniappAuthDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class BridgeModule extends WXModule {
    private static final String TAG = "BridgeModule";

    private UniappAuthDialog uniappAuthDialog;

    /**
     * uiThread = true makes Weex invoke this on the main thread, which creating and showing a
     * dialog requires.
     */
    @JSMethod(uiThread = true)
    public void showAuthDialog(JSONObject data, JSCallback jsCallback) {
        LogUtils.log("UniCallAppListener", "showAuthDialog data=" + data.toString());
        // A second call while the dialog is still showing is dropped, and its callback is never
        // invoked.
        if (uniappAuthDialog != null && uniappAuthDialog.isShow()) {
            return;
        }

        // Without a Weex instance there is no context for the dialog, so nothing is shown and the
        // callback is not invoked.
        if (mWXSDKInstance != null) {
            String token = cn.melreza.uniapp.bridge.BridgeDataUtils.getToken(data);

            uniappAuthDialog = new UniappAuthDialog(mWXSDKInstance.getContext());
            uniappAuthDialog.setCallback(new UniappAuthDialog.AuthDialogCallback() {
                @Override
                public void onConfirm() {
                    // The dialog is dismissed before the request starts, so it is gone while the
                    // request runs.
                    uniappAuthDialog.dismiss();
                    addAuth(token, jsCallback);
                }

                @Override
                public void onCancel() {
                    if (jsCallback != null) {
                        jsCallback.invoke(cn.melreza.uniapp.bridge.BridgeDataUtils.createResult(false));
                    }
                }
            });
            uniappAuthDialog.show();
        }
    }

    /**
     * 发起授权请求
     */
    private void addAuth(String authToken, JSCallback jsCallback) {
        LogUtils.log("UniCallAppListener", "addAuth token=" + authToken);
        cn.melreza.uniapp.request.AuthRequest request = new cn.melreza.uniapp.request.AuthRequest(authToken);
        request.execute(null, new ApiCallback<RequestAuthBean>() {
            @Override
            public void onSuccess(JsonObject response, RequestAuthBean result) {
                if (jsCallback != null) {
                    jsCallback.invoke(cn.melreza.uniapp.bridge.BridgeDataUtils.createResult(result.isResult()));
                }
            }

            @Override
            public void onError(Throwable t) {
                // super.onError keeps the base ApiCallback error handling before false is reported
                // to JS.
                super.onError(t);
                if (jsCallback != null) {
                    jsCallback.invoke(cn.melreza.uniapp.bridge.BridgeDataUtils.createResult(false));
                }
            }
        });
    }
}
