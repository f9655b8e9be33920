/*
 * Implements IRouteCallback with a route method that does nothing with its arguments.
 */
package cn.melreza.router.callback;

import android.app.Activity;
import android.content.Intent;

public class CookieLoginCallback implements IRouteCallback{
    @Override
    public void route(Activity activity, Intent intent) {

    }
}
