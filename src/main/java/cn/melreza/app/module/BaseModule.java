/*
 * Registers the "base" router module and supplies its route rules. init only delegates to the
 * parent class. getRouteRules builds a fixed table of route-path and activity-class-name pairs and
 * passes it to the inherited targetRules. Adding a screen therefore means adding one row. Because
 * the class names are plain strings, a renamed or moved activity is not caught at compile time.
 */
package cn.melreza.app.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "base")
public class BaseModule extends AbsRouterModule {

    @Override
    public void init(Application application) {
        // Removing this call would skip whatever setup AbsRouterModule performs for the module.
        super.init(application);
    }

    /**
     * The map and liveness screens whose routes are declared only by their @RouterTarget (the
     * generated Collector_base lists the two location pages).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        // Each row is {path, fully qualified class name} and must have exactly two entries in that
        // order. Paths mix case styles ("/hospital", "/DrivingNavigation"), so they are matched
        // exactly as written here.
        String[][] targets = {
                {"/hospital", "cn.melreza.app.location.map.activity.MapHospitalPlaceActivity"},
                {"/drugStore", "cn.melreza.app.location.map.activity.MapPharmacyPlaceActivity"},
                {"/organization", "cn.melreza.app.location.map.activity.MapOrganizationPlaceActivity"},
                {"/mapRoutePlanning", "cn.melreza.app.location.map.activity.MapRoutePlanningActivity"},
                {"/DrivingNavigation", "cn.melreza.app.location.navigation.acitivity.DrivingNavigationActivity"},
                {"/WalkingNavigation", "cn.melreza.app.location.navigation.acitivity.WalkingNavigationActivity"},
                {"/BikingNavigation", "cn.melreza.app.location.navigation.acitivity.BikingNavigationActivity"},
                {"/silent_liveness", "cn.melreza.app.silent.SilentLivenessActivity"},
                {"/liveness_result", "cn.melreza.app.silent.LivenessResultActivity"},
        };
        // The array is handed over unchanged; this method adds no filtering or ordering of its
        // own.
        return targetRules(targets);
    }

    @Override
    public String getName() {
        // Must stay equal to the name given in @RouterModule above.
        return "base";
    }

}
