/*
 * Maps each function name to one JsNativeHandler: a page call is looked up and handed to it with
 * the callback, and a screen result is offered to the handlers that also implement
 * ActivityResultHandler.
 */
package cn.melreza.app.webview.bridge.handler;

import android.content.Intent;
import android.os.Bundle;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.webview.ui.web.jsbridge.JsNativeHandler;
import cn.melreza.app.webview.ui.web.jsbridge.WebJsCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The functions one web page may call, by name. A call of a name that is not registered is
 * answered with CODE_NOT_FOUND.
 */
public class HandlerRegistry {
    public static final int CODE_NOT_FOUND = -1;
    private static final String TAG = "HandlerRegistry";

    private final Map<String, JsNativeHandler> handlers = new LinkedHashMap<>();

    public void register(JsNativeHandler handler) {
        // A second handler with the same name replaces the first but keeps the first one's place
        // in the LinkedHashMap order.
        handlers.put(handler.getName(), handler);
    }

    public void handle(String name, String param, WebJsCallback callback) {
        JsNativeHandler handler = handlers.get(name);
        if (handler == null) {
            HSALogUtils.w(TAG, "no handler: " + name);
            callback.onResult("", CODE_NOT_FOUND, "不支持的方法: " + name);
            return;
        }
        handler.handle(param, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Bundle args) {
        // Handlers are asked in registration order, and the first that returns true ends the
        // search; false means none consumed the result.
        for (JsNativeHandler handler : handlers.values()) {
            if (handler instanceof ActivityResultHandler
                    && ((ActivityResultHandler) handler).onActivityResult(requestCode, resultCode, data, args)) {
                return true;
            }
        }
        return false;
    }
}
