/*
 * Implements IRouteCallback with a route method that leaves the activity and intent untouched.
 */
package cn.melreza.router.callback;

import android.app.Activity;
import android.content.Intent;

public class EmptyCallback implements IRouteCallback {
    @Override
    public void route(Activity activity, Intent intent) {

    }
}
