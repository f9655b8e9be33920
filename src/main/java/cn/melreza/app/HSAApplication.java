package cn.melreza.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.uep.UEP;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.push.BindPushService;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActivityMonitor;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.widget.empty.BeianEmptyCallback;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.app.widget.empty.FamilyAccountEmptyCallback;
import cn.melreza.app.widget.empty.LoadingCallback;
import cn.melreza.app.widget.empty.NoNetCallback;
import cn.melreza.app.widget.empty.OpenListEmptyCallback;
import cn.melreza.app.widget.empty.TimeOutCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.core.IRouteWaster;
import cn.melreza.router.core.IRouterListener;
import cn.melreza.router.filter.RuleManager;
import cn.melreza.router.module.IRouterModule;
import cn.melreza.router.module.ModuleGeneratorProxy;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.kingja.loadsir.core.LoadSir;
import com.tencent.mmkv.MMKV;
import com.alipay.android.phone.torchlog.alipay.AlipayStartupPipeline;
import com.alipay.mobile.hsa.nativecrash.NativeCrashHandler;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;

/**
 * The application: sets the context holders, the configuration and storage, and the router with
 * every module's routes.
 */
public class HSAApplication extends Application {

    /** Set when the push service could not be started from the background at process start. */
    private static boolean sPushServicePending;

    @Override
    public void onCreate() {
        super.onCreate();
        HSACoreUtils.init(this);
        UEP.init(this);
        initConfig();
        MMKV.initialize(this);
        SPHelper.init(this);
        HsaSignManager.init(this);
        // The framework agent follows the activities from here on, so the top one is known.
        LauncherApplicationAgent.getInstance();
        registerActivityLifecycleCallbacks(new MonitorCallbacks());
        initRouter();
        initTracking();
        // binds and unbinds the user's push token as the login and logout post it
        try {
            startService(new Intent(this, BindPushService.class));
        } catch (IllegalStateException e) {
            // not allowed while in the background: started with the first visible page instead
            sPushServicePending = true;
        }
        // the state pages that pages show over their content with showCallback
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new DataEmptyCallback())
                .addCallback(new DataErrorCallback())
                .addCallback(new NoNetCallback())
                .addCallback(new TimeOutCallback())
                .addCallback(new OpenListEmptyCallback())
                .addCallback(new FamilyAccountEmptyCallback())
                .addCallback(new BeianEmptyCallback())
                .commit();
    }

    /** The event engine, the automatic page and click tracking, and the crash monitor. */
    private void initTracking() {
        UserTrackConfig.createInstance(this);
        new AlipayStartupPipeline().run();
        NativeCrashHandler.initialize(this);
    }

    /**
     * Hands every activity's lifecycle to ActivityMonitor, which keeps the activity stack and
     * tells its listeners, and names the page in front in the crash header.
     */
    private static class MonitorCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityMonitor.getInstance().onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityMonitor.getInstance().onActivityStarted(activity);
            if (sPushServicePending) {
                sPushServicePending = false;
                activity.startService(new Intent(activity, BindPushService.class));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityMonitor.getInstance().onActivityResumed(activity);
            NativeCrashHandler.recordFrontPage("yes", activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityMonitor.getInstance().onActivityPaused(activity);
            NativeCrashHandler.recordFrontPage("no", activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityMonitor.getInstance().onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityMonitor.getInstance().onActivityDestroyed(activity);
        }
    }

    private void initConfig() {
        AppConfig.APPLICATION_ID = BuildConfig.APPLICATION_ID;
        AppConfig.VERSION_CODE = BuildConfig.VERSION_CODE;
        AppConfig.VERSION_NAME = BuildConfig.VERSION_NAME;
        AppConfig.BUILD_VERSION = BuildConfig.VERSION_NAME;
        AppConfig.DEBUG = BuildConfig.DEBUG;
    }

    private void initRouter() {
        for (IRouterModule module : ModuleGeneratorProxy.getInstance().getModules()) {
            module.init(this);
            RuleManager.getInstance().addRules(module.collectRules());
        }
        // Routes that need a signed-in user send the others to the login page first.
        Router.setListener(new IRouterListener() {
            @Override
            public String getTag() {
                return "native://login/login";
            }

            @Override
            public boolean isEnabled() {
                return Router.getService("PersonalModule", "userService", UserService.class).isLogin();
            }
        });
        Router.setWaster(new IRouteWaster() {
            // No URL is rewritten to another route: each one is routed as it is.
            @Override
            public ExtParams getParams(String name) {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }
        });
    }
}
