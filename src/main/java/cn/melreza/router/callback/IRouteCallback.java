/*
 * Declares the single route step, which receives the current activity and an intent.
 */
package cn.melreza.router.callback;

import android.app.Activity;
import android.content.Intent;

public interface IRouteCallback {
    void route(Activity activity, Intent intent);
}
