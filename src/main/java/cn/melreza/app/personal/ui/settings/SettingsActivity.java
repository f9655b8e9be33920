/*
 * Runs a settings screen. On creation it registers for EventBus finish events, wires the clickable
 * rows, shows the combined cache size and asks the server for version info. Clicks go through
 * onClick to one of several actions: cache clearing (an RxJava job on the io scheduler that
 * reports back on the main thread), update checking, logout, quick login, font-size routing, or
 * finishing. The version result is kept in latestVersionInfo and reused by checkForUpdate and
 * downloadNewVersion. Logout first sends an empty push token, then issues the logout request; only
 * that request's success clears the user data and routes home.
 */
package cn.melreza.app.personal.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.event.FinishPageEvent;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.request.LogoutRequest;
import cn.melreza.app.update.VersionCheckTask;
import request.UpdatePushTokenRequest;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.DialogUtils;
import cn.melreza.app.utils.ClearCacheUtil;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAFileUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.dialog.VersionUpdateDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import cn.melreza.app.upgrader.callback.APKDownloadListener;
import cn.melreza.app.upgrader.callback.OnCancelListener;
import cn.melreza.app.upgrader.AllenVersionChecker;
import cn.melreza.app.upgrader.service.VersionService.BuilderManager;
import cn.melreza.app.upgrader.builder.DownloadBuilder;
import cn.melreza.app.upgrader.builder.UIData;
import cn.melreza.app.upgrader.callback.CustomVersionDialogListener;
import cn.melreza.app.upgrader.callback.ForceUpdateListener;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Router target for "/settings". As the screen's View.OnClickListener it receives clicks from
 * every row wired in bindClickListeners. It also handles the action-bar home button id.
 */
@RouterTarget(name = "/settings", group = "settings", host = "设置中心")
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";
    private TextView cacheSizeTv;
    /**
     * Holds the last server answer and stays null until a version request succeeds with a body.
     * checkForUpdate reads it to skip a second request, and downloadNewVersion reads its url,
     * version, content and updateState.
     */
    private NewVersionInfo latestVersionInfo;
    private TextView versionTv;
    private TextView latestVersionTv;
    private TextView fontSizeTv;
    private DownloadBuilder downloadBuilder;
    /**
     * Stops clearCache from starting overlapping jobs. It is set before the background job is
     * created and reset in each observer callback.
     */
    private boolean isClearingCache = false;
    /**
     * Becomes true on the first progress callback of a download and is cleared on success, failure
     * or cancel. While it is true, another update tap only shows a "downloading" toast.
     */
    boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化事件
        EventBus.getDefault().register(this);
        bindClickListeners();
        showCacheSize();
        fetchLatestVersion();
    }

    /**
     * An updateState of 1 or 2 shows the "update" label and hides the latest-version label. A
     * state of 0 does the reverse. Any other value, or a null result, leaves both views unchanged.
     * Only onSuccess is overridden, so a failed request changes nothing on screen.
     */
    private void fetchLatestVersion() {
        new VersionCheckTask().request(this, new DataCallback<NewVersionInfo>() {
            @Override
            public void onSuccess(JsonObject rawJson, NewVersionInfo result) {
                SettingsActivity.this.latestVersionInfo = result;
                if (latestVersionInfo != null) {
                    if (1 == latestVersionInfo.updateState || 2 == latestVersionInfo.updateState) {
                        versionTv.setVisibility(View.VISIBLE);
                        versionTv.setText("更新");
                        latestVersionTv.setVisibility(View.GONE);
                    } else if (0 == latestVersionInfo.updateState) {
                        versionTv.setVisibility(View.GONE);
                        latestVersionTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void showCacheSize() {
        updateCacheSizeView();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_settings);
    }

    /**
     * The label is hidden only when the formatted total equals exactly "0.0 KB", so this depends
     * on formatNumberWithUnit producing that string for an empty total. Any other text, for
     * example "12.0 KB", is shown.
     */
    private void updateCacheSizeView() {
        if ("0.0 KB".equals(calculateCacheSize())) {
            cacheSizeTv.setVisibility(View.GONE);
        } else {
            cacheSizeTv.setText(calculateCacheSize());
            cacheSizeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes the app cache dir and the external "/hsa" folder off the main thread. It then
     * reports the size measured before deletion, so the toast names what was freed. For example,
     * if 2.5 MB is measured, both folders are deleted and a toast with "2.5 MB" appears.
     */
    private void clearCache() {
        if (isClearingCache) {
            return;
        }
        isClearingCache = true;

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The size is measured before deletion; after deletion it would read as empty.
                String size = calculateCacheSize();

                try {
                    HSAFileUtils.deleteDir(SettingsActivity.this.getApplicationContext().getCacheDir().getPath());
                    HSAFileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/hsa");
                    emitter.onNext(size);
                } catch (Exception e) {
                    // Failures are logged and passed to onError, which resets the flag and
                    // re-measures the cache.
                    LogUtils.log(TAG, e.getMessage());
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String size) {
                        // Results can arrive after the user has left the screen. This check then
                        // skips the toast and view updates, but it also returns before
                        // isClearingCache is reset.
                        if (SettingsActivity.this.isFinishing()) return;
                        LogUtils.log(TAG, "onNext size:" + size);
                        ToastUtils.show(getString(R.string.m_personal_clear_cache_num, size));
                        cacheSizeTv.setText("0KB");
                        cacheSizeTv.setVisibility(View.GONE);
                        isClearingCache = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is reset before the finishing check, so the guard never stays
                        // stuck on this path.
                        isClearingCache = false;
                        if (SettingsActivity.this.isFinishing()) return;
                        ToastUtils.show("清除缓存失败");
                        // Re-measures because the deletion may have removed some files before it
                        // failed.
                        updateCacheSizeView();
                    }

                    @Override
                    public void onComplete() {
                        isClearingCache = false;
                    }
                });
    }

    /**
     * Adds the byte sizes of the app cache dir and the external "/hsa" folder, then formats the
     * total with a unit. These are the same two paths that clearCache deletes.
     */
    private String calculateCacheSize() {
        return ClearCacheUtil.formatNumberWithUnit(ClearCacheUtil.getDirSize(getCacheDir().getPath())
                       + ClearCacheUtil.getDirSize(Environment.getExternalStorageDirectory() + "/hsa"));
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        initActionBar();
        cacheSizeTv = (TextView) findView(R.id.m_personal_cache_size_tv);
        versionTv = (TextView) findView(R.id.m_personal_version_tv);
        latestVersionTv = (TextView) findView(R.id.m_personal_lasted_version_tv);
        fontSizeTv = (TextView) findView(R.id.tv_set_font);

        // The stored text scale is matched by exact float comparison: 1.2f shows 大, 1.1f shows 中等,
        // and any other value shows 标准.
        float mDefaultTextScale = SPHelper.getAppTextFont();
        if (mDefaultTextScale == 1.2f) {
            fontSizeTv.setText("大");
        } else if (mDefaultTextScale == 1.1f) {
            fontSizeTv.setText("中等");
        } else {
            fontSizeTv.setText("标准");
        }
    }

    private void initActionBar() {
        Drawable backDrawable=   getResources().getDrawable(R.drawable.back2);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "",backDrawable,
            getResources().getString(R.string.m_personal_settings), null, null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Each row sends clicks to this activity's onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        findView(R.id.m_personal_clear_cache_view).setOnClickListener(this);
        findView(R.id.m_personal_update_version_view).setOnClickListener(this);
        findView(R.id.m_personal_logout_view).setOnClickListener(this);
        findView(R.id.m_personal_queck_login).setOnClickListener(this);
        //设置字体大小
        findView(R.id.m_personl_set_font).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy to match the register in onCreate, so EventBus keeps
        // no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.m_personal_update_version_view) {
            checkForUpdate();
        } else if (vId == R.id.m_personal_clear_cache_view) {
            clearCache();
        } else if (vId == R.id.actionbar_home_btn) {
            finish();
        } else if (vId == R.id.m_personal_logout_view) {
            confirmLogout();
        } else if (vId == R.id.m_personal_queck_login) {
            startActivity(new Intent(this, QueckLoginActivity.class));
        } else if (vId == R.id.m_personl_set_font) {
            //设置字体大小
            Router.open(this, "native://personal/settextfont");
        }
    }

    /**
     * When version info is cached, it decides at once. Otherwise it requests the info first and
     * updates versionTv: in the 0 case it shows "当前为最新版本" there rather than switching to the other
     * label as fetchLatestVersion does. Any nonzero updateState, such as 1 or 2, starts
     * downloadNewVersion, while 0 shows the "already latest" toast.
     */
    private void checkForUpdate() {
        if (latestVersionInfo == null) {
            new VersionCheckTask().request(this, new DataCallback<NewVersionInfo>() {
                @Override
                public void onSuccess(JsonObject rawJson, NewVersionInfo result) {
                    SettingsActivity.this.latestVersionInfo = result;
                    if (latestVersionInfo != null) {
                        if (1 == latestVersionInfo.updateState || 2 == latestVersionInfo.updateState) {
                            versionTv.setText("更新");
                            versionTv.setVisibility(View.VISIBLE);
                        } else if (0 == latestVersionInfo.updateState) {
                            versionTv.setText("当前为最新版本");
                            versionTv.setVisibility(View.VISIBLE);
                        }
                    }
                    // A null result has already been stored in latestVersionInfo, so the next tap
                    // sends a new request.
                    if (result == null) {
                        return;
                    }
                    if(0 != result.updateState) {
                        downloadNewVersion();
                    }else {
                        ToastUtils.show("已是最新版本");
                    }
                }
            });
        } else {
            if (0 != latestVersionInfo.updateState) {
                downloadNewVersion();
            }else {
                ToastUtils.show("已是最新版本");
            }
        }

    }

    /**
     * Only the confirm button starts logout; the cancel button gets a null listener.
     */
    private void confirmLogout() {
        DialogUtils.showCommonDialog(this, "提示", "是否退出登录", "取消", "确定", new com.lxj.xpopup.interfaces.OnConfirmListener() {

            @Override
            public void onConfirm() {
                logoutRemote();
            }
        }, null);
    }

    /**
     * The logged-out flag, user helper state and stored user data are cleared only inside
     * onSuccess, and the screen then routes home and finishes. If the request does not reach
     * onSuccess, none of this runs and the user stays on this screen.
     */
    private void logoutLocal() {
        new LogoutRequest().request(this,
            new DataCallback<Boolean>() {
                @Override
                public void onSuccess(JsonObject rawJson, Boolean result) {
                    AppConfig.loggedOut=true;
                    UserHelper.getInstance().logout();
                    UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
                    navigateToHome();
                    finish();
                }
            });
    }

    /**
     * Sends an empty push token, then calls logoutLocal on both success and failure, so a failed
     * token update does not block logout.
     */
    private void logoutRemote() {
        LogUtils.log("test", "logoutPushToken");
        new UpdatePushTokenRequest("").request(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject rawJson, Boolean result) {
                LogUtils.log("test logout", "" + result);
                logoutLocal();
            }
            @Override
            public void onFailure(Throwable e) {
                LogUtils.log("test logout", "onFailed" + e);
                logoutLocal();
            }
        });
    }

    /**
     * Opens home with targetPage 0. CLEAR_TOP together with SINGLE_TOP reuses an existing home
     * instance and removes the activities above it in the task.
     */
    private void navigateToHome() {
        ExtParams params = new ExtParams();
        params.putInt("targetPage", 0);
        Router.route((Context) this, "native://home/home", params,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Returns the builder held by BuilderManager, or null when it holds none.
     */
    protected DownloadBuilder getDownloadBuilder() {
        return BuilderManager.getBuilder() == null ? null : BuilderManager.getBuilder();

    }

    /**
     * Makes the "downloading in background" toast appear only once per download. It is reset when
     * a download is configured and set on the first progress callback.
     */
    boolean hasNotifiedDownloading;

    /**
     * Does nothing unless version info exists and its url is non-blank, as checked by jsoup's
     * StringUtil.isBlank. The mission's title is "v" plus newVersion, so "3.2.0" becomes "v3.2.0".
     * It is configured to force a fresh download, show a notification and a failure dialog, and
     * show no progress dialog.
     */
    public void downloadNewVersion() {
        if (isDownloading) {
            ToastUtils.show("新版本下载中...");
        } else if(latestVersionInfo != null && !org.jsoup.helper.StringUtil.isBlank(latestVersionInfo.url)){
            hasNotifiedDownloading = false;
            downloadBuilder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(buildUIData("v" + latestVersionInfo.newVersion, latestVersionInfo.url, latestVersionInfo.content));
            downloadBuilder.setForceRedownload(true);
            downloadBuilder.setShowNotification(true);
            downloadBuilder.setShowDownloadingDialog(false);
            downloadBuilder.setShowDownloadFailDialog(true);
            // Cancelling resets isDownloading so that a later tap can start a new download.
            downloadBuilder.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    isDownloading = false;
                }
            });
            downloadBuilder.setApkDownloadListener(new APKDownloadListener() {
                @Override
                public void onDownloading(int progress) {
                    if (!hasNotifiedDownloading) {
                        hasNotifiedDownloading = true;
                        isDownloading = true;
                        ToastUtils.show("正在后台下载新版本程序...");
                    }
                }

                @Override
                public void onDownloadSuccess(File file) {
                    isDownloading = false;
                }

                @Override
                public void onDownloadFail() {
                    isDownloading = false;
                }
            });
                // An updateState of 2 makes the update forced. The force listener finishes this
                // screen, and the custom dialog is built as non-cancelable.
                if (2 == latestVersionInfo.updateState) {
                    downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                        @Override
                        public void onShouldForceUpdate() {
                            SettingsActivity.this.finish();
                        }
                    });
                }
                downloadBuilder.setCustomVersionDialogListener(buildCustomDialogListener(2 == latestVersionInfo.updateState));
                // Starts the download flow only after every listener and option above has been set
                // on the builder.
                downloadBuilder.executeMission(this);
        }
    }

    private UIData buildUIData(String title, String downloadUrl, String content) {
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        return uiData;
    }

    /**
     * Builds the dialog the upgrader shows instead of its own, filling the title and message from
     * the UIData created in buildUIData.
     */
    private CustomVersionDialogListener buildCustomDialogListener(boolean forceUpdate) {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                VersionUpdateDialog dialog = new VersionUpdateDialog(context, R.style.BaseDialog, R.layout.m_base_dialog_update_version);
                TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
                textView.setText(versionBundle.getTitle());

                String content = versionBundle.getContent();
                TextView contentView = (TextView) dialog.findViewById(R.id.tv_msg);
                // replaceAll takes a regex, but "<br>" has no special characters, so it matches
                // literally. Other forms such as "<br/>" stay in the text.
                contentView.setText(content.replaceAll("<br>", "\n"));
                ImageView closeView = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
                // For a forced update, back and outside touches cannot close the dialog and the
                // close icon is hidden. Otherwise both dismiss it, and the visible close icon
                // calls dismiss.
                if (forceUpdate) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    closeView.setVisibility(View.GONE);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                return dialog;
            }
        };
    }

    /**
     * Any posted FinishPageEvent closes this screen and is delivered on the main thread. It
     * arrives only while the activity is registered, which is between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPageEvent event) {
        finish();
    }
}
