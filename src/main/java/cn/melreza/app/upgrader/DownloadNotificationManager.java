/*
 * A process-wide singleton binds to and starts DownloadNotificationService, then forwards download
 * events to it through the local binder. init must run first, and every forwarding method quietly
 * does nothing until onServiceConnected delivers the service, which arrives asynchronously after
 * bindService. cancel, completeDownload and failDownload each forward and then release, so init is
 * needed again before the next download.
 */
package cn.melreza.app.upgrader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.melreza.app.utils.HSALogUtils;

import java.io.File;

/**
 * 下载通知管理器
 * 用于管理下载服务的绑定和与通知服务通信
 */
public class DownloadNotificationManager {
    private Context context;
    private static DownloadNotificationManager instance;
    /**
     * This turns true only in onServiceConnected, not when bindService is called, so a second init
     * before the connection arrives binds again.
     */
    private boolean isBound = false;
    
    // Service相关对象
    private DownloadNotificationService service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadNotificationService.LocalBinder binder = (DownloadNotificationService.LocalBinder) service;
            DownloadNotificationManager.this.service = binder.getService();
            isBound = true;
            HSALogUtils.d("DownloadNotification", "服务已连接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process goes away; onServiceConnected
            // reassigns the service if the binding comes back.
            service = null;
            isBound = false;
            HSALogUtils.d("DownloadNotification", "服务已断开");
        }
    };

    /**
     * 私有构造函数，使用上下文初始化
     */
    private DownloadNotificationManager(Context context) {
        // The application context keeps the long-lived singleton from holding an Activity, and it
        // is the one context used for bind, unbind, start and stop.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例实例
     */
    public static DownloadNotificationManager getInstance(Context context) {
        // Double-checked creation; the context passed after the first call is ignored.
        if (instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (instance == null) {
                    instance = new DownloadNotificationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 取消下载通知
     */
    public void cancel() {
        if (isBound && service != null) {
            service.cancelNotification();
            release();
        }
    }

    /**
     * 通知下载完成
     */
    public void completeDownload(File apkFile) {
        if (isBound && service != null) {
            service.notifyDownloadComplete(apkFile);
            release();
        }
    }

    /**
     * 通知下载失败
     */
    public void failDownload() {
        if (isBound && service != null) {
            service.notifyDownloadFailed();
            release();
        }
    }

    /**
     * 初始化并绑定服务
     */
    public void init() {
        if (!isBound) {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // Starting as well as binding makes the service receive onStartCommand, which moves it
            // to the foreground; a started service outlives unbinding, which is why release also
            // calls stopService.
            context.startService(intent);
        }
    }

    /**
     * 释放服务
     */
    public void release() {
        // The isBound guard keeps a repeated release from calling unbindService on a connection
        // that is no longer registered, which throws IllegalArgumentException.
        if (isBound && context != null) {
            context.unbindService(connection);
            context.stopService(new Intent(context, DownloadNotificationService.class));
            isBound = false;
        }
    }

    /**
     * 启动下载进度通知
     */
    public void startDownload() {
        if (isBound && service != null) {
            service.startDownloadNotification();
        }
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(int progress) {
        if (isBound && service != null) {
            service.updateProgress(progress);
        }
    }
}
