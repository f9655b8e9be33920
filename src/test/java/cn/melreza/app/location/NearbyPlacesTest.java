/*
 * Robolectric tests of the map screens that list nearby hospitals, pharmacies and insurance
 * agencies, and of the home group that opens them. Before each test, a position is written into
 * shared preferences and location caching is set to one second. The setup then sleeps past that
 * second, so each screen takes a fresh fix; @After drops the setting. Screens are opened through
 * Router, and their cards are read from the HospitalAdapter behind the card pager once waitFor
 * sees the expected count. Filter popups are driven as views found among the shown dialogs.
 */
package cn.melreza.app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.base.R;
import cn.melreza.app.baseui.adapter.HospitalAdapter;
import cn.melreza.app.bean.AdmdvsTreeBean;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.home.adapter.homeholder.HomeOrganizationHolder;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.location.locate.model.LocationConfig;
import cn.melreza.app.location.map.activity.MapHospitalPlaceActivity;
import cn.melreza.app.location.map.activity.MapOrganizationPlaceActivity;
import cn.melreza.app.location.map.activity.MapPharmacyPlaceActivity;
import cn.melreza.app.location.map.activity.MapRoutePlanningActivity;
import cn.melreza.app.widget.dialog.AdmdvsTreeDialog;
import cn.melreza.app.widget.dialog.MapConditionFilterDialog;
import cn.melreza.app.widget.dialog.MapHospitalLevelDialog;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.router.Router;

import com.alipay.mobile.base.config.ConfigService;
import com.kingja.loadsir.core.LoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Nearby hospitals, pharmacies and agencies, nearest first, with their filters. */
public class NearbyPlacesTest extends AppTestCase {
    /**
     * ConfigService key holding the location cache settings that LocationConfig reads.
     */
    private static final String CACHE_CONFIG = "hsa_new_location_config";

    @Before
    public void userInSiming() throws InterruptedException {
        // Both location permissions are granted so the screens can ask for a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Default position for every test, in division code 350203; a single test can call
        // locateAt again to override it.
        locateAt("24.4600", "118.0900", "350203");
        // fixes are kept for the configured time (at least 1 s): each test here takes its own
        ConfigService.getDefault().putConfig(CACHE_CONFIG, "{\"enable\":\"true\",\"cacheTimeout\":1000}");
        // resetConfig makes LocationConfig read the changed key again instead of keeping its
        // earlier values.
        LocationConfig.resetConfig();
        // 1100 ms is past the 1000 ms timeout, so a fix cached by an earlier test has expired.
        Thread.sleep(1100);
    }

    @After
    public void defaultCacheTime() {
        // A null value removes the override; resetting makes later tests read the default cache
        // time.
        ConfigService.getDefault().putConfig(CACHE_CONFIG, null);
        LocationConfig.resetConfig();
    }

    private static void locateAt(String lat, String lng, String adCode) {
        // commit writes synchronously, so the position is stored before any screen asks for it.
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE)
                .edit().putString("latitude", lat).putString("longitude", lng).putString("province", "福建省")
                .putString("city", "厦门市").putString("adCode", adCode).commit();
    }

    /**
     * Opens a screen through its route and builds it from the started intent. Nothing checks that
     * an intent was started, so a missing route fails on getComponent.
     */
    private static <T extends Activity> T open(String url, Class<T> screen) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.open(page, url);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static HospitalAdapter cards(Activity screen) {
        // All three map screens use a ViewPager2 with id vp_hospital whose adapter is a
        // HospitalAdapter.
        return (HospitalAdapter) ((ViewPager2) screen.findViewById(R.id.vp_hospital)).getAdapter();
    }

    /**
     * Names in adapter order, which the tests compare as nearest first.
     */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (BaseMapBean bean : cards(screen).getData()) {
            names.add(bean.getShowName());
        }
        return names;
    }

    /** The popup of that type among the dialogs shown (the loading dialog shows too). */
    private static <T> T popup(Class<T> type) {
        // Each popup is the first child of a dialog's content frame. The first one of the given
        // type is returned, so the loading dialog, whose content is another view, is passed over;
        // the result is null when none matches.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup frame = dialog.findViewById(android.R.id.content);
            View content = frame == null ? null : frame.getChildAt(0);
            if (type.isInstance(content)) {
                return type.cast(content);
            }
        }
        return null;
    }

    /** The home page's "参保机构查询" group (from the server's page modules) opens the three map screens. */
    @Test
    public void homeGroupOpensTheThreeMapScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView modules = home.findViewById(R.id.rv_home_module);
        // Waits for at least eight modules so the group has arrived, then scrolls to the last one
        // so the group gets laid out.
        waitFor(() -> modules.getAdapter().getItemCount() >= 8);
        modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
        // A one-element array lets the polling lambda record the holder, since lambdas may only
        // capture effectively final locals.
        HomeOrganizationHolder[] shown = new HomeOrganizationHolder[1];
        waitFor(() -> {
            for (int i = 0; i < modules.getChildCount(); i++) {
                if (modules.getChildViewHolder(modules.getChildAt(i)) instanceof HomeOrganizationHolder) {
                    shown[0] = (HomeOrganizationHolder) modules.getChildViewHolder(modules.getChildAt(i));
                }
            }
            return shown[0] != null;
        });
        HomeOrganizationHolder group = shown[0];
        RecyclerView grid = group.itemView.findViewById(R.id.layout_organization_view);
        // Waiting for position 2 ensures all three grid entries are bound before clicking.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.m_home_biz_item).performClick();
            // After each click, every activity start recorded on the application is drained, and
            // only classes with ".location." in their name are kept. The list therefore holds the
            // map screens in click order.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().contains(".location.")) {
                    opened.add(next.getComponent().getClassName());
                }
            }
        }
        assertEquals(List.of(MapHospitalPlaceActivity.class.getName(), MapPharmacyPlaceActivity.class.getName(),
                MapOrganizationPlaceActivity.class.getName()), opened);
    }

    @Test
    public void hospitalsNearestFirstFilteredByLevelAndKeywordThenARoute() {
        MapHospitalPlaceActivity screen = open("native://base/hospital", MapHospitalPlaceActivity.class);
        // Three hospitals are found around the default position.
        waitFor(() -> cards(screen).getData().size() == 3);
        assertEquals(List.of("鹭江口腔医院", "思明区中心医院", "思明区中医院"), names(screen));
        assertEquals("厦门市", ((TextView) screen.findViewById(R.id.tvFilterCity)).getText().toString());
        // Distances are formatted strings in kilometres, like "1.1km".
        assertEquals("1.1km", cards(screen).getData().get(1).getDistance());

        // level: the dictionary's entries after "全部"
        screen.findViewById(R.id.tvFilterLevel).performClick();
        waitFor(() -> popup(MapHospitalLevelDialog.class) != null);
        MapHospitalLevelDialog levels = popup(MapHospitalLevelDialog.class);
        assertEquals("全部", levels.levels.get(0).getText());
        // Index 0 of the level list is "全部", and index 2 is picked. The result is one hospital and
        // the label "二级" on the level filter.
        levels.levelAdapter.getOnItemClickListener().onItemClick(levels.levelAdapter, null, 2);
        waitFor(() -> cards(screen).getData().size() == 1);
        assertEquals(List.of("思明区中医院"), names(screen));
        assertEquals("二级", ((TextView) screen.findViewById(R.id.tvFilterLevel)).getText().toString());

        // back leaves the filters, then a keyword
        screen.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> cards(screen).getData().size() == 3);
        ((TextView) screen.findViewById(R.id.etSearch)).setText("口腔");
        screen.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> cards(screen).getData().size() == 1);
        assertEquals(List.of("鹭江口腔医院"), names(screen));

        // The item-child listener branches on the clicked view's id, so any view carrying btnRoute
        // triggers the route action for card 0.
        View route = new View(screen);
        route.setId(R.id.btnRoute);
        cards(screen).getOnItemChildClickListener().onItemChildClick(cards(screen), route, 0);
        Intent planning = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapRoutePlanningActivity.class.getName(), planning.getComponent().getClassName());
        assertEquals("鹭江口腔医院", planning.getStringExtra("EXTRA_END_ADDRESS"));
        // The route starts from the located latitude, 24.4600, compared within 1e-9.
        assertEquals(24.4600, planning.getDoubleExtra("EXTRA_START_LAT", 0), 1e-9);
    }

    @Test
    public void pharmaciesTakingTheVoucher() {
        MapPharmacyPlaceActivity screen = open("native://base/drugStore", MapPharmacyPlaceActivity.class);
        waitFor(() -> cards(screen).getData().size() == 2);
        assertEquals(List.of("思明大药房", "鹭岛便民药店"), names(screen));

        screen.findViewById(R.id.tvFilterMore).performClick();
        // The popup is read straight after the click without waiting, so the filter dialog must
        // show synchronously.
        MapConditionFilterDialog filter = popup(MapConditionFilterDialog.class);
        // The voucher option only takes effect once confirmed, which leaves the one pharmacy that
        // takes the voucher.
        filter.findViewById(R.id.tvEnableVoucher).performClick();
        filter.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> cards(screen).getData().size() == 1);
        assertEquals(List.of("思明大药房"), names(screen));
    }

    @Test
    public void agenciesOfTheChosenDivision() {
        MapOrganizationPlaceActivity screen = open("native://base/organization", MapOrganizationPlaceActivity.class);
        waitFor(() -> cards(screen).getData().size() == 1);
        assertEquals(List.of("思明区医保服务站"), names(screen));

        screen.findViewById(R.id.tvFilterCity).performClick();
        waitFor(() -> popup(AdmdvsTreeDialog.class) != null);
        AdmdvsTreeDialog divisions = popup(AdmdvsTreeDialog.class);
        // provinceData[0].list[0] is taken as the city node. Its list[1] is a district, picked
        // through the dialog's listener as a user's choice would be.
        AdmdvsTreeBean xiamen = divisions.provinceData.get(0).getList().get(0);
        divisions.listener.onSelected(xiamen.getList().get(1));
        waitFor(() -> "湖里区医保服务站".equals(names(screen).get(0)));
        assertEquals("湖里区", ((TextView) screen.findViewById(R.id.tvFilterCity)).getText().toString());

        // the whole city: its own centre and the districts' stations, nearest first
        divisions.listener.onSelected(xiamen);
        // Selecting the city itself widens the search to three stations, still nearest first.
        waitFor(() -> cards(screen).getData().size() == 3);
        assertEquals("思明区医保服务站", names(screen).get(0));
    }

    @Test
    public void aPositionOutsideEveryDivisionFindsNothing() {
        // A division code matched by no division: the screen must show its empty state, keep the
        // city label and list no cards.
        locateAt("24.4600", "118.0900", "990101");
        MapHospitalPlaceActivity screen = open("native://base/hospital", MapHospitalPlaceActivity.class);
        // The state layout is the map view's parent; its current callback tells which state it
        // shows.
        LoadLayout states = (LoadLayout) screen.findViewById(R.id.clMapView).getParent();
        waitFor(() -> states.getCurrentCallback() == DataEmptyCallback.class);
        assertEquals("厦门市", ((TextView) screen.findViewById(R.id.tvFilterCity)).getText().toString());
        assertEquals(0, cards(screen).getData().size());
    }
}
