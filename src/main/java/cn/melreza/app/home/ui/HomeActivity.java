/*
 * Runs the app's main screen, where a bottom bar drives a four-page pager that cannot be swiped.
 * onCreate starts a chain: permission requests and location start, an app-update check, then the
 * privacy-policy version check, and a redirect to password setup when the account requires it. Bar
 * positions become pager pages in selectTab. Positions 2 and 4 first require login, opened for a
 * result so that a cancelled login can restore the earlier tab through lastPage. EventBus events
 * restart the activity or toggle the bar, and a Timer backs the press-back-twice-to-exit rule.
 */
package cn.melreza.app.home.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.update.VersionCheckTask;
import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.SecretBean;
import cn.melreza.app.home.dialog.SecretDialog;
import cn.melreza.app.home.net.SecretRequest;
import cn.melreza.app.home.ui.fragment.GuidanceFragment;
import cn.melreza.app.home.ui.fragment.HomeFragment;
import cn.melreza.app.home.ui.fragment.LocalFragment;
import cn.melreza.app.home.ui.fragment.NewsFragment;
import cn.melreza.app.widget.XViewPager;
import cn.melreza.app.home.widget.bottombar.CombinationBottomBar;
import cn.melreza.app.location.LocationManager;
import cn.melreza.app.location.LocationService;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HomeDataLoader;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.dialog.VersionUpdateDialog;
import cn.melreza.app.xinge.PushManager;
import cn.melreza.app.scheme.SchemeLauncher;
import cn.melreza.app.event.RestartEvent;
import cn.melreza.app.home.event.BottomBarEvent;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import cn.melreza.app.upgrader.callback.APKDownloadListener;
import cn.melreza.app.upgrader.callback.OnCancelListener;
import cn.melreza.app.upgrader.AllenVersionChecker;
import cn.melreza.app.upgrader.UpgradeConstants;
import cn.melreza.app.upgrader.UpgradeManager;
import cn.melreza.app.upgrader.UpgradeUtils;
import cn.melreza.app.upgrader.service.VersionService.BuilderManager;
import cn.melreza.app.upgrader.builder.DownloadBuilder;
import cn.melreza.app.upgrader.builder.UIData;
import cn.melreza.app.upgrader.callback.CustomVersionDialogListener;
import cn.melreza.app.upgrader.callback.ForceUpdateListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.helper.StringUtil;

/**
 * Registered with the router under the /home path, so other modules open this screen by path.
 */
@RouterTarget(path = "/home", group = "home", name = "首页")
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity" ;
    /**
     * Result codes for the screens this activity opens for a result. REQUEST_LOGIN is tested first
     * in onActivityResult, and the other three are handled in its switch.
     */
    public static final int REQUEST_LOGIN = 0;
    public static final int REQUEST_TIPS_CITY = 10;
    public static final int REQUEST_CHOOSE_CITY = 11;
    public static final int REQUEST_UPDATE_VERSION = 12;
    /**
     * Extra read in onNewIntent. When it is true, the login screen opens for the target page; it
     * defaults to false.
     */
    public static final String NEED_LOGIN_EXTRA = "needLogin";
    /**
     * Each permission is requested one by one, but handleLocationPermission acts only on the
     * coarse-location result.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Assigned in onContentReady. onCreate installs its click listener, so it must already be set
     * by then.
     */
    private CombinationBottomBar bottomBar;
    private HomeFragment homeFragment;
    /**
     * Typed as BaseFragment because UserService supplies it rather than this class building it.
     */
    private BaseFragment personalFragment;
    private LocalFragment localFragment;
    private NewsFragment newsFragment;
    private GuidanceFragment guidanceFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the saved fragment state stops super.onCreate from restoring old fragment
        // instances. onContentReady builds fresh ones and holds them in fields.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
        // Needed for the two @Subscribe handlers. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setBottomBarListener();
        requestPermissions();
        showHomeTab();
        // Whenever this check shows no update, it ends in checkSecretVersion.
        checkAppVersion();
        checkPasswordSetting();//设置默认密码，未设置过，则必须重置密码
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocationService.getInstance().stop();
        LocationManager.getInstance().release();
        // Cancelling stops the Timer thread and drops any pending exit-reset task.
        exitTimer.cancel();
        super.onDestroy();
    }

    private void requestPermissions() {
        LocationManager locationManager = LocationManager.getInstance();

        // Location is initialised only while AppCache does not report the app as launched.
        if (!AppCache.getInstance(this).isLaunched()) {
            locationManager.initLocation();
        }
        LocationService.getInstance().setLocationManager(locationManager);

        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission result per requested name, each passed to the handler.
        rxPermissions
                .requestEach(PERMISSIONS)
                .subscribe(permission -> handleLocationPermission(locationManager, permission));
    }

    private static void handleLocationPermission(LocationManager locationManager, Permission permission) throws Exception {
        // Storage and fine-location results fall through, so only coarse location starts the
        // location service or reports denial.
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)) {
            if (permission.granted) {
                LocationService.getInstance().start();
            } else {
                locationManager.onPermissionDenied();
            }
        }
    }

    private void checkAppVersion() {
        // With the new upgrade framework switched on, the mPaaS release check serves the home page.
        if (UpgradeUtils.getInstance().isEnableNewUpgrade()) {
            // The new upgrade path handles the whole check. A failure or a no-upgrade result
            // continues to the privacy check, a completed upgrade does not, and the return skips
            // the VersionCheckTask path.
            UpgradeManager upgradeManager = new UpgradeManager();
            upgradeManager.setcheckAndUpgradeListener(new UpgradeManager.checkAndUpgradeListener() {
                public void onUpgradeComplete(String upgradeType) {
                }

                public void onUpgradeFail(String upgradeType, String reason) {
                    checkSecretVersion();
                }

                public void noUpgrade(String upgradeType, String reason) {
                    checkSecretVersion();
                }
            });
            upgradeManager.handler(UpgradeConstants.EventOrigin.HOME_PAGE, this);
            return;
        }
        VersionCheckTask task = new VersionCheckTask();
        task.request(this, new ApiCallback<NewVersionInfo>() {
            @Override
            public void onSuccess(JsonObject rawData, NewVersionInfo data) {
                // updateState picks the case: null or 0 means no update, 1 an optional update
                // offered once per calendar day, and 2 a forced update with no daily limit and no
                // privacy check after it.
                if (data == null || data.updateState == 0) {
                    checkSecretVersion();//隐私政策弹窗
                } else if (data.updateState == 1) {
                    // Daily limit: a check stored at 09:00 yesterday and a call at 08:00 today
                    // fall on different days, so the download starts and now becomes the stored
                    // time. A second call later today goes to the privacy check instead.
                    long lastTime = AppCache.getInstance(HomeActivity.this).getUpdateCheckTime();
                    Date lastDate = new Date(lastTime);
                    long currentTime = System.currentTimeMillis();
                    Date currentDate = new Date(currentTime);
                    if (!HSADateUtils.isTheSameDay(lastDate, currentDate)) {
                        downloadUpdate(data);
                        AppCache.getInstance(HomeActivity.this).setUpdateCheckTime(currentTime);
                    } else {
                        checkSecretVersion();//隐私政策弹窗
                    }
                } else if (data.updateState == 2) {
                    downloadUpdate(data);
                }
            }
        });
    }

    /**
     * Sends the whole version info as JSON under "info". If that page comes back cancelled,
     * onActivityResult continues to the privacy check.
     */
    private void openUpdateVersionPage(NewVersionInfo data) {
        ExtParams extParams = new ExtParams();
        extParams.putString("info", new Gson().toJson(data));
        Router.routeForResult(this, "native://home/updateVersion", extParams, REQUEST_UPDATE_VERSION);
    }

    private void checkPasswordSetting() {
        UserService service = Router.getService("PersonalModule", "userService", UserService.class);
        UserData data = service.getUserData();
        // Only the value 1 forces the set-password screen. Null user data skips it.
        if (data != null && data.needFirstSetPwd == 1) {
            Router.route2(this, "native://login/setPassword");
        }
    }

    private void showHomeTab() {
        selectTab(0);
    }

    private void setBottomBarListener() {
        bottomBar.setOnBottomBarClickListener(position -> onBottomBarClick(position));
    }

    /**
     * The last bar position tapped, recorded even when login intercepts the tap. selectTab copies
     * it into lastPage only when a tab is really shown.
     */
    private int currentPage = 0;

    private void onBottomBarClick(int position) {
        currentPage = position;
        if (!shouldInterceptTab(position)) {
            selectTab(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_CANCELED) {
                // Example: from tab 1 the user taps 4 while logged out, so currentPage becomes 4,
                // lastPage stays 1, and cancelling login reselects tab 1 on the bar.
                bottomBar.selectTab(lastPage);
            }
        } else if (requestCode != REQUEST_SETTING) {
            switch (requestCode) {
                case REQUEST_TIPS_CITY:
                    if (data != null) {
                        // homeFragment is built in onContentReady, so it exists before any result
                        // can arrive.
                        homeFragment.showTips(data);
                    }
                    break;
                case REQUEST_CHOOSE_CITY:
                    if (data != null) {
                        homeFragment.updateChosenCity(data);
                    }
                    break;
                case REQUEST_UPDATE_VERSION:
                    if (resultCode == RESULT_CANCELED) {
                        // Backing out of the update page still leads on to the privacy-policy
                        // check.
                        checkSecretVersion();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // userService is first assigned in onContentReady, which has to run before onStart reaches
        // this line.
        if (userService.isLogin()) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        userService = Router.getService("PersonalModule", "userService", UserService.class);
        if (userService.isLogin()) {
            PersonalInfoRequest request = new PersonalInfoRequest();
            request.request(this, new ApiCallback<PersonalInfo>() {

                @Override
                public void onSuccess(JsonObject rawData, PersonalInfo data) {
                    // Each start while logged in refetches the profile, saves it, and then reloads
                    // the home data.
                    updateUserInfo(data);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag consumed here. Clearing it before the reload gives one refresh per time it
        // is set.
        if (AppConfig.needRefresh) {
            AppConfig.needRefresh = false;
            refreshData();
        }

        // Exceptions from the push library are caught so that resume continues.
        try {
            PushManager.onActivityResumed(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushManager.onActivityStopped(this);
    }

    /**
     * Set during a home-data load. refreshData drops calls made while it is set, and both load
     * callbacks clear it.
     */
    boolean refreshing;

    public void refreshData() {
        if (!refreshing) {
            refreshing = true;
            // Success and failure are handled the same way: the guard is cleared and both
            // fragments retry with whatever data is loaded.
            HomeDataLoader.load(new HomeDataLoader.DataLoadListener() {
                @Override
                public void onLoadSuccess(boolean success, String error) {
                    refreshing = false;
                    if (homeFragment != null) {
                        homeFragment.onRetry();
                    }
                    if (personalFragment != null) {
                        personalFragment.onRetry();
                    }
                }

                @Override
                public void onLoadFailure(boolean success, String error) {
                    refreshing = false;
                    if (homeFragment != null) {
                        homeFragment.onRetry();
                    }
                    if (personalFragment != null) {
                        personalFragment.onRetry();
                    }
                }
            }, false);
        }
    }

    private void updateUserInfo(PersonalInfo data) {
        userService = Router.getService("PersonalModule", "userService", UserService.class);
        // The profile is saved before refreshData, so the reload and the fragment retries run
        // after it.
        userService.savePersonalInfo(data);
        refreshData();
    }

    private void openLogin(int page) {
        ExtParams data = new ExtParams();
        // targetPage goes to the login screen. A cancelled login comes back as REQUEST_LOGIN and
        // restores the bar.
        data.putInt("targetPage", page);
        Router.routeForResult(this, "native://login/login", data, REQUEST_LOGIN);
    }

    @Override
    protected void initView() {
        super.initView();
        setupStatusBar();
        setContentView(R.layout.m_home_activity_home);
    }

    private boolean shouldInterceptTab(int position) {
        // Bar positions 2 and 4 need a logged-in user. Returning true keeps selectTab from
        // running.
        if (position == 4 || position == 2) {
            if (!userService.isLogin()) {
                // 保存当前点击页面
                openLogin(position);
                return true;
            }
        }
        return false;
    }

    private boolean isFaceAuthed() {
        // Any exception, such as missing user data or account info, makes the result false.
        try {
            UserService service = Router.getService("PersonalModule", "userService", UserService.class);
            UserData data = service.getUserData();
            return data.accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Runs during setup before onCreate installs the bar listener, which relies on this view.
        bottomBar = (CombinationBottomBar) findView(R.id.m_home_home_activity_bottom_bar);

        // The null checks keep existing instances if this method runs again.
        if (homeFragment == null)
            homeFragment = HomeFragment.newInstance();
        if (personalFragment == null) {
            userService = Router.getService("PersonalModule", "userService", UserService.class);
            personalFragment = userService.getPersonalFragment();
        }
        if (localFragment == null)
            localFragment = LocalFragment.newInstance();
        if (newsFragment == null)
            newsFragment = NewsFragment.newInstance();
        if (guidanceFragment == null)
            guidanceFragment = GuidanceFragment.newInstance();

        viewPager = (XViewPager) findView(R.id.vp_pager);
        // Swiping is disabled, so pages change only through selectTab.
        viewPager.setEnableScroll(false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {

                LogUtils.d(TAG,"position:"+position);
                // Pager pages: 0 home, 1 local, 2 guidance, and any other position personal.
                // getCount fixes the total at four.
                if (position == 0) {
                    return homeFragment;
                } else if (position == 1) {
                    return localFragment;
                } else if (position == 2) {
                    return guidanceFragment;
                } else {
                    return personalFragment;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        viewPager.setEnabled(false);
        // A limit of 4 covers the other three pages, so every page stays loaded after the first
        // layout.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setNestedScrollingEnabled(false);
    }

    XViewPager viewPager;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Stored first, so that getParamValue reads the extras of the new intent.
        setIntent(intent);
        // The bar mark and the page shown follow the target page, which defaults to 0 when absent.
        int targetPage = getParamValue("targetPage", Boolean.valueOf(true), Integer.valueOf(0));
        bottomBar.selectTab(targetPage);
        if (targetPage == CombinationBottomBar.TAB_NEWS) {
            // the bar only marks this tab (showNewsItem turns the page itself): turn it here
            onBottomBarClick(targetPage);
        }
        boolean needLogin = getParamValue(NEED_LOGIN_EXTRA, Boolean.valueOf(true), Boolean.valueOf(false));
        // Login opens here with no check of the current login state.
        if (needLogin) {
            openLogin(targetPage);
        }
    }

    private void checkSecretVersion() {

        SecretRequest request = new SecretRequest("1");
        request.request(this, new ApiCallback<SecretBean>() {
            @Override
            public void onSuccess(JsonObject rawData, SecretBean data) {
                // The dialog appears only when the server version is higher than the stored one.
                // For example, stored 3 and server 4 show it, while stored 4 and server 4 do not.
                int version = AppCache.getInstance(getApplicationContext()).getSecretVersion();
                if (data != null && data.newVersion > version) {
                    SecretDialog secretDialog = SecretDialog.newInstance(data);
                    secretDialog.show(getSupportFragmentManager(), "SecretDialog");
                    secretDialog.setListener(new SecretDialog.SecretActionListener() {
                        @Override
                        public void onConfirm() {
                            // The version is stored only on confirm. Closing leaves the old value,
                            // so the dialog appears again on the next check.
                            AppCache.getInstance(getApplicationContext()).setSecretVersion(data.newVersion);
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onDialogDismissed() {
                            // The latest notice is requested when the dialog is dismissed,
                            // whatever button the user chose.
                            if (homeFragment != null) {
                                homeFragment.requestLatestNotice();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    private void switchLauncherAlias() {

        try {

            if ("ggfw_ylz".equals("fuwu")) {
                // Enables one of the two launcher components and disables the other. DONT_KILL_APP
                // keeps the process alive while the change applies.
                PackageManager pm = getPackageManager();
                pm.setComponentEnabledSetting(new ComponentName(this, "cn.melreza.app.login.ui.SplashActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(this, "cn.melreza.app.login.ui.AliasLogoActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            } else {
                PackageManager pm = getPackageManager();
                pm.setComponentEnabledSetting(new ComponentName(this, "cn.melreza.app.login.ui.SplashActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(this, "cn.melreza.app.login.ui.AliasLogoActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder for the most recent download started by downloadUpdate.
     */
    private DownloadBuilder downloadBuilder;

    protected DownloadBuilder getDownloadBuilder() {
        // Returns the builder held by BuilderManager, or null when none is held.
        if (BuilderManager.getBuilder() == null) {
            return null;
        }
        return BuilderManager.getBuilder();
    }

    /**
     * Makes sure the first progress callback of each download shows the toast and sets downloading
     * only once.
     */
    boolean downloadNotified;

    public void downloadUpdate(NewVersionInfo data) {
        // downloading becomes true only when the first progress is reported, so the guard starts
        // working after that point.
        if (downloading) {
            ToastUtils.show("新版本下载中...");
            return;
        }
        if (data == null || StringUtil.isBlank(data.url)) {
            return;
        }
        downloadNotified = false;
        // The dialog title is "v" followed by newVersion, and the body is the release notes.
        downloadBuilder = AllenVersionChecker.getInstance().downloadOnly(buildUIData("v" + data.newVersion, data.url, data.content));
        // Always downloads afresh, shows progress in the notification rather than a dialog, and
        // shows a dialog when the download fails.
        downloadBuilder.setForceRedownload(true);
        downloadBuilder.setShowNotification(true);
        downloadBuilder.setShowDownloadingDialog(false);
        downloadBuilder.setShowDownloadFailDialog(true);
        downloadBuilder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancel, success and failure all clear the flag so that a later downloadUpdate
                // can start again.
                downloading = false;
            }
        });
        downloadBuilder.setApkDownloadListener(new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                if (!downloadNotified) {
                    downloadNotified = true;
                    downloading = true;
                    ToastUtils.show("正在后台下载新版本程序...");
                }
            }

            @Override
            public void onDownloadSuccess(File file) {
                downloading = false;
            }

            @Override
            public void onDownloadFail() {
                downloading = false;
            }
        });
        if (2 == data.updateState) {
            // Forced updates (state 2) finish this activity when the library signals that the
            // update must happen.
            downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                @Override
                public void onShouldForceUpdate() {
                    HomeActivity.this.finish();
                }
            });
        }
        downloadBuilder.setCustomVersionDialogListener(buildVersionDialogListener(2 == data.updateState));
        downloadBuilder.executeMission(HomeActivity.this);
    }

    private UIData buildUIData(String version, String downloadUrl, String content) {
        UIData uiData = UIData.create();
        uiData.setTitle(version);
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        return uiData;
    }

    boolean downloading = false;

    private CustomVersionDialogListener buildVersionDialogListener(boolean force) {
        // Builds the custom update dialog that the library shows. force decides whether the user
        // can dismiss it.
        return (context, uiData) -> {
            final VersionUpdateDialog dialog = new VersionUpdateDialog(context, R.style.BaseDialog, R.layout.m_base_dialog_update_version);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText(uiData.getTitle());
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
            // The server text marks line breaks with <br>, which the plain TextView would show as
            // literal text.
            String content = uiData.getContent().replaceAll("<br>", "\n");
            tvMsg.setText(content);
            final ImageView closeView = (ImageView) dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            if (force) {
                // A forced dialog cannot be cancelled by touching outside or by pressing back, and
                // its close button is hidden.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                closeView.setVisibility(View.GONE);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.this.finish();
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
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestartEvent event) {
        // Finishes this activity and starts a new one, which runs the whole onCreate chain again.
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomBarEvent event) {
        // Lets other screens hide or show the bar. The pager stays as it is.
        if (event.isHidden()) {
            bottomBar.setVisibility(View.GONE);
        }else{
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private static final int REQUEST_SETTING = 1001;
    UserService userService;

    /**
     * Maps a bar position to a page: 0→0, 1→1, 3→2, 4→3. Position 2 opens a separate page and does
     * not move the pager. Home and personal also set different status bar styles.
     */
    private void selectTab(int index) {
        if (index == 0) {
            viewPager.setCurrentItem(0, false);
            StatusBarUtils.setStatusBar(this, true, true);
        } else if (index == 4) {
            viewPager.setCurrentItem(3, false);
            StatusBarUtils.setStatusBar(this, false, true);
        } else if (index == 2) {
            ModuleUtils.openHomePageConfigActivity(this, "医保电子凭证", "voucher", "voucher_voucher");
        } else if (index == 1) {
            viewPager.setCurrentItem(1, false);
        } else if (index == 3) {
            viewPager.setCurrentItem(2, false);
        }
        // Because currentPage was set in onBottomBarClick, lastPage now holds the tab just shown.
        lastPage = currentPage;
    }

    private int lastPage = 0;

    /**
     * exitPending marks a first back press within the last two seconds. exitTimeout records that
     * exitTask has already run once.
     */
    private Boolean exitPending = false;
    private Boolean exitTimeout = false;

    Timer exitTimer = new Timer();
    /**
     * The first exit-reset task. It runs at most once, and later resets use new tasks.
     */
    TimerTask exitTask = new TimerTask() {
        @Override
        public void run() {
            exitPending = false;
            exitTimeout = true;
        }
    };

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, a second press at 1.5 s exits, and a press at 3
        // s would show the toast again because the reset ran at 2 s.
        if (exitPending == false) {
            exitPending = true;
            ToastUtils.show("再按一次退出程序");
            if (!exitTimeout) {
                // Timer throws IllegalStateException for a TimerTask that was already scheduled,
                // so once exitTask has run, a new task does the reset.
                exitTimer.schedule(exitTask, 2000);
            } else {
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }

    public void showNewsItem(int index) {
        // Marks bar tab 3, turns the pager to page 2, and passes the sub-tab index to
        // newsFragment.
        bottomBar.selectTab(3);
        viewPager.setCurrentItem(2, false);
        newsFragment.selectTab(index);
    }

}
