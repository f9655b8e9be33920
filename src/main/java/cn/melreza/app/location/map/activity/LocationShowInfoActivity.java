/*
 * Shows one place on an AMap map together with the user's own position. injectMembers reads the
 * place's name, type, city and address from a JSON extra. injectViews fills the header and picks
 * icons by type, and the location callback both starts a geocode of the address and reports the
 * user's fix. The two results arrive asynchronously, in either order; each one decrements
 * pendingResults and queues a marker plus a bounds point. Only when the count reaches zero are the
 * markers drawn, the camera fitted around them and the distance shown, and a failed geocode still
 * lets the user's marker be drawn.
 */
package cn.melreza.app.location.map.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.locate.LocationService;
import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SystemBarUtil;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图显示指定位置信息
 */

@RouterTarget(desc = "地图显示指定位置信息页面", match = "/showLocationInMap", tag = "showLocationInMap")
public class LocationShowInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key whose value is a JSON string with name, type, city and address fields,
     * parsed in injectMembers.
     */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    private MapView mapView;
    /**
     * Bundle received in onCreate, kept so injectViews can hand it to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    private AMap aMap;

    private TextView tvHospitalName;
    private TextView tvDistance;
    private TextView tvLocationInfo;
    private ImageView ivLocationType;

    /**
     * These four are filled from the JSON extra and stay null if it cannot be parsed.
     */
    private String name;
    private String type;
    private String city;
    private String address;

    /**
     * Geocoder whose listener receives the address lookup; stays null if its constructor threw.
     */
    private GeocodeSearch geoCoder;
    /**
     * 目标位置的经纬度
     */
    private LatLng targetLocation = null;
    /**
     * 用户当前位置
     */
    private LatLng currentLocation = null;

    /**
     * Icon for the target marker, chosen by type in injectViews before any marker can be queued.
     */
    private BitmapDescriptor targetBmp;

    private BitmapDescriptor currentBmp = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_me);

    /**
     * 地图标记点
     */
    private ArrayList<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();

    /**
     * Collects every queued point so the camera can be fitted around the target and the user at
     * once.
     */
    private LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();

    /**
     * Counts outstanding results: one for the geocode and one for the user's location. showMark
     * and showQueuedMarks draw nothing until both callbacks have decremented it to zero.
     */
    private AtomicInteger pendingResults = new AtomicInteger(2);

    /**
     * Kept so onDestroy can stop the same callback instance that initPermission registered.
     */
    private LocationCallback locationCallback;

    @Override
    public void onDestroy() {
        // Clears the drawn markers before the map view is destroyed, then stops location so the
        // callback no longer reaches this activity.
        aMap.clear();
        mapView.onDestroy();
        LocationService.stopLocation(locationCallback);
        super.onDestroy();
    }

    /**
     * MapView needs the activity lifecycle forwarded to it; onResume, onPause, onSaveInstanceState
     * and onDestroy each pass the call on.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_base_activity_show_location_in_map);
        SystemBarUtil.setTranslucentForImageView(this, false);
        if (savedInstanceState == null) {
            this.savedInstanceState = null;
        } else {
            this.savedInstanceState = savedInstanceState;
        }
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        String jsonObjectStr = bindExtra(EXTRA_ADDRESS, true, "");
        JSONObject jsonObject = null;
        try {
            // A malformed JSON string throws JSONException here, which is only logged, leaving
            // name, type, city and address null.
            jsonObject = new JSONObject(jsonObjectStr);
            name = jsonObject.optString("name");
            type = jsonObject.optString("type");
            // city falls back to 厦门市 and address to an empty string when their keys are absent;
            // name and type become empty strings.
            city = jsonObject.optString("city", "厦门市");
            address = jsonObject.optString("address", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void injectViews() {
        mapView = bindView(R.id.m_base_map);
        // Must run before getMap so the map view is initialised; it receives the bundle kept from
        // onCreate.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        View btnBack = bindView(R.id.iv_back);
        btnBack.setOnClickListener(this);
        tvHospitalName = ((TextView) findViewById(R.id.tv_hospital_name));
        tvDistance = ((TextView) findViewById(R.id.tv_distance));
        tvLocationInfo = ((TextView) findViewById(R.id.tv_location_info));
        ivLocationType = bindView(R.id.iv_location_type);

        // Relies on injectMembers having already set name, address and type.
        tvHospitalName.setText(name);
        tvLocationInfo.setText(address);
        // hospital and drug each get their own marker and header icons; any other type, including
        // null, falls back to the organization icons.
        if (TextUtils.equals("hospital", type)) {
            targetBmp = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_mark_hospital);
            ivLocationType.setBackgroundResource(R.drawable.m_base_ic_location_hospital);
        } else if (TextUtils.equals("drug", type)) {
            targetBmp = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_mark_pharmacy);
            ivLocationType.setBackgroundResource(R.drawable.m_base_ic_location_pharmacy);
        } else {
            targetBmp = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_mark_organization);
            ivLocationType.setBackgroundResource(R.drawable.m_base_ic_location_organization);
        }

        GeocodeSearch.OnGeocodeSearchListener searchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Decremented first, whatever the outcome, so a failed lookup still counts as
                // finished and the user's marker can still be drawn.
                pendingResults.getAndDecrement();
                if (geocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                    // A successful call with no matches is handled like a failure: a toast, then
                    // whatever is already queued is drawn.
                    if (HSAListUtils.isEmpty(geocodeAddressList)) {
                        HSAToastUtils.show("未发现该地址,请核实后再查找");
                        showQueuedMarks();
                        return;
                    }
                    // Only the first match is used; an address matching several places is pinned
                    // at the first one returned.
                    GeocodeAddress address = geocodeAddressList.get(0);
                    LatLonPoint point = address.getLatLonPoint();

                    targetLocation = new LatLng(point.getLatitude(), point.getLongitude());
                    showMark(targetLocation.latitude, targetLocation.longitude, false);
                } else {
                    HSAToastUtils.show("未发现该地址,请核实后再查找");
                    showQueuedMarks();
                }
            }
        };

        // The GeocodeSearch constructor can throw AMapException; it is logged and no listener is
        // attached.
        try {
            geoCoder = new GeocodeSearch(this);
            geoCoder.setOnGeocodeSearchListener(searchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // Location is started last, after the geocoder exists, because the location start callback
        // is what launches the geocode.
        initPermission();
    }

    /**
     * Registers a callback with LocationService for the map scene: when locating starts it
     * geocodes city and address, and each successful fix goes to updateMapLocation.
     */
    private void initPermission() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationStart() {
                super.onLocationStart();
                startGeoSearch(city, address);
            }

            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                super.onLocationSuccess(aMapLocation);
                updateMapLocation(aMapLocation);
            }
        };
        LocationService.startLocation(this, LocationRequestInfo.LocationScene.MAP.getValue(),locationCallback);
    }

    /**
     * Starts the asynchronous geocode; its result arrives in onGeocodeSearched.
     */
    private void startGeoSearch(String city, String address) {
        GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geoCoder.getFromLocationNameAsyn(query);
    }

    /**
     * Counts the fix as one finished result, stores it for the distance and queues the user's
     * marker.
     */
    private void updateMapLocation(AMapLocation aMapLocation) {
        pendingResults.getAndDecrement();
        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        showMark(aMapLocation.getLatitude(), aMapLocation.getLongitude(), true);
    }

    /**
     * Does nothing until both ends are known. The straight-line distance in metres is shown in
     * metres below 1000, otherwise in kilometres: 850.456 gives 距离您850.46米, while 2345 becomes
     * 2.345 and gives 距离您2.3公里. The default locale decides the decimal separator.
     */
    private void refreshDistance() {
        if (targetLocation != null && currentLocation != null) {
            double distance = AMapUtils.calculateLineDistance(targetLocation, currentLocation);
            String content;
            if (distance < 1000) {
                content = String.format(Locale.getDefault(), "距离您%.2f米", distance);
            } else {
                distance = distance / 1000;
                content = String.format(Locale.getDefault(), "距离您%.1f公里", distance);
            }

            tvDistance.setText(content);
        }
    }


    /**
     * Queues a marker with the target or own icon and widens the bounds. When pendingResults is
     * zero it draws every queued marker, animates the camera to the bounds with a padding of 250
     * and refreshes the distance. Earlier calls only queue.
     */
    private void showMark(double lat, double lng, boolean isMe) {
        LatLng point = new LatLng(lat, lng);
        latlngBuilder.include(point);
        if (!isMe) {
            MarkerOptions option = new MarkerOptions().position(point).icon(targetBmp);
            markerOptionList.add(option);
        } else {
            MarkerOptions option = new MarkerOptions().position(point).icon(currentBmp);
            markerOptionList.add(option);
        }
        if (pendingResults.get() == 0) {
            aMap.addMarkers(markerOptionList, true);
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(), 250);
            aMap.animateCamera(update);
            refreshDistance();
        }
    }

    /**
     * Used after a failed geocode, when no target marker is queued. If the location arrived first,
     * the count is zero and the user's marker alone is drawn. If the geocode fails first, the
     * count is one, nothing happens here, and showMark draws the marker once the fix arrives.
     */
    private void showQueuedMarks() {
        if (pendingResults.get() == 0 && !markerOptionList.isEmpty()) {
            aMap.addMarkers(markerOptionList, true);
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(), 250);
            aMap.animateCamera(update);
            refreshDistance();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


}
