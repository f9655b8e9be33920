package cn.melreza.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.base.R;
import cn.melreza.app.location.map.activity.MapRoutePlanningActivity;
import cn.melreza.app.location.navigation.acitivity.BikingNavigationActivity;
import cn.melreza.app.location.navigation.acitivity.DrivingNavigationActivity;
import cn.melreza.app.location.navigation.acitivity.WalkingNavigationActivity;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.services.core.AMapException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Route planning from a place card's route button, then turn-by-turn navigation. */
public class RoutePlanningTest extends AppTestCase {

    /**
     * Builds a blank page, routes to the planning page with the end address and both points as
     * extras, and returns the intent Robolectric recorded instead of launching it; the class check
     * fails fast if the route maps to another screen.
     */
    private static Intent plan(double startLat, double startLnt, double endLat, double endLnt) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ExtParams param = new ExtParams();
        param.putString("EXTRA_END_ADDRESS", "思明区中心医院");
        param.putDouble("EXTRA_START_LAT", startLat);
        param.putDouble("EXTRA_START_LNT", startLnt);
        param.putDouble("EXTRA_END_LAT", endLat);
        param.putDouble("EXTRA_END_LNT", endLnt);
        Router.open(page, "native://base/mapRoutePlanning", param);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(MapRoutePlanningActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The planning page for a place about 1 km away, with location allowed. */
    private static MapRoutePlanningActivity nearbyRouteWithLocationAllowed() {
        // Location permissions are granted before the page is built; the far-away test builds its
        // pages without this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(MapRoutePlanningActivity.class,
                plan(24.4600, 118.0900, 24.4530, 118.0830)).setup().get();
    }

    /** The latest toast's text, also when the app shows it in a view of its own. */
    static String toastText() {
        // getView is non-null only when the app gave the toast a custom view, which is taken to be
        // a TextView; otherwise the plain toast text is read.
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : view.getText().toString();
    }

    /** The navigator's events (name, and the argument of one-argument events) from now on. */
    private List<String> naviEvents(Activity screen) throws Exception {
        List<String> events = new ArrayList<>();
        // AMapNaviListener declares many callbacks; a proxy records any of them without
        // implementing each one.
        AMapNavi.getInstance(screen).addAMapNaviListener((com.amap.api.navi.AMapNaviListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{com.amap.api.navi.AMapNaviListener.class},
                (proxy, method, args) -> {
                    // Object methods are answered here: equals by identity, hashCode and toString
                    // by the test instance, because returning null for hashCode would fail when
                    // unboxed to int.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                    }
                    // Entries look like onStartNavi:<type>; calls with zero or several arguments
                    // record the name alone, so tests match those by prefix.
                    events.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : ""));
                    return null;
                }));
        return events;
    }

    @Test
    public void routeIsPlannedAndWalkingNavigationStarts() throws Exception {
        MapRoutePlanningActivity planning = nearbyRouteWithLocationAllowed();
        Button start = planning.findViewById(R.id.btnStartNavigation);
        // The button becomes enabled only once the opening driving route is planned, so the wait
        // covers the asynchronous search.
        waitFor(start::isEnabled);
        assertEquals("开始导航", start.getText().toString());

        // Switching mode disables the button at once until the walking route is planned.
        planning.findViewById(R.id.flWalking).performClick();
        assertFalse(start.isEnabled());
        waitFor(start::isEnabled);
        start.performClick();
        Intent navigation = shadowOf(planning).getNextStartedActivity();
        assertEquals(WalkingNavigationActivity.class.getName(), navigation.getComponent().getClassName());

        // The listener is added before the navigation screen is built so its first events are
        // caught.
        List<String> events = naviEvents(planning);
        // System.err is swapped for a buffer while the walking screen is built so any
        // NoSuchMethodError the SDK prints can be checked; finally restores it even if setup
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Robolectric.buildActivity(WalkingNavigationActivity.class, navigation).setup();
        } finally {
            System.setErr(err);
        }
        // the SDK's navigation view finds each AMapNavi member it calls
        assertFalse(log.toString().contains("NoSuchMethodError"));
        // The wait needs the GPS type, so a navigation started with another type does not satisfy
        // it.
        waitFor(() -> events.contains("onStartNavi:" + NaviType.GPS));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onCalculateRouteSuccess")));
    }

    /** Driving (the mode the page opens with) and riding each start their own navigation screen. */
    @Test
    public void drivingAndRidingNavigationStart() throws Exception {
        MapRoutePlanningActivity planning = nearbyRouteWithLocationAllowed();
        Button start = planning.findViewById(R.id.btnStartNavigation);
        waitFor(start::isEnabled);
        start.performClick();
        Intent driving = shadowOf(planning).getNextStartedActivity();
        assertEquals(DrivingNavigationActivity.class.getName(), driving.getComponent().getClassName());
        // The end point travels unchanged in the navigation intent.
        assertEquals(24.4530, driving.getDoubleExtra("EXTRA_END_LAT", 0), 1e-9);

        planning.findViewById(R.id.flCycling).performClick();
        assertFalse(start.isEnabled());
        waitFor(start::isEnabled);
        start.performClick();
        Intent riding = shadowOf(planning).getNextStartedActivity();
        assertEquals(BikingNavigationActivity.class.getName(), riding.getComponent().getClassName());

        List<String> events = naviEvents(planning);
        Robolectric.buildActivity(DrivingNavigationActivity.class, driving).setup();
        waitFor(() -> events.contains("onStartNavi:" + NaviType.GPS));
        // Clearing the list keeps the driving screen's onStartNavi from satisfying the riding
        // screen's wait.
        events.clear();
        Robolectric.buildActivity(BikingNavigationActivity.class, riding).setup();
        waitFor(() -> events.contains("onStartNavi:" + NaviType.GPS));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onCalculateRouteSuccess")));
    }

    /**
     * From 24.4600, 118.0900 to 25.8000, 118.6000, the 1.34° of latitude alone is about 149 km.
     * That is past any riding length the page accepts, so its label replaces 开始导航 and the button
     * stays disabled.
     */
    @Test
    public void farAwayPlacesAndPlacesOutsideTheServiceAreaGetNoRoute() {
        // 150 km apart: riding and walking are refused before any search
        MapRoutePlanningActivity planning = Robolectric.buildActivity(MapRoutePlanningActivity.class,
                plan(24.4600, 118.0900, 25.8000, 118.6000)).setup().get();
        Button start = planning.findViewById(R.id.btnStartNavigation);
        waitFor(start::isEnabled);
        planning.findViewById(R.id.flCycling).performClick();
        assertFalse(start.isEnabled());
        assertEquals("骑行路程过长，建议采用其他出行方式", start.getText().toString());

        // a start point the route service does not cover (no position given)
        Robolectric.buildActivity(MapRoutePlanningActivity.class, plan(0, 0, 24.4530, 118.0830)).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null
                && AMapException.AMAP_ROUTE_OUT_OF_SERVICE.equals(toastText()));
    }
}
