package cn.melreza.app.webview.ui.web.helper;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.melreza.app.webview.R;
import cn.melreza.app.webview.bridge.handler.HandlerRegistry;
import cn.melreza.app.webview.ui.web.CommonWebActivity;

import org.json.JSONObject;

/**
 * Puts the app's entry point into the page's script world: the page (through hsajsapi.js) calls
 * hsaNative.call(name, param, callbackId) and gets hsaJsApi._callback(callbackId, {code, msg, data}).
 * Only a page on the host the screen was opened with is served, as only it gets the login cookie.
 */
public final class JsInterfaceRegistrar {
    public static final String INTERFACE_NAME = "hsaNative";

    private JsInterfaceRegistrar() {
    }

    public static void register(CommonWebActivity activity) {
        WebView webView = activity.findViewById(R.id.m_webview_activity_wv);
        webView.addJavascriptInterface(new NativeInterface(activity, webView), INTERFACE_NAME);
    }

    public static final class NativeInterface {
        private final CommonWebActivity activity;
        private final WebView webView;

        NativeInterface(CommonWebActivity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /** Called from the page's script thread; the call runs on the main thread. */
        @JavascriptInterface
        public void call(final String name, final String param, final String callbackId) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HandlerRegistry registry = (HandlerRegistry) webView.getTag(R.id.m_webview_handler_registry);
                    if (registry == null || !isOpenedHost(webView.getUrl())) {
                        return;
                    }
                    registry.handle(name, param, (data, code, msg) -> answer(callbackId, data, code, msg));
                }
            });
        }

        private boolean isOpenedHost(String url) {
            String host = url == null ? null : Uri.parse(url).getHost();
            return host != null && host.equalsIgnoreCase(Uri.parse(activity.getTargetUrl()).getHost());
        }

        private void answer(String callbackId, String data, int code, String msg) {
            final String script = "window.hsaJsApi && hsaJsApi._callback(" + JSONObject.quote(callbackId)
                    + ", {\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg)
                    + ",\"data\":" + JSONObject.quote(data) + "})";
            activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
        }
    }
}
