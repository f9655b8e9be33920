package cn.melreza.app.webview.ui.web.jsbridge;

/**
 * A function the app offers to its web pages, called by name with its parameter as JSON text.
 */
public interface JsNativeHandler {
    String getName();

    void handle(String param, WebJsCallback callback);
}
