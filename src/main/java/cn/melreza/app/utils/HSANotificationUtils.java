/*
 * Wraps the NotificationManager. getInstance builds a new helper on each call over the application
 * context. createNotificationChannel registers a channel on Android 8 and later, and
 * sendCustomNotify posts a built notification. The static helpers check whether notifications are
 * allowed and open their settings page.
 */
package cn.melreza.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notifications: its channel, posting one, and whether the user allows them.
 */
public class HSANotificationUtils {
    private final Context context;
    private final NotificationManager manager;

    private HSANotificationUtils(Context context) {
        // The application context is kept so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static HSANotificationUtils getInstance(Context context) {
        return new HSANotificationUtils(context);
    }

    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of the app's notification settings. */
    public static void go2NotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK lets the settings page start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void createNotificationChannel(String channelId, String channelName, int importance) {
        // Channels exist only from Android 8; before that, notifications need none and the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
    }

    public void sendCustomNotify(int id, NotificationCompat.Builder builder) {
        // A later notify with the same id replaces the notification already shown.
        manager.notify(id, builder.build());
    }
}
