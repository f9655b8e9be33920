package netconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Switches the server environment from the developer tools and restarts the app on it.
 */
public class ChangeNetHelper {
    private final Context context;

    private ChangeNetHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ChangeNetHelper getInstance(Context context) {
        return new ChangeNetHelper(context);
    }

    /**
     * Makes the environment at this index of AppConfig2.getEnvList the current one and restarts.
     */
    public void changeEnv(int index) {
        AppConfig2.setCurrentEnv(AppConfig2.getEnvList().get(index));
        restartApp();
    }

    public void restartApp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
