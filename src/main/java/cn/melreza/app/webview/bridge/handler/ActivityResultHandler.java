package cn.melreza.app.webview.bridge.handler;

import android.content.Intent;
import android.os.Bundle;

/**
 * A web-page function that opens another screen and answers the page when that screen returns.
 * Returns true when it consumed the result.
 */
public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data, Bundle args);
}
