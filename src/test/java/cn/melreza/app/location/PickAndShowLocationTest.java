package cn.melreza.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.base.R;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pick a place near the user (base/map) and show a place with its distance (base/showLocationInMap). */
public class PickAndShowLocationTest extends AppTestCase {

    /**
     * Runs before each test, so every test starts from the same fix at 24.4600, 118.0900 and the
     * same three places; a test that moves the user rewrites only latitude and longitude.
     */
    @Before
    public void deviceAndMapData() {
        // the home page joins the location client to the pages' location manager at start
        LocationService.getInstance().setLocationManager(LocationManager.getInstance());
        Context app = RuntimeEnvironment.getApplication();
        // Storage and both location permissions are granted up front, so the pages can locate
        // without stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit() writes synchronously, so the values are in place before any activity is built.
        app.getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE).edit()
                .putString("latitude", "24.4600").putString("longitude", "118.0900")
                .putString("city", "厦门市").putString("adCode", "350203").putString("poiTags", "医疗").commit();
        // Each value holds latitude, longitude, city and address joined by commas, keyed by place
        // name; the picker's address, cityName and lat extras come from these fields.
        app.getSharedPreferences("baidu_search_stand_in", Context.MODE_PRIVATE).edit()
                .putString("鹭江口腔医院", "24.4610,118.0905,厦门市,思明区鹭江道8号")
                .putString("思明区医保服务站", "24.4590,118.0910,厦门市,思明区厦禾路100号")
                .putString("思明区中心医院", "24.4530,118.0830,厦门市,思明区中山路1号").commit();
    }

    /**
     * Worked distances from the fix: 鹭江口腔医院 is 0.001° north and 0.0005° east, about 122 m;
     * 思明区医保服务站 is about 150 m; 思明区中心医院 is about 1.05 km, so the list holds the first two in that
     * order.
     */
    @Test
    public void nearbyPlacesArePickedAndReturned() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 100 is only carried along; Robolectric records the started intent instead
        // of launching it, so the map page is built from that intent by hand.
        Router.openForResult(page, "native://base/map", 100);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        LocationMapViewActivity map = Robolectric.buildActivity(LocationMapViewActivity.class, started.intent)
                .setup().get();
        RecyclerView list = map.findViewById(R.id.m_base_map_poi);
        // the two places within 200 m of the user, nearest first
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list by hand creates its view holders; without it
        // findViewHolderForAdapterPosition returns null under Robolectric.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("鹭江口腔医院", ((TextView) first.itemView.findViewById(R.id.m_base_poi_item_name)).getText());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);

        // Selecting the second row and confirming sets the result from that row's seeded entry:
        // address 思明区厦禾路100号, city 厦门市 and lat 24.4590.
        second.itemView.findViewById(R.id.m_base_poi_layout).performClick();
        map.findViewById(R.id.m_base_map_confirm).performClick();
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("思明区厦禾路100号", result.getStringExtra("address"));
        assertEquals("厦门市", result.getStringExtra("cityName"));
        assertEquals(24.4590, result.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void aNewFixWithFewerPlacesNearbyReturnsAPlaceOfTheNewList() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openForResult(page, "native://base/map", 100);
        LocationMapViewActivity map = Robolectric.buildActivity(LocationMapViewActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = map.findViewById(R.id.m_base_map_poi);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.m_base_poi_layout).performClick();

        // the user has walked on: the next fix has one place nearby
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE).edit()
                .putString("latitude", "24.4530").putString("longitude", "118.0830").commit();
        // startLocation asks for a new fix, which reaches the open page through the listener
        // joined in setup.
        LocationService.getInstance().startLocation();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        map.findViewById(R.id.m_base_map_confirm).performClick();
        assertEquals("思明区中山路1号", shadowOf(map).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void aClosedMapPageTakesNoLaterFix() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openForResult(page, "native://base/map", 100);
        ActivityController<LocationMapViewActivity> controller = Robolectric.buildActivity(
                LocationMapViewActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.m_base_map_poi);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        MapView mapView = controller.get().findViewById(R.id.m_base_map);
        controller.pause().stop().destroy();

        // another page asks for a fix after the user has left the map
        LocationService.getInstance().start();
        // Idling the main looper runs any callbacks that fix posted before the overlay check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mapView.getMap().getOverlays().isEmpty());
    }

    @Test
    public void placeIsShownWithTheUserAndTheDistance() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ExtParams params = new ExtParams();
        // The place is passed as JSON with name, type, city and address only; its marker position
        // comes from the search lookup, which gives latitude 24.4530.
        params.putString(LocationShowInfoActivity.ADDRESS_EXTRA_KEY,
                "{\"name\":\"思明区中心医院\",\"type\":\"hosptal\",\"city\":\"厦门市\",\"address\":\"思明区中山路1号\"}");
        Router.open(page, "native://base/showLocationInMap", params);
        LocationShowInfoActivity show = Robolectric.buildActivity(LocationShowInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TextView distance = show.findViewById(R.id.tv_distance);
        waitFor(() -> distance.getText().length() > 0);
        assertEquals("距离您1.1公里", distance.getText().toString());
        assertEquals("思明区中心医院", ((TextView) show.findViewById(R.id.tv_hospital_name)).getText().toString());
        MapView mapView = show.findViewById(R.id.m_base_map);
        // Two overlays are expected, one for the user and one for the place; the latitude match
        // picks out the place's marker.
        assertEquals(2, mapView.getMap().getOverlays().size());
        assertTrue(mapView.getMap().getOverlays().stream()
                .anyMatch(o -> ((MarkerOptions) o).getPosition().latitude == 24.4530));
    }

    @Test
    public void anAddressTheMapDoesNotKnowIsReported() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ExtParams params = new ExtParams();
        params.putString(LocationShowInfoActivity.ADDRESS_EXTRA_KEY, "{\"name\":\"某药店\",\"type\":\"drug\",\"address\":\"无此地址\"}");
        Router.open(page, "native://base/showLocationInMap", params);
        LocationShowInfoActivity show = Robolectric.buildActivity(LocationShowInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未发现该地址,请核实后再查找", RoutePlanningTest.toastText());
        // the user's fix came first: when the lookup fails after it, the user's marker is drawn
        MapView mapView = show.findViewById(R.id.m_base_map);
        // Only the user's marker is drawn, since the place never gets a position.
        assertEquals(1, mapView.getMap().getOverlays().size());
        assertFalse(((TextView) show.findViewById(R.id.tv_distance)).getText().length() > 0);
    }
}
