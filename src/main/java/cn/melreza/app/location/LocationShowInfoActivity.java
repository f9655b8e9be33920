/*
 * Shows a destination, described by a JSON route parameter, on a Baidu map next to the user's
 * current position, along with the straight-line distance between them. initData parses the name,
 * type, city and address, and onContentReady fills the header views, creates the geocoder and asks
 * for permissions. Once permissions are granted, the geocoder resolves the address and
 * LocationManager reports the current position. Each result queues a marker and extends a shared
 * bounds builder. pendingCount counts those two results down, and only when it reaches zero are
 * the queued markers drawn, the camera fitted and the distance shown.
 */
package cn.melreza.app.location;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在地图上显示指定地址及当前位置
 */
@RouterTarget(name = "/showLocationInMap", group = "showLocationInMap", host = "地图显示指定位置信息页面")
public class LocationShowInfoActivity extends BaseActivity implements View.OnClickListener, LocationManager.LocationListener {
    /**
     * Key under which the caller passes the JSON description of the destination; initData reads
     * the route parameter by this key.
     */
    public final static String ADDRESS_EXTRA_KEY = "EXTRA_ADDRESS";
    private MapView mapView;
    private BaiduMap baiduMap;

    private String hospitalName;
    private TextView hospitalNameView;
    private TextView distanceView;
    private TextView locationInfoView;
    private ImageView locationTypeView;

    /**
     * Created in onContentReady and destroyed in onDestroy; its listener is the only place that
     * sets startPoint.
     */
    private GeoCoder geoCoder;

    private String address;
    private String city;
    private String type;

    /**
     * Stays null when geocoding fails, which makes showDistance skip the distance label.
     */
    private LatLng startPoint = null; // 目标地址位置
    private LatLng currentPoint = null; // 当前位置

    /**
     * Marker images for the destination and for the user; addLocationMarker picks one by its isMe
     * flag.
     */
    private BitmapDescriptor hospitalIcon = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_mark);
    private BitmapDescriptor meIcon = BitmapDescriptorFactory.fromResource(R.drawable.m_base_ic_location_me);
    /**
     * Markers and points gathered by addLocationMarker until showMarkersWhenDone draws them in one
     * addOverlays call and builds the camera bounds from them.
     */
    private List<OverlayOptions> overlayOptions = new ArrayList<>();
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    // 等待地理编码和当前定位两个结果，计数为0时才添加标注并调整地图视野
    private AtomicInteger pendingCount = new AtomicInteger(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Map overlays are cleared before the MapView is destroyed, and the location listener is
        // removed so that no later callback reaches this finished activity.
        baiduMap.clear();

        mapView.onDestroy();
        LocationManager.getInstance().removeListener(this);
        geoCoder.destroy();
        super.onDestroy();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.m_base_activity_show_location_in_map);
    }

    @Override
    protected void initData() {
        super.initData();
        // The parameter must be a JSON object; if it does not parse, the exception is printed and
        // every field stays null, so the views show empty text and geocodeAddress later receives a
        // null city and address.
        String param = getParamValue(ADDRESS_EXTRA_KEY, true, "");
        try {
            JSONObject json = new JSONObject(param);
            hospitalName = json.optString("name");
            type = json.optString("type");
            // A missing city falls back to 厦门市 and a missing address to an empty string; optString
            // gives an empty string for a missing name or type.
            city = json.optString("city", "厦门市");
            address = json.optString("address", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onContentReady() {
        // 返回
        findView(R.id.iv_back).setOnClickListener(this);
        // 地图
        mapView = findView(R.id.m_base_map);
        baiduMap = mapView.getMap();
        // 地址信息
        hospitalNameView = findViewById(R.id.tv_hospital_name);
        distanceView = findViewById(R.id.tv_distance);
        locationInfoView = findViewById(R.id.tv_location_info);
        locationTypeView = findView(R.id.iv_location_type);

        hospitalNameView.setText(hospitalName);
        locationInfoView.setText(address);
        // The type string is matched exactly: "hosptal" gives the hospital icon, "drug" the
        // pharmacy icon, and any other value, including an empty one, the organization icon.
        if("hosptal".equals(type)){
            locationTypeView.setBackgroundResource(R.drawable.m_base_ic_location_hospital);
        } else if("drug".equals(type)){
            locationTypeView.setBackgroundResource(R.drawable.m_base_ic_location_pharmacy);
        } else {
            locationTypeView.setBackgroundResource(R.drawable.m_base_ic_location_organization);
        }

        // 地理编码，根据地址获取经纬度
        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The count drops before the result is checked, so a failed lookup still counts as
                // one of the two awaited results.
                LocationShowInfoActivity.this.pendingCount.getAndDecrement();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.show("未发现该地址,请核实后再查找");
                    // No marker is queued on failure, so this direct call lets the map draw the
                    // current-position marker alone if the location has already arrived;
                    // startPoint stays null and no distance is shown.
                    showMarkersWhenDone();
                    return;
                }
                startPoint = result.getLocation();
                addLocationMarker(startPoint.latitude, startPoint.longitude, false);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // Geocoding and location start only inside the permission callback, so the geocoder
        // listener must be set before this call.
        requestPermissionsAndLocate();
    }

    private void requestPermissionsAndLocate() {
        RxPermissions rxPermissions = new RxPermissions(this);
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // RxPermissions emits one Boolean for the whole set: if any permission is denied nothing
        // starts, pendingCount stays at 2 and the map shows no markers.
        rxPermissions.request(permissions).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onPermissionResult((Boolean) o);
            }

            public void onPermissionResult(Boolean granted) throws Exception {
                if (granted) {
                    // 全部均已授权
                    LocationManager.getInstance().addListener(LocationShowInfoActivity.this);
                    //启动定位服务
                    LocationService.getInstance().start();
                    // 进行地理编码，获取经纬度，由回调在编码成功后添加大头针
                    geocodeAddress(city, address);
                }
            }
        });
    }

    /**
     * Needs both points. For a distance of 850.456 m the label reads 距离您850.46米, and for 2400 m it
     * switches to kilometres and reads 距离您2.4公里.
     */
    private void showDistance() {
        if (startPoint == null || currentPoint == null) {
            return;
        }

        double distance = DistanceUtil.getDistance(startPoint, currentPoint);
        String distanceStr;
        if (distance < 1000) {
            distanceStr = String.format(Locale.getDefault(), "距离您%.2f米", distance);
        } else {
            distanceStr = String.format(Locale.getDefault(), "距离您%.1f公里", distance / 1000);
        }
        distanceView.setText(distanceStr);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 当地图定位监听到当前位置返回时
     */
    @Override
    public void onLocationReceived(BDLocation location) {
        // Each call counts down, records the current point and queues a "me" marker; drawing
        // happens only at the call that leaves the count at exactly zero.
        pendingCount.getAndDecrement();
        this.currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
        addLocationMarker(location.getLatitude(), location.getLongitude(), true);
    }

    @Override
    public void onLocationUnavailable() {

    }

    private void geocodeAddress(String city, String addressOrDetail) {
        geoCoder.geocode(new GeoCodeOption().city(city).address(addressOrDetail));
    }

    /**
     * Every point, destination or user, widens the bounds so the final camera fits both markers;
     * the marker is only queued here and appears when the second result arrives.
     */
    private void addLocationMarker(double latitude, double longitude, boolean isMe) {
        LatLng point = new LatLng(latitude, longitude);
        boundsBuilder.include(point);
        if (!isMe) {
            MarkerOptions option = new MarkerOptions().position(point).icon(hospitalIcon);
            overlayOptions.add(option);
        } else {
            MarkerOptions option = new MarkerOptions().position(point).icon(meIcon);
            overlayOptions.add(option);
        }
        showMarkersWhenDone();
    }

    /**
     * Once both results are in (a failed lookup counts), the queued markers are drawn and the
     * camera fits them.
     */
    private void showMarkersWhenDone() {
        // Whichever result arrives second triggers drawing; an earlier call finds a non-zero count
        // and does nothing.
        if (pendingCount.get() == 0) {
            baiduMap.addOverlays(overlayOptions);
            LatLngBounds bounds = boundsBuilder.build();
            // The fit area is shortened by half the navigation bar height: with a 96 px bar and a
            // 1600 px tall map, the bounds are fitted into the full width by 1552 px.
            int constant = DensityUtils.getNavBarHeight(this) / 2;
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.
                    newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight() - constant);
            baiduMap.animateMapStatus(statusUpdate);
            // Runs after both results are in so it can use both points; it still returns early if
            // the geocode failed.
            showDistance();
        }
    }
}
