package cn.melreza.app.webview.ui.web.jsbridge;

/**
 * Answers one call a web page made to the app: code 0 is success, data is the result as JSON text.
 */
public interface WebJsCallback {
    void onResult(String data, int code, String msg);
}
