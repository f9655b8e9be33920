/*
 * Starts an intent stored at construction from the given activity, either as a plain start or for
 * a result.
 */
package cn.melreza.router.callback;

import android.app.Activity;
import android.content.Intent;

public class LoginCallback implements IRouteCallback {
    private Intent intent = null;
    /**
     * -1 means no result is wanted; the one-argument constructor leaves this value in place.
     */
    private int requestCode = -1;

    public LoginCallback(int requestCode, Intent intent) {
        this.requestCode = requestCode;
        this.intent = intent;
    }

    public LoginCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void route(Activity activity, Intent intent) {

        // The intent argument is ignored and only the stored one is started. Passing -1 to the
        // two-argument constructor behaves like the one-argument form.
        if (requestCode == -1) {
            activity.startActivity(this.intent);
        } else {
            activity.startActivityForResult(this.intent, requestCode);
        }
    }
}
