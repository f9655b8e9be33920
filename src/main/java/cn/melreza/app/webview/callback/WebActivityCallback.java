package cn.melreza.app.webview.callback;

/**
 * What a web page may ask of the screen that shows it beyond its own handlers.
 */
public interface WebActivityCallback {
    /** Closes the page and hands the result to the screen that opened it. */
    void setResultAndFinish(String result);
}
