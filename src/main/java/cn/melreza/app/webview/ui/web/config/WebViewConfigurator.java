/*
 * configure sets up page settings and cookies, stores the page's HandlerRegistry on the web view
 * under a tag so the page's entry point can find it, and then has JsBridgeRegistrar move the
 * screen's handlers into that registry; injectScript reads an asset whole as UTF-8 and evaluates
 * it in the loaded page, logging any read failure instead.
 */
package cn.melreza.app.webview.ui.web.config;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.webview.R;
import cn.melreza.app.webview.bridge.handler.HandlerRegistry;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.helper.JsBridgeRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the app's web container and the script it puts into every page.
 */
public final class WebViewConfigurator {
    private static final String TAG = "WebViewConfigurator";

    private WebViewConfigurator() {
    }

    public static void configure(WebView webView, HandlerRegistry registry, CommonWebActivity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixes text at 100% so the system font size does not rescale the page's layout.
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // The registry must be on this tag before any page call, since NativeInterface fetches it
        // from here and drops calls while it is missing.
        webView.setTag(R.id.m_webview_handler_registry, registry);
        JsBridgeRegistrar.attach(webView, registry, activity);
    }

    /** Runs the script of this asset file in the page. */
    public static void injectScript(WebView webView, String assetName) {
        try (InputStream in = webView.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            webView.evaluateJavascript(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
        } catch (IOException e) {
            HSALogUtils.e(TAG, "inject " + assetName, e);
        }
    }
}
