/*
 * Passes the Uri from its launching Intent to Router.route2, then closes in onResume whether or
 * not routing succeeded.
 */
package cn.melreza.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 将收到的URL交给Router跳转，随后关闭自身.
 */
public class RouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // With no Uri, nothing is routed and the activity just finishes.
        if (data != null) {
            Router.route2(this, data.toString());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
