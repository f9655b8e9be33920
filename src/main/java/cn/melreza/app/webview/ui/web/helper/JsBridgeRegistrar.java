/*
 * register builds one PageHandler per name in NAMES and parks the list on the web view's tag;
 * attach, run from WebViewConfigurator.configure, moves that list into the registry and clears the
 * tag, so register has to come first and a second attach adds nothing from the tag. Each
 * PageHandler parses its JSON argument, calls the matching screen method and answers the page,
 * except scanCode, whose answer comes later.
 */
package cn.melreza.app.webview.ui.web.helper;

import android.webkit.WebView;

import cn.melreza.app.webview.R;
import cn.melreza.app.webview.bridge.handler.HandlerRegistry;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.config.JSToNativeFaceVerifyHandler;
import cn.melreza.app.webview.ui.web.jsbridge.JsNativeHandler;
import cn.melreza.app.webview.ui.web.jsbridge.WebJsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions a web page may call on its screen (title bar, back button, scan, close with a
 * result, load another address) and face verification. register keeps them on the page's web view
 * until attach hands them to the page's HandlerRegistry.
 */
public final class JsBridgeRegistrar {

    private JsBridgeRegistrar() {
    }

    public static void register(CommonWebActivity activity) {
        WebView webView = activity.findViewById(R.id.m_webview_activity_wv);
        List<JsNativeHandler> handlers = new ArrayList<>();
        for (String name : PageHandler.NAMES) {
            handlers.add(new PageHandler(activity, name));
        }
        webView.setTag(R.id.m_webview_js_handlers, handlers);
    }

    @SuppressWarnings("unchecked")
    public static void attach(WebView webView, HandlerRegistry registry, CommonWebActivity activity) {
        Object handlers = webView.getTag(R.id.m_webview_js_handlers);
        if (handlers instanceof List) {
            for (JsNativeHandler handler : (List<JsNativeHandler>) handlers) {
                registry.register(handler);
            }
            webView.setTag(R.id.m_webview_js_handlers, null);
        }
        // A face-verification handler is built on every attach call with the activity and the
        // registry; the instance is not kept here.
        new JSToNativeFaceVerifyHandler(activity, registry);
    }

    static final class PageHandler implements JsNativeHandler {
        /**
         * Each name is both the registry key and the case in handle; a name added here without a
         * case falls to default and is only answered with success.
         */
        static final String[] NAMES = {"setTitleBarVisible", "setTitleBarBackground", "setTitleTextColor",
                "setBackButtonTheme", "scanCode", "setResultAndFinish", "loadUrl"};
        private final CommonWebActivity activity;
        private final String name;

        PageHandler(CommonWebActivity activity, String name) {
            this.activity = activity;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void handle(String param, WebJsCallback callback) {
            JSONObject args;
            try {
                // A null or empty param stands for no arguments; text that is not JSON, or that
                // parses to null, leaves args null and the call returns without answering the
                // page.
                args = param == null || param.isEmpty() ? new JSONObject() : JSON.parseObject(param);
            } catch (RuntimeException e) {
                args = null;
            }
            if (args == null) {
                return;
            }
            switch (name) {
                case "setTitleBarVisible":
                    // getBooleanValue gives false for a missing key, so a call without visible
                    // hides the bar.
                    activity.setTitleBarVisible(args.getBooleanValue("visible"));
                    break;
                case "setTitleBarBackground":
                    activity.setTitleBarBackground(args.getString("color"));
                    break;
                case "setTitleTextColor":
                    activity.setTitleTextColor(args.getString("color"));
                    break;
                case "setBackButtonTheme":
                    activity.setBackButtonTheme(args.getString("theme"));
                    break;
                case "scanCode":
                    // answered when the scan screen returns
                    activity.startScanCode(callback);
                    return;
                case "setResultAndFinish":
                    activity.setResultAndFinish(args.getString("result"));
                    break;
                case "loadUrl":
                    activity.loadUrlOnUiThread(args.getString("url"));
                    break;
                default:
                    break;
            }
            // Every case but scanCode ends here with data "{}", code 0 and an empty message, sent
            // after the screen method returns; the string arguments above are null when their keys
            // are missing.
            callback.onResult("{}", 0, "");
        }
    }
}
