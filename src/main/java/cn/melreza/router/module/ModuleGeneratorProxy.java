/*
 * Creates one instance of each of nine modules when the singleton is first built, and serves them
 * by class. getInstance creates the shared object lazily under the class lock, so every caller
 * gets the same map. getModules hands out a copy, and getModule looks up by exact class key.
 */
package cn.melreza.router.module;

import cn.melreza.app.evoucher.module.EvoucherModule;
import cn.melreza.app.home.module.HomeModule;
import cn.melreza.app.login.module.LoginModule;
import cn.melreza.app.module.BaseModule;
import cn.melreza.app.module.MainModule;
import cn.melreza.app.pay.module.PayModule;
import cn.melreza.app.personal.module.PersonalModule;
import cn.melreza.app.webview.module.WebViewModule;
import cn.melreza.uniapp.module.UniAppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleGeneratorProxy implements IModuleGenerator {
    /**
     * Keyed by each module's concrete class and sized for the nine entries the constructor puts
     * in.
     */
    private Map<Class, IRouterModule> modules = new HashMap<>(9);

    private static ModuleGeneratorProxy instance = null;

    public static synchronized ModuleGeneratorProxy getInstance() {
        if (instance == null) {
            instance = new ModuleGeneratorProxy();
        }
        return instance;
    }

    private ModuleGeneratorProxy() {
        modules.put(HomeModule.class, new HomeModule());
        modules.put(PersonalModule.class, new PersonalModule());
        modules.put(PayModule.class, new PayModule());
        modules.put(UniAppModule.class, new UniAppModule());
        modules.put(WebViewModule.class, new WebViewModule());
        modules.put(LoginModule.class, new LoginModule());
        modules.put(EvoucherModule.class, new EvoucherModule());
        modules.put(BaseModule.class, new BaseModule());
        modules.put(MainModule.class, new MainModule());
    }

    @Override
    public List<IRouterModule> getModules() {
        // Returns a copy, so callers cannot change the map. HashMap gives no fixed order.
        return new ArrayList<>(modules.values());
    }

    @Override
    public <T extends IRouterModule> T getModule(Class<T> clazz) {
        IRouterModule target = modules.get(clazz);
        // An unknown class gives null, because isInstance(null) is false, so no cast is tried.
        if (clazz.isInstance(target)) {
            return clazz.cast(target);
        }
        return null;
    }
}
