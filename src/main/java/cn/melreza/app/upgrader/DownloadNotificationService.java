/*
 * A bound and started service hosts a DownloadNotificationHelper and exposes its progress,
 * completion and failure calls to the same process through LocalBinder. onStartCommand puts the
 * service in the foreground with a generic notification under ID 1700. startDownloadNotification
 * then leaves the foreground state, which removes that notification, and hands display over to the
 * helper's download notification under the helper's own ID. onDestroy lets the helper decide
 * whether the download notification is cancelled.
 */
package cn.melreza.app.upgrader;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import cn.melreza.app.utils.HSALogUtils;

import java.io.File;

/**
 * 下载通知前台服务
 */
public class DownloadNotificationService extends Service {
    private static final String TAG = "DownloadNotificationService";
    public static final int NOTIFICATION_ID = 1700; // 使用不同于DownloadNotificationHelper的ID
    
    // 通知工具类
    private DownloadNotificationHelper notificationHelper;
    
    // Binder
    private final IBinder binder = new LocalBinder();
    
    /**
     * Binder类，用于与Service通信
     */
    public class LocalBinder extends Binder {
        public DownloadNotificationService getService() {
            return DownloadNotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is created here, before onBind or onStartCommand can run, so the public
        // methods use it without a null check.
        notificationHelper = new DownloadNotificationHelper(this);
        HSALogUtils.d(TAG, "下载通知服务已创建");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动前台服务
        startForegroundService();
        // 返回START_STICKY以便系统在被杀死后自动重启服务
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationHelper != null) {
            notificationHelper.onDestroy();
        }
        HSALogUtils.d(TAG, "下载通知服务已停止");
    }

    /**
     * 启动前台服务
     */
    private void startForegroundService() {
        // Any exception is logged rather than thrown, so a refused startForeground does not crash
        // the start, and the service keeps running without foreground status.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上版本指定前台服务类型
                startForeground(NOTIFICATION_ID, 
                        notificationHelper.getServiceNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, notificationHelper.getServiceNotification());
            }
            HSALogUtils.d(TAG, "下载通知服务已启动为前台服务");
        } catch (Exception e) {
            HSALogUtils.e(TAG, "启动前台服务失败：" + e.getMessage(), e);
        }
    }

    /**
     * 开启下载进度通知
     */
    public void startDownloadNotification() {
        // STOP_FOREGROUND_REMOVE drops only the ID 1700 notification; the helper's download
        // notification uses a different ID and is posted right after.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        notificationHelper.showNotification();
    }

    /**
     * 更新下载进度
     * @param progress 进度值 0-100
     */
    public void updateProgress(int progress) {
        notificationHelper.updateNotification(progress);
    }
    
    /**
     * 下载完成通知
     * @param apkFile 下载的APK文件
     */
    public void notifyDownloadComplete(File apkFile) {
        notificationHelper.showDownloadCompleteNotification(apkFile);
    }
    
    /**
     * 下载失败通知
     */
    public void notifyDownloadFailed() {
        notificationHelper.showDownloadFailedNotification();
    }
    
    /**
     * 取消下载通知
     */
    public void cancelNotification() {
        // This removes the foreground notification and stops the service; onDestroy then has the
        // helper cancel the download notification unless the download reached success or failure.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }
}
