/*
 * Registers the home feature with the router under the name "home". init only defers to the base
 * class, and getRouteRules turns six path and class name pairs into route rules through
 * targetRules.
 */
package cn.melreza.app.home.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "home")
public class HomeModule extends AbsRouterModule {
    @Override
    public void init(Application application) {
        super.init(application);
    }

    /**
     * The home screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_home lists the others).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        // Each pair is a route path followed by a fully qualified activity class name. Because the
        // names are strings, renaming or moving a class is not caught when compiling.
        return targetRules(new String[][]{
                {"/homeCare", "cn.melreza.app.home.ui.HomeCareVersionActivity"},
                {"/hotSearch", "cn.melreza.app.home.ui.FunctionSearchActivity"},
                {"/fusing", "cn.melreza.app.home.ui.FusingActivity"},
                {"/device_error", "cn.melreza.app.home.ui.DeviceErrorActivity"},
                {"/choose_city_to_applet", "cn.melreza.app.home.ui.ChooseCityToAppletActivity"},
                {"/queryService", "cn.melreza.app.home.ui.QueryServiceActivity"},
        });
    }

    @Override
    public String getName() {
        // This matches the name in the @RouterModule annotation.
        return "home";
    }

}
