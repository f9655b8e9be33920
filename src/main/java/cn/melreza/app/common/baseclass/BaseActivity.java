/*
 * Base activity that drives a fixed start-up sequence of overridable hooks and bundles services
 * that pages share. onCreate parses the launch intent and binds extras, then calls injectMembers,
 * initParams, injectContentView, initLayout, initData, initView, initContent and initListener in
 * that order, so each hook can rely on the ones before it. Lifecycle changes are pushed into a
 * BehaviorSubject that callers read through getLifecycleSubject. The class also wires status-bar
 * styling, optional external-storage monitoring, LoadSir load-state views created on first use, a
 * loading dialog that moves itself onto the main thread, and delivery of router results to the
 * callback of routeEnding.
 */
package cn.melreza.app.common.baseclass;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.NetworkUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.widget.LoadingDialog;
import cn.melreza.router.RouteEnding;
import cn.melreza.router.core.IRouterListener;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Activity的基类
 *
 */
public class BaseActivity extends AppCompatActivity implements ActivityLifecycleProvider {
    private static final String TAG = "BaseActivity";
    /**
     * When its callback is set, onActivityResult forwards router-request results to it.
     */
    protected RouteEnding routeEnding;
    /**
     * Created lazily by showLoading and then reused, so repeated shows never stack dialogs.
     */
    protected LoadingDialog waitDialog;
    /**
     * A BehaviorSubject replays the latest event to late subscribers, so one that subscribes after
     * onResume still receives RESUME at once.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Read in both onStart and onStop, and it must hold the same value across that pair, because
     * the receiver is unregistered only when this flag says it was registered.
     */
    private boolean checkStorage = false;
    /**
     * When null, the dialog falls back to the sdcard-invalid string resource.
     */
    private String storageErrorMessage = null;
    private final ExternalStorageReceiver storageReceiver = new ExternalStorageReceiver();
    protected LoadService loadService;
    /**
     * Re-parsed in onNewIntent, so getParam reflects the newest intent.
     */
    private IntentParamsHelper paramsHelper = new IntentParamsHelper();
    /**
     * Built once from the launch intent in onCreate. onNewIntent does not rebuild it, so bindExtra
     * keeps reading the first intent.
     */
    private final ExtraBinderProxy extraBinder = new ExtraBinderProxy();
    /**
     * Holds the color last handed to shouldUpdateStatusBarColor; setupStatusBar reads it
     * afterwards.
     */
    int statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted after super.onCreate but before any hook runs.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        StatusBarUtils.setStatusBarMode(this, true);
        configStatusBar();
        // Intent values are parsed before the hooks, so initParams and the later hooks can already
        // read them.
        paramsHelper.parseIntent(getIntent());
        extraBinder.build(getIntent());
        // Members are bound before any layout, so the views bound in injectViews can read them.
        injectMembers();
        initParams();
        // If a subclass calls setContentView here, the framework calls onContentChanged, so
        // injectViews and onContentReady run before initLayout.
        injectContentView();
        initLayout();
        initData();
        initView();
        initContent();
        initListener();
        //判断网络
        if (isNetworkRequired() && !NetworkUtils.isConnected()) {
            ToastUtils.show("暂无网络");
        }

    }


    protected void initData() {

    }

    protected void initView() {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the params helper is refreshed; the extras binder and the hooks are not re-run for
        // the new intent.
        paramsHelper.parseIntent(intent);
    }

    public void injectMembers() {
    }

    public void injectContentView() {
    }

    /**
     * Runs each time a layout is set, before onContentReady.
     */
    public void injectViews() {
    }

    protected void initParams() {
    }

    protected void initLayout() {
    }

    protected void initContent() {
    }

    protected void initListener() {
    }

    /**
     * Delegates to the binder built from the launch intent; getExtra below is only an alias.
     */
    public <T> T bindExtra(String key, Boolean isForce, T defaultValue) {
        return extraBinder.bindExtra(key, isForce, defaultValue);
    }

    public <T> T getExtra(String key, Boolean isForce, T defaultValue) {
        return bindExtra(key, isForce, defaultValue);
    }

    public <V extends View> V bindView(int id) {
        return findViewById(id);
    }

    public String getSpmId() {
        return "";
    }

    /**
     * Defaults to isStatusBarLight. Overriding either method therefore switches setupStatusBar
     * between the light-status-bar and layout-stable flag sets, unless this method is overridden
     * separately.
     */
    protected boolean isStatusBarDark() {
        // default is status bar dark style
        return isStatusBarLight();
    }

    /**
     * Dark icons on a light status bar.
     */
    public boolean isStatusBarLight() {
        return true;
    }

    public boolean isContentBehindStatusBar() {
        return false;
    }

    public boolean isAddStatusBarView(int statusBarHeight) {
        return false;
    }

    /**
     * Draws the content behind a transparent status bar when the page asks for it.
     */
    protected void configStatusBar() {
        if (isContentBehindStatusBar()) {
            setupStatusBar();
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every content change, so each new layout gets its views injected, then
        // onContentReady, then page tracking.
        injectViews();
        onContentReady();
        // a page with an id of its own is bound as the tracked page; its views' ids extend it
        if (!TextUtils.isEmpty(getSpmId())) {
            HSATracker.bindPage(this, getSpmId(), null);
        }
    }

    protected void onContentReady() {

    }

    @Override
    protected void onPause() {
        // Teardown events are emitted before super is called, while start-up events follow super.
        // Subscribers therefore see PAUSE, STOP and DESTROY while the activity is still in its
        // previous state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
        // The receiver is registered in onStart and unregistered in onStop, so it stays live only
        // while the page is started. The mount state is checked right away because the receiver
        // only hears changes from now on.
        if (isCheckStorage()) {
            registerStorageReceiver();
            checkExternalStorage();
        }
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
        if (isCheckStorage()) {
            unregisterStorageReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    public boolean isCheckStorage() {
        return checkStorage;
    }

    public void setCheckStorage(boolean checkStorage) {
        this.checkStorage = checkStorage;
    }

    private void checkExternalStorage() {
        if (!isExternalStorageMounted()) {
            showSdcardInvalidDialog();
        }
    }

    private void registerStorageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of the four actions.
        filter.addDataScheme("file");
        registerReceiver(storageReceiver, filter);
    }

    private void unregisterStorageReceiver() {
        unregisterReceiver(storageReceiver);
    }


    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only, removed and other states all return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Subject<ActivityEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    public boolean isNetworkRequired() {
        return false;
    }

    public boolean isLoadingDialogEnabled() {
        return false;
    }

    /**
     * The dialog cannot be cancelled, and its one button finishes the activity, so leaving the
     * page is the only way out.
     */
    public void showSdcardInvalidDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.hsa_cm_information)
                .setMessage(getStorageErrorMessage())
                .setNegativeButton(R.string.hsa_cm_back,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setCancelable(false).create();
        builder.show();
    }

    private CharSequence getStorageErrorMessage() {
        if (storageErrorMessage != null) {
            return storageErrorMessage;
        }
        return getString(R.string.hsa_cm_sdcard_invalid_indication);
    }

    /**
     * If the helper is null, it is recreated and filled from the current intent; the helper then
     * resolves required and defaultValue.
     */
    protected <O> O getParamValue(String param, Boolean required, O defaultValue) {
        if (paramsHelper == null) {
            paramsHelper = new IntentParamsHelper();
            paramsHelper.parseIntent(getIntent());
        }
        return paramsHelper.getValue(param, required, defaultValue);
    }

    protected <O> O getParam(String param, Boolean required, O defaultValue) {
        return getParamValue(param, required, defaultValue);
    }

    protected <V extends View> V findView(int id) {
        return findViewById(id);
    }

    /**
     * The view (or this activity) that the load states cover.
     */
    public Object attachLoadSir() {
        return this;
    }

    public void initLoadSir() {
        // Registers the target returned by attachLoadSir and forwards reload clicks to
        // onReloadEvent.
        loadService = LoadSir.getDefault().register(attachLoadSir(), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onReloadEvent(v);
            }
        });
    }

    public void onReloadEvent(View view) {
    }

    /**
     * The first showCallback or setCallback creates the service. showSuccessCallback does not
     * create it, so it does nothing until one of those has run.
     */
    public void showCallback(Class<? extends Callback> callback) {
        if (loadService == null) {
            initLoadSir();
        }
        loadService.showCallback(callback);
    }

    public void showSuccessCallback() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    public void setCallback(Class<? extends Callback> callback, Transport transport) {
        if (loadService == null) {
            initLoadSir();
        }
        loadService.setCallBack(callback, transport);
    }

    /**
     * Enter and exit animations for finish(), or null for the default ones.
     */
    public int[] getCustomFinishAnimator() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is applied right after super.finish, as overridePendingTransition
        // requires. The array needs at least two entries, enter then exit.
        int[] animator = getCustomFinishAnimator();
        if (animator != null) {
            overridePendingTransition(animator[0], animator[1]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the router's request code is handled, and it is forwarded for every resultCode,
        // including cancellations, so data may be null.
        if (requestCode == IRouterListener.requestCode) {
            if (routeEnding != null && routeEnding.getCallback() != null) {
                routeEnding.getCallback().route(this, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs each media action it receives, but only an unmount brings up the storage dialog.
     */
    private class ExternalStorageReceiver extends BroadcastReceiver {
        private static final String TAG = "ExternalStorageStateReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            HSALogUtils.debug(TAG, intent.getAction());

            if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                showSdcardInvalidDialog();
            }
        }
    }

    /**
     * Records the color and returns false, so by default setupStatusBar skips its coloring branch.
     * A subclass returns true to have statusBarColor or dark text applied.
     */
    protected boolean shouldUpdateStatusBarColor(int color) {
        statusBarColor = color;
        return false;
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    protected void setupStatusBar() {
        // On Lollipop and later, the status bar is made transparent with content laid out beneath
        // it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // True selects SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons, while false
            // keeps light icons with a stable layout.
            if (isStatusBarDark()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //set status bar's color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With the default recording, statusBarColor becomes white here, and that is the color
            // the else branch applies.
            int titleBarColor = getResources().getColor(R.color.white);

            boolean shouldTranslucent = shouldUpdateStatusBarColor(titleBarColor);
            if (shouldTranslucent) {
                if (isStatusBarDark()) {
                    StatusBarUtils.setDarkText(this);
                } else {
                    StatusBarUtils.setStatusBarColor(this, statusBarColor);
                }
            }
        }
    }

    public void showLoading() {
        // Off the main thread, the call reposts itself through runOnUiThread, so the dialog is
        // only touched on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.this.showLoading();
                }
            });
        } else {
            // A finishing activity gets no dialog, so no window is shown for an activity that is
            // going away.
            if (!isFinishing()) {
                if (waitDialog == null) {
                    waitDialog = new LoadingDialog(this, true);
                }
                // Shows are not counted, so one hideLoading undoes any number of showLoading
                // calls.
                if (!waitDialog.isShowing()) {
                    waitDialog.show();
                }
            }

        }

    }

    public void dismissLoading() {
        hideLoading();
    }

    public void hideLoading() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.this.hideLoading();
                }
            });
        } else {
            // Unlike showLoading, there is no finishing check here, so the dialog is still
            // dismissed while the activity closes.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

}
