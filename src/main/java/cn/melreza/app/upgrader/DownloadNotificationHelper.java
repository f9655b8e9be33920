/*
 * Posts one download notification under a fixed ID and also builds a separate notification for the
 * foreground service. showNotification resets the state flags and creates the builder that the
 * progress, complete and failed methods reuse; until it runs, those methods do nothing because the
 * builder is null. Once isDownloadSuccess or isFailed is set, progress updates are dropped and
 * onDestroy leaves the notification in place. Every post uses NOTIFICATION_ID, so each one
 * replaces the previous notification instead of adding another.
 */
package cn.melreza.app.upgrader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.melreza.app.base.R;

import java.io.File;

public class DownloadNotificationHelper {
    
    // 通知ID
    public static final int NOTIFICATION_ID = 1688;
    
    // 渠道ID
    private static final String CHANNEL_ID = "HSA_CHANNEL";
    private static final String CHANNEL_ID_SERVICE = "version_service_id";
    
    // 渠道名称
    private static final String CHANNEL_NAME = "国家医保服务平台通知";
    
    // 状态标记
    private boolean isDownloadSuccess = false;
    private boolean isFailed = false;
    
    // 最后通知进度
    private int currentProgress = 0;
    
    // 上下文引用
    private final Context context;
    
    // 系统通知管理器
    private final NotificationManager manager;
    
    // 通知构建器
    private NotificationCompat.Builder notification;
    
    // 通知内容模板
    private String contentText;

    public DownloadNotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.currentProgress = 0; // 初始化进度
    }

    /**
     * 创建通知
     */
    private NotificationCompat.Builder createNotification() {
        // 创建通知渠道（Android O及以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists only updates its name, so repeating this
            // on every download keeps any settings the user changed.
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, 
                    CHANNEL_NAME, 
                    NotificationManager.IMPORTANCE_LOW); // 低重要性，减少干扰
            mChannel.enableLights(false); // 禁用灯光
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false); // 禁用震动
            manager.createNotificationChannel(mChannel);
        }

        // 构建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setAutoCancel(true); // 点击后自动取消
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setTicker("正在下载...");
        // %d takes the percentage and %% prints a literal percent sign, so progress 42 shows as
        // 下载进度：42%; updateNotification reuses this template.
        contentText = "下载进度：%d%%";
        builder.setContentText(String.format(contentText, 0));

        return builder;
    }

    /**
     * 获取前台服务通知
     */
    public Notification getServiceNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("更新服务正在运行")
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.ic_launcher);

        // 构建渠道（Android O及以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel only has to exist before startForeground posts the notification, so
            // creating it after the builder works.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, 
                    CHANNEL_NAME, 
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }

        return builder.build();
    }

    /**
     * 清理通知
     */
    public void onDestroy() {
        // Removes only a download notification still in progress; a final "complete" or "failed"
        // notice stays after the service stops. The service's foreground notification uses its
        // own ID and is not touched here.
        if (!isDownloadSuccess && !isFailed) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 显示下载完成通知
     */
    public void showDownloadCompleteNotification(File apkFile) {
        // This is set before the builder check, so later progress updates are ignored and
        // onDestroy does not cancel, even if no progress notification was ever shown.
        isDownloadSuccess = true;
        
        // 创建安装Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",
                    apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes a matching PendingIntent instead of
        // adding a new one; FLAG_IMMUTABLE exists only from M.
        int requestCode = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 
                        PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The builder from showNotification is reused, so the title and icon carry over, and
        // setProgress(100, 100) fills the bar; cancelAll clears the app's other notifications
        // before the final one is posted.
        if (notification != null) {
            notification.setContentIntent(pendingIntent);
            notification.setContentText("下载完成");
            notification.setProgress(100, 100, false);
            
            // 清除所有之前的通知
            manager.cancelAll();
            
            // 显示完成通知
            manager.notify(NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * 显示下载失败通知
     */
    public void showDownloadFailedNotification() {
        isDownloadSuccess = false;
        isFailed = true;
        
        if (notification != null) {
            notification.setContentText("下载失败");
            notification.setProgress(100, 0, false);
            
            // 显示失败通知
            manager.notify(NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * 显示下载通知
     */
    public void showNotification() {
        // All state is reset so that a new download can follow an earlier success or failure; the
        // fresh builder drops any install intent set by a completion.
        isDownloadSuccess = false;
        isFailed = false;
        currentProgress = 0;
        
        notification = createNotification();
        manager.notify(NOTIFICATION_ID, notification.build());
    }

    /**
     * 更新下载进度
     */
    public void updateNotification(int progress) {
        // 仅当有显著进度变化且不是完成/失败状态时更新
        if (notification != null && 
            progress - currentProgress > 5 && 
            !isDownloadSuccess && 
            !isFailed && 
            contentText != null) {
            
            // The check above posts only when progress exceeds the last shown value by more than
            // 5. For example, from 0 a value of 5 is skipped and 6 is shown, and the next post
            // then needs more than 11. Lower or equal values never post, and 100 is dropped if 95
            // or more was last shown. Clearing the content intent makes a tap on the in-progress
            // notice open nothing.
            notification.setContentIntent(null); // 下载中不可点击
            notification.setContentText(String.format(contentText, progress));
            notification.setProgress(100, progress, false);
            
            manager.notify(NOTIFICATION_ID, notification.build());
            // This moves only when a post happens, so skipped values count toward the next
            // threshold.
            currentProgress = progress;
        }
    }
}
