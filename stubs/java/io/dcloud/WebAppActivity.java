// Stand-in for the DCloud uni-app runtime (io.dcloud.WebAppActivity). The runtime cannot run on
// this host: the activity starts with an empty screen and passes new intents to onNewIntentImpl.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WebAppActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntentImpl(intent);
    }

    public void onNewIntentImpl(Intent intent) {
        setIntent(intent);
    }
}
