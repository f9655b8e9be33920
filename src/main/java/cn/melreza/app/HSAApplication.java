package cn.melreza.app;

import android.app.Application;

import com.alipay.mobile.uep.UEP;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.core.IRouteWaster;
import cn.melreza.router.core.IRouterListener;
import cn.melreza.router.filter.RuleManager;
import cn.melreza.router.module.IRouterModule;
import cn.melreza.router.module.ModuleGeneratorProxy;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.tencent.mmkv.MMKV;
import com.alipay.android.phone.torchlog.alipay.AlipayStartupPipeline;
import com.alipay.mobile.hsa.nativecrash.NativeCrashHandler;
import com.alipay.mobile.monitor.track.auto.UserTrackConfig;

/**
 * The application: sets the context holders, the configuration and storage, and the router with
 * every module's routes.
 */
public class HSAApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HSACoreUtils.init(this);
        UEP.init(this);
        initConfig();
        MMKV.initialize(this);
        // The framework agent follows the activities from here on, so the top one is known.
        LauncherApplicationAgent.getInstance();
        initRouter();
        initTracking();
    }

    /** The event engine, the automatic page and click tracking, and the crash monitor. */
    private void initTracking() {
        UserTrackConfig.createInstance(this);
        new AlipayStartupPipeline().run();
        NativeCrashHandler.initialize(this);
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
