/*
 * Downloads an APK on a single background thread inside a started Android service, reports
 * progress to a listener, a custom dialog or a notification, and then passes the file to the
 * system installer. enqueueWork stores the DownloadBuilder in the static BuilderManager before
 * starting the service, and every later step reads its settings from there. onCreate sets up the
 * executor, the main-thread handler, the notification channel and the install-permission callback,
 * and enters the foreground when notifications are enabled. Each onStartCommand first retries any
 * install whose APK path was saved through SPHelper, then starts a download unless one is already
 * running. On API 26+ without install permission, the path is saved and the settings screen is
 * opened, and the permission callback later runs the resume check again.
 */
package cn.melreza.app.upgrader.service;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.melreza.app.upgrader.builder.DownloadBuilder;
import cn.melreza.app.upgrader.utils.InstallPermissionCheckHelper;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.SPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName:   VersionService
 * @Description: 版本升级下载 Service，支持前台通知和后台下载
 */
public class VersionService extends Service {

    private static final String TAG = "VersionService";
    /**
     * One id is shared by the foreground notification, the progress updates, the completion
     * notification and every cancel call, so each new post replaces the previous one and each
     * cancel removes whichever is showing.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Both notification builders post to this channel; createNotificationChannel keeps an existing
     * channel with this id, so changing the channel settings in code does not alter a channel that
     * already exists on the device.
     */
    private static final String CHANNEL_ID = "version_download_channel";

    private NotificationManagerCompat mNotificationManager;
    /**
     * A single builder is reused for every progress post; createNotification changes its text and
     * progress bar in place before each build.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Assigned only on API 26+, where channels exist; it stays null on older versions.
     */
    private NotificationChannel mNotificationChannel;
    /**
     * A single-thread executor, so a second submitted download task would wait for the first one
     * to finish instead of running alongside it.
     */
    private ExecutorService mExecutor;
    /**
     * Set on the main thread in startDownload and reset in the executor's finally block; it stops
     * repeated start commands from queueing duplicate downloads.
     */
    private boolean isDownloading = false;
    /**
     * Bound to the main looper; runOnUiThread and the delayed cancel and permission re-check all
     * post through it.
     */
    private Handler mHandler;

    /**
     * Returns null because the service is used only through start commands, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "VersionService onCreate");

        // 初始化执行器
        mExecutor = Executors.newSingleThreadExecutor();
        // Must exist before any download work, because the executor task posts every listener and
        // notification update through this handler.
        mHandler = new Handler(Looper.getMainLooper());

        // 初始化通知
        initNotificationBuilder();
        // Also assigns mNotificationManager on every API level, which the progress updates and the
        // cancel calls rely on later.
        createNotificationChannel();

        // 注册权限检查接收器
        registerPermissionCheckReceiver();

        // 根据是否需要通知决定是否启动前台服务
        DownloadBuilder builder = BuilderManager.getBuilder();
        // Enters the foreground whenever notifications are enabled, whether enqueueWork used
        // startForegroundService or startService; with no builder or notifications off, the
        // service runs as a plain started service.
        if (builder != null && builder.isShowNotification()) {
            Log.d(TAG, "Starting foreground service with notification");
            // A failure to enter the foreground is logged and swallowed, so the download still
            // starts without the foreground state.
            try {
                // 检查通知权限
                if (!checkNotificationPermission()) {
                    Log.w(TAG, "Notification permission not granted, notification may not show");
                }

                // The first foreground notification shows a determinate bar at 0 of 100.
                Notification notification = createNotification(0);

                // API 34 and above require a foreground service type, so this branch passes the
                // data-sync type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(NOTIFICATION_ID, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    Log.d(TAG, "Started foreground service with Android 15 API");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Below API 26 neither branch runs, so startForeground is never called there.
                    startForeground(NOTIFICATION_ID, notification);
                    Log.d(TAG, "Started foreground service with Android 8+ API");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to start foreground service", e);
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Notification not required, skipping foreground start");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs both steps; the download step returns at once while
        // isDownloading is true.
        Log.d(TAG, "onStartCommand called");

        // 检查是否有待安装的 APK
        checkAndResumePendingInstall();

        startDownload();

        // The system may restart the service and redeliver the intent, but the intent carries no
        // data; the restarted task reads BuilderManager, and if that holds no builder it logs and
        // stops the service.
        return START_REDELIVER_INTENT;
    }

    /**
     * 检查并恢复待安装的安装包
     */
    private void checkAndResumePendingInstall() {
        // The path persists through SPHelper until performInstall clears it after launching the
        // installer, so it survives a service restart.
        String pendingApkPath = getPendingApkFilePath();
        // A null or empty path means no install is waiting.
        if (pendingApkPath != null && !pendingApkPath.isEmpty()) {
            Log.d(TAG, "Found pending APK path, resuming install: " + pendingApkPath);
            File apkFile = new File(pendingApkPath);
            // A path whose file has been removed is cleared below, so the check is not repeated on
            // every start.
            if (apkFile.exists()) {
                // 检查权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26+ the install is retried only once the app may request package
                    // installs; otherwise the saved path is kept for the next check.
                    if (getPackageManager().canRequestPackageInstalls()) {
                        Log.d(TAG, "Install permission granted, resuming install");
                        performInstall(apkFile);
                    } else {
                        Log.w(TAG, "Install permission still not granted, waiting for user authorization");
                    }
                } else {
                    // Below API 26 there is no per-app install permission to check.
                    performInstall(apkFile);
                }
            } else {
                Log.e(TAG, "Pending APK file not found, clearing path");
                // Drops the stale path so later start commands stop trying to install a missing
                // file.
                clearPendingApkFilePath();
            }
        } else {
            Log.d(TAG, "No pending APK path found");
        }
    }

    /**
     * 检查通知权限
     */
    private boolean checkNotificationPermission() {
        // Only API 33+ needs the runtime POST_NOTIFICATIONS grant; onCreate only logs the result
        // and still posts the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            boolean hasPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            Log.d(TAG, "Notification permission check: " + (hasPermission ? "granted" : "denied"));
            return hasPermission;
        }
        Log.d(TAG, "Android version < 13, notification permission not required");
        return true;
    }

    /**
     * 保存 APK 文件路径
     */
    private void saveApkFilePath(String apkFilePath) {
        // Called only when installApk has to send the user to settings, so
        // checkAndResumePendingInstall can finish the install after permission is granted.
        SPHelper.savePendingApkFilePath(apkFilePath);
        Log.d(TAG, "Saved pending APK path: " + apkFilePath);
    }

    /**
     * 获取保存的 APK 文件路径
     */
    @Nullable
    private String getPendingApkFilePath() {
        String path = SPHelper.getPendingApkFilePath();
        Log.d(TAG, "Retrieved pending APK path: " + path);
        return path;
    }

    /**
     * 清除保存的 APK 文件路径
     */
    private void clearPendingApkFilePath() {
        SPHelper.clearPendingApkFilePath();
        Log.d(TAG, "Cleared pending APK path");
    }

    /**
     * 初始化通知构建器
     */
    private void initNotificationBuilder() {
        // The progress notification is ongoing, so the user cannot swipe it away; it is removed
        // only through cancel or stopForeground.
        mNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("国家医保服务平台")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setOnlyAlertOnce(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Sets the progress category only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationBuilder.setCategory(Notification.CATEGORY_PROGRESS);
        }

        Log.d(TAG, "Notification builder initialized");
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        mNotificationManager = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "Creating notification channel: " + CHANNEL_ID);

            // This branch runs only on API 26+, where channels are needed.
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                // 检查是否已存在
                mNotificationChannel = manager.getNotificationChannel(CHANNEL_ID);

                // Creates the channel only when none exists yet with this id.
                if (mNotificationChannel == null) {
                    // 创建新渠道
                    mNotificationChannel = new NotificationChannel(
                            CHANNEL_ID,
                            "版本下载",
                            NotificationManager.IMPORTANCE_HIGH
                    );
                    mNotificationChannel.setDescription("用于显示 APK 下载进度");
                    mNotificationChannel.setShowBadge(true);
                    mNotificationChannel.enableVibration(false);  // 不震动
                    // Sound is cleared and vibration is turned off so the high-importance channel
                    // does not beep or buzz on each progress post.
                    mNotificationChannel.setSound(null, null);    // 无声音
                    mNotificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                    manager.createNotificationChannel(mNotificationChannel);
                    Log.d(TAG, "Notification channel created successfully with HIGH priority");
                } else {
                    Log.d(TAG, "Notification channel already exists");
                }
            } else {
                Log.e(TAG, "NotificationManager is null");
            }
        }
    }

    /**
     * 创建通知
     */
    private Notification createNotification(int progress) {
        // Rebuilds the builder if onCreate has not set it yet, so callers never hit a null
        // builder.
        if (mNotificationBuilder == null) {
            Log.w(TAG, "Notification builder not initialized, initializing now");
            initNotificationBuilder();
        }

        // The progress value is written into both the text and a determinate bar out of 100; for
        // example, 45 gives a bar at 45 of 100 and text ending in "45%/100%".
        Notification notification = mNotificationBuilder
                .setContentText("下载进度：" + progress + "%/100%")
                .setProgress(100, progress, false)
                .build();

        // Skips the debug line unless debug logging is enabled for this tag, so frequent updates
        // do not fill the log.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Notification created with progress: " + progress);
        }

        return notification;
    }

    /**
     * 启动下载
     */
    private void startDownload() {
        Log.d(TAG, "startDownload called, isDownloading: " + isDownloading);

        // Checked and set on the calling thread before submitting the task, so a second start
        // command that arrives during a download returns here.
        if (isDownloading) {
            Log.d(TAG, "Already downloading, return");
            return;
        }

        isDownloading = true;
        Log.d(TAG, "Start downloading in executor");

        // The whole download, its callbacks and stopSelf run on the executor thread; UI-facing
        // steps are handed back through runOnUiThread.
        mExecutor.execute(() -> {
            Log.d(TAG, "Executor started");
            try {
                // The builder is read when the task runs, not when it is queued, so it reflects
                // the latest enqueueWork call.
                DownloadBuilder builder = BuilderManager.getBuilder();
                Log.d(TAG, "Get builder from BuilderManager: " + (builder != null));

                if (builder == null) {
                    Log.e(TAG, "Builder is null!");
                    return;
                }

                Log.d(TAG, "Download URL: " + builder.getDownloadUrl());
                Log.d(TAG, "Download Path: " + builder.getDownloadAPKPath());
                Log.d(TAG, "APK Name: " + builder.getApkName());

                // With no URL, the listener gets onDownloadFail and the finally block stops the
                // service.
                if (builder.getDownloadUrl() != null) {
                    // 通知开始下载
                    Log.d(TAG, "Notify download started");
                    if (builder.getApkDownloadListener() != null) {
                        // Sends an initial 0% before any network access, so the listener can show
                        // progress immediately.
                        runOnUiThread(() -> builder.getApkDownloadListener().onDownloading(0));
                    }

                    String savePath = builder.getDownloadAPKPath();
                    // An empty or null path falls back to the app-specific downloads directory.
                    if (TextUtils.isEmpty(savePath)) {
                        savePath = resolveDefaultDownloadDir();
                    }

                    Log.d(TAG, "Start downloading APK file to: " + savePath);

                    // 下载 APK
                    File apkFile = downloadApk(builder.getDownloadUrl(), savePath, builder.getApkName());

                    // downloadApk returns null for non-200 responses and I/O errors, so both cases
                    // take the failure branch.
                    if (apkFile != null && apkFile.exists()) {
                        Log.d(TAG, "Download success: " + apkFile.getAbsolutePath());
                        if (builder.getApkDownloadListener() != null) {
                            runOnUiThread(() -> builder.getApkDownloadListener().onDownloadSuccess(apkFile));
                        }

                        // The shared download dialog, if set and showing, is closed on success, on
                        // failure and on exception alike.
                        Dialog dialog = BuilderManager.getDownloadDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            Log.d(TAG, "Download dialog dismissed on success");
                        }

                        // 停止前台并移除通知
                        if (builder.isShowNotification()) {
                            // On the main thread, the progress notification and the foreground
                            // state are removed first; the completion notification then reuses the
                            // same id and starts the install.
                            Log.d(TAG, "Stop foreground service and remove notification");
                            runOnUiThread(() -> {
                                stopForegroundAndRemoveNotification();
                                showDownloadCompleteNotification(apkFile);
                            });
                        } else {
                            // Without notifications, the install starts straight from the executor
                            // thread.
                            installApk(apkFile);
                        }
                    } else {
                        Log.e(TAG, "Download failed, file not exists");
                        Dialog dialog = BuilderManager.getDownloadDialog();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            Log.d(TAG, "Download dialog dismissed on fail");
                        }
                        if (builder.getApkDownloadListener() != null) {
                            runOnUiThread(() -> builder.getApkDownloadListener().onDownloadFail());
                        }
                    }
                } else {
                    Log.e(TAG, "Download URL is null!");
                    if (builder.getApkDownloadListener() != null) {
                        runOnUiThread(() -> builder.getApkDownloadListener().onDownloadFail());
                    }
                }
            } catch (Exception e) {
                // Catches runtime errors from the task, such as from listener lookups or
                // FileProvider; I/O errors are already handled inside downloadApk.
                Log.e(TAG, "Download exception", e);
                e.printStackTrace();
                Dialog dialog = BuilderManager.getDownloadDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Log.d(TAG, "Download dialog dismissed on exception");
                }
                // The builder is read again here because the one from the try block is out of
                // scope.
                DownloadBuilder builder = BuilderManager.getBuilder();
                if (builder != null && builder.getApkDownloadListener() != null) {
                    runOnUiThread(() -> builder.getApkDownloadListener().onDownloadFail());
                }
            } finally {
                // Runs on every path, so the flag is reset and the service stops after success,
                // failure or exception; runnables posted earlier still run afterwards on the main
                // thread.
                Log.d(TAG, "Download finished, stop self");
                isDownloading = false;
                stopSelf();
            }
        });
    }

    /**
     * Uses the app-specific external Downloads folder, or a Download folder under internal files
     * when external storage is unavailable; both are private to the app.
     */
    private String resolveDefaultDownloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    /**
     * 下载 APK
     */
    private File downloadApk(String downloadUrl, String savePath, String apkName) {
        // Returns the written file only after a 200 response has been fully copied; any other
        // status or an IOException returns null, and the finally block closes the streams either
        // way.
        Log.d(TAG, "downloadApk: url=" + downloadUrl + ", path=" + savePath + ", name=" + apkName);

        File outputFile = null;
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        try {
            // A malformed URL throws MalformedURLException, an IOException, so it ends in the
            // catch below and returns null.
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // The read timeout applies to each read that stalls, not to the whole transfer, so a
            // large file can take longer than 10 seconds in total.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            Log.d(TAG, "HTTP connection established");

            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP response code: " + responseCode);

            // Only a 200 status is accepted; any other code returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int fileLength = connection.getContentLength();
                Log.d(TAG, "File length: " + fileLength);

                // 添加时间戳，确保每次都是新文件
                String fileName = apkName + "_v" + System.currentTimeMillis() + ".apk";
                // The millisecond suffix gives each download a new name, such as
                // "app_v<millis>.apk" for apkName "app", so earlier files are not overwritten and
                // also not removed.
                outputFile = new File(savePath, fileName);

                Log.d(TAG, "Download file path: " + outputFile.getAbsolutePath());

                // Creates the target directory when a caller-supplied path does not exist yet.
                if (!outputFile.getParentFile().exists()) {
                    boolean mkdirs = outputFile.getParentFile().mkdirs();
                    Log.d(TAG, "Created parent directories: " + mkdirs);
                }

                inputStream = connection.getInputStream();

                // 直接创建新文件，不用删除（因为文件名是唯一的）
                fileOutputStream = new FileOutputStream(outputFile);

                Log.d(TAG, "Start writing file");
                byte[] buffer = new byte[4096];
                int count;
                // total is a long, so total * 100 cannot overflow for files larger than about 21
                // MB, where an int product would.
                long total = 0;

                // 进度通知节流
                int lastProgress = -1;  // 记录上次通知时的实际进度
                // Starting at 0 means the 500 ms interval check already passes on the first read.
                long lastNotifyTime = 0;  // 记录上次更新时间
                // Ensures the log line fires only when a new multiple of 10 is reached; a jump
                // from 19 to 21 skips the 20% line.
                int lastLogProgress = 0;

                while ((count = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    total += count;

                    // 计算当前进度
                    int currentProgress = (int) (total * 100 / fileLength);

                    // 每下载 10% 打印一次日志（保留实际的下载进度）
                    if (currentProgress % 10 == 0 && currentProgress > lastLogProgress) {
                        // Logs the true progress, including 100, while the notification and
                        // listener are capped at 99 inside the loop.
                        Log.d(TAG, "Download real progress: " + currentProgress + "%");
                        lastLogProgress = currentProgress;
                    }

                    boolean shouldNotify;
                    long currentTime = System.currentTimeMillis();

                    // From 98% upward, every whole-percent increase is sent with no time limit, so
                    // the last steps are not delayed.
                    if (currentProgress >= 98) {
                        // 下载进度 >= 98%，进度有变化就更新
                        shouldNotify = currentProgress > lastProgress;
                    } else {
                        // 节流：进度变化达到步长（90% 以上为 1%，否则为 2%）且时间间隔 >= 500ms
                        int step = currentProgress >= 90 ? 1 : 2;
                        // Below 98%, an update needs a step of 2 (1 at 90% or more) and 500 ms
                        // since the last one; for example, lastProgress 40 and current 42 after
                        // 300 ms is skipped, but sent once 500 ms have passed.
                        shouldNotify = (currentProgress - lastProgress) >= step &&
                                (currentTime - lastNotifyTime) >= 500;
                    }

                    // 回调进度
                    if (shouldNotify) {
                        // 显示的进度不超过 99%
                        final int notifyProgress = Math.min(currentProgress, 99);

                        // The builder is read on each update; if it has been cleared, the update
                        // is skipped and the throttling state below is not advanced.
                        DownloadBuilder builder = BuilderManager.getBuilder();
                        if (builder != null) {

                            // On the main thread, the listener is called first, then either the
                            // custom dialog or the system notification is updated, never both.
                            runOnUiThread(() -> {

                                // 第1步：回调下载进度
                                if (builder.getApkDownloadListener() != null) {
                                    builder.getApkDownloadListener().onDownloading(notifyProgress);
                                }

                                // 第2步：自定义对话框（如果有的话）
                                if (builder.getCustomDownloadingDialogListener() != null &&
                                        builder.getVersionBundle() != null) {
                                    // The dialog from BuilderManager may be null; it is passed to
                                    // updateUI as it is.
                                    Dialog dialog = BuilderManager.getDownloadDialog();
                                    builder.getCustomDownloadingDialogListener()
                                            .updateUI(dialog, notifyProgress, builder.getVersionBundle());
                                }
                                // 第3步：系统通知（如果没有自定义对话框）
                                else if (builder.isShowNotification()) {
                                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                                        Log.d(TAG, "Updating notification progress: " + notifyProgress + "%");
                                    }
                                    // Reposting with the same id replaces the progress
                                    // notification in place.
                                    mNotificationManager.notify(NOTIFICATION_ID, createNotification(notifyProgress));
                                }
                            });

                            // 更新记录
                            lastProgress = currentProgress;
                            // Both values advance together, so the step and the interval are
                            // measured from the last update that was sent.
                            lastNotifyTime = currentTime;
                        }
                    }
                }

                // Flushes before the 100% report, so the data is written out when listeners are
                // told the download is done.
                fileOutputStream.flush();
                Log.d(TAG, "File download completed, size: " + total);

                // 下载完成后发送 100% 通知
                DownloadBuilder builder = BuilderManager.getBuilder();
                // Sends the only 100% progress update, since the loop caps at 99; it goes to the
                // same listener, custom dialog or notification targets.
                if (builder != null) {
                    runOnUiThread(() -> {
                        // 第1步：回调下载进度
                        if (builder.getApkDownloadListener() != null) {
                            builder.getApkDownloadListener().onDownloading(100);
                        }

                        // 第2步：自定义对话框
                        if (builder.getCustomDownloadingDialogListener() != null &&
                                builder.getVersionBundle() != null) {
                            Dialog dialog = BuilderManager.getDownloadDialog();
                            builder.getCustomDownloadingDialogListener()
                                    .updateUI(dialog, 100, builder.getVersionBundle());
                        }
                        // 第3步：系统通知
                        else if (builder.isShowNotification()) {
                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                Log.d(TAG, "Download complete, showing 100%");
                            }
                            mNotificationManager.notify(NOTIFICATION_ID, createNotification(100));
                        }
                    });
                }
            } else {
                // A non-200 response returns null here, and the finally block still closes the
                // connection.
                Log.e(TAG, "HTTP response not OK: " + responseCode);
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Download IOException", e);
            e.printStackTrace();
            return null;
        } finally {
            // Each close has its own try, so a failing close does not stop the later ones or the
            // disconnect.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) connection.disconnect();
        }
        // Reached only after a 200 response has been copied to outputFile.
        return outputFile;
    }

    /**
     * 在UI线程执行任务
     */
    private void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs later in post
        // order rather than inline.
        mHandler.post(runnable);
    }

    /**
     * 停止前台服务并移除通知
     */
    private void stopForegroundAndRemoveNotification() {
        // The notification is cancelled before the foreground state is dropped, so the progress
        // notification does not stay behind.
        try {
            // 先取消通知
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
                Log.d(TAG, "Cancelled notification " + NOTIFICATION_ID);
            }

            // 然后停止前台服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The int-flag form exists from API 24; older versions use the boolean form below.
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }

            Log.d(TAG, "Foreground service stopped");
        } catch (Exception e) {
            Log.e(TAG, "Failed to stop foreground", e);
        }
    }

    /**
     * 显示下载完成通知
     */
    private void showDownloadCompleteNotification(File apkFile) {
        Log.d(TAG, "showDownloadCompleteNotification called");

        // A separate builder that is not ongoing and auto-cancels, so a tap both opens the
        // installer and clears the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("新版本下载完成")
                .setContentText("点击安装最新版本")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        PendingIntent pendingIntent = createInstallPendingIntent(apkFile);
        builder.setContentIntent(pendingIntent);

        // Uses the same id as the progress notification, so it takes the place of the cancelled
        // one.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        Log.d(TAG, "Download complete notification posted");


        // Starts the install right away as well; the notification tap is a second way to open the
        // installer.
        installApk(apkFile);
    }

    /**
     * 构建安装 Intent
     */
    private PendingIntent createInstallPendingIntent(File apkFile) {
        // On API 24+ the file is shared through FileProvider under the "<package>.fileprovider"
        // authority, which must be declared in the manifest and must cover the download directory,
        // or getUriForFile throws.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_IMMUTABLE states the mutability that API 31+ requires; request code 0 ties this
        // PendingIntent to the one completion notification.
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 安装 APK
     */
    private void installApk(File apkFile) {
        // Can be called from the executor thread or the main thread, depending on whether
        // notifications are shown.
        Log.d(TAG, "installApk called: " + apkFile.getAbsolutePath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the app needs the user's permission to install unknown apps before the
            // installer can proceed.
            boolean hasPermission = getPackageManager().canRequestPackageInstalls();
            if (!hasPermission) {
                Log.w(TAG, "未授权安装未知来源应用，引导用户开启");
                try {
                    // 保存 APK 路径
                    saveApkFilePath(apkFile.getAbsolutePath());
                    // 标记等待权限结果
                    InstallPermissionCheckHelper.getInstance().startWaitingForResult();
                    // 打开系统设置
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + getPackageName()));
                    // NEW_TASK is needed because the activity is started from a service context,
                    // not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Log.d(TAG, "Started unknown app sources settings activity");
                } catch (Exception e) {
                    Log.e(TAG, "打开未知来源设置失败", e);
                    // If the settings screen cannot be opened, the install is attempted anyway.
                    performInstall(apkFile);
                }
                // Returns without installing; the saved path and the permission callback let
                // checkAndResumePendingInstall finish the install later.
                return;
            }
        }

        performInstall(apkFile);
    }

    /**
     * 执行安装
     */
    private void performInstall(File apkFile) {
        // Shared by installApk and checkAndResumePendingInstall, and builds the same view intent
        // as createInstallPendingIntent.
        Log.d(TAG, "performInstall called: " + apkFile.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The pending path is cleared once the installer activity starts, not once the install
            // completes; if startActivity throws, the path is kept.
            startActivity(intent);
            Log.d(TAG, "Install activity started");

            // 清除保存的安装包路径标记
            clearPendingApkFilePath();
            // 取消下载完成通知
            mHandler.postDelayed(() -> {
                // Runs one second later on the main thread and removes the completion
                // notification, or any other notification that has taken this id by then.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    Log.d(TAG, "Cancelled download complete notification after install started");
                }
            }, 1000);

        } catch (Exception e) {
            Log.e(TAG, "Failed to start install activity", e);
            e.printStackTrace();
        }
    }

    /**
     * 注册权限检查回调
     */
    private void registerPermissionCheckReceiver() {
        // 注册权限变化监听器
        InstallPermissionCheckHelper.getInstance().register(HSACoreUtils.getApp());
        // 设置权限检查回调
        InstallPermissionCheckHelper.getInstance().setPermissionCheckCallback(() -> {
            // Posts a re-check 500 ms later on the main thread instead of checking at once, so the
            // permission state has time to update first.
            Log.d(TAG, "Permission check callback triggered");
            // 延迟检查确保权限状态已更新
            mHandler.postDelayed(() -> {
                // The same resume routine reads the saved path again, so it installs only if a
                // path is still pending and the permission is now granted.
                checkAndResumePendingInstall();
            }, 500);
        });
        Log.d(TAG, "Permission check callback registered");
    }

    /**
     * 启动服务（外部调用）
     */
    public static void enqueueWork(Context context, DownloadBuilder builder) {
        // builder must be non-null; it is dereferenced here before anything else happens.
        Log.d(TAG, "enqueueWork called, showNotification: " + builder.isShowNotification() +
                ", runOnForegroundService: " + builder.isRunOnForegroundService());

        // Stores the builder before the service starts, because onCreate and the download task
        // read it only through BuilderManager.
        BuilderManager.init(context, builder);

        Intent intent = new Intent(context, VersionService.class);

        // startForegroundService is used only when both flags are set; onCreate then calls
        // startForeground, since showNotification is true, which a service started this way must
        // do promptly.
        if (builder.isShowNotification() && builder.isRunOnForegroundService()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Starting foreground service");
                context.startForegroundService(intent);
            } else {
                Log.d(TAG, "Starting normal service");
                context.startService(intent);
            }
        } else {
            Log.d(TAG, "Starting service without foreground");
            // Also used when runOnForegroundService is set without notifications, so onCreate does
            // not call startForeground in that case.
            context.startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a running or queued task finish, but no new task is accepted afterwards.
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        // Clears the shared builder and dialog, so any code that reads BuilderManager after this
        // point gets null.
        BuilderManager.destroy();
    }

    /**
     * Builder 管理器
     */
    public static class BuilderManager {
        /**
         * Static state shared between enqueueWork, the service and its executor task; it lives as
         * long as the process or until destroy is called.
         */
        private static DownloadBuilder sBuilder;
        /**
         * Set from outside through setDownloadDialog; the service only reads it to dismiss it or
         * to pass it to updateUI.
         */
        private static Dialog sDownloadDialog;

        /**
         * The context argument is not used; only the builder is stored, and it replaces any
         * previous one.
         */
        public static void init(Context context, DownloadBuilder builder) {
            sBuilder = builder;
        }

        public static DownloadBuilder getBuilder() {
            return sBuilder;
        }

        public static void setDownloadDialog(Dialog dialog) {
            sDownloadDialog = dialog;
        }

        public static Dialog getDownloadDialog() {
            return sDownloadDialog;
        }

        /**
         * Called from onDestroy; a following enqueueWork must call init again before the service
         * can download.
         */
        public static void destroy() {
            sBuilder = null;
            sDownloadDialog = null;
        }
    }

}
