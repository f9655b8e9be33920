/*
 * Plans and previews a trip between two coordinates passed in as extras, and lets the user pick
 * driving, cycling or walking before starting turn-by-turn navigation. injectMembers turns the
 * extras into map and search points, and injectViews sets up the map and the mode tabs, then
 * requests a driving route. Each tab click stores the mode in `way`, clears the map and asks
 * AMap's RouteSearch for a route without blocking. The shared listener draws the first path it
 * gets back and reframes the camera on both endpoints. The start button checks location service
 * and permissions, then routes to the navigation screen that matches `way`.
 */
package cn.melreza.app.location.map.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.locate.util.LocationServiceUtils;
import cn.melreza.app.location.navigation.overlay.DrivingRouteOverlay;
import cn.melreza.app.location.navigation.overlay.RideRouteOverlay;
import cn.melreza.app.location.navigation.overlay.WalkRouteOverlay;
import cn.melreza.app.location.navigation.util.AMapErrorUtil;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.PermissionManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

import dialog.TipDialog;

/**
 * The router opens this screen for the path /mapRoutePlanning; callers must supply the end address
 * and the four coordinate extras read in injectMembers.
 */
@RouterTarget(desc = "路径规划", match = "/mapRoutePlanning", tag = "mapRoutePlanning")
public class MapRoutePlanningActivity extends BaseActivity implements View.OnClickListener {
    private View flDriving;
    private View flCycling;
    private View flWalking;
    private TextView tvStartPoint;
    private TextView tvEndPoint;
    private TextView tvDriving;
    private TextView tvCycling;
    private TextView tvWalking;
    private ImageView ivCycling;
    private ImageView ivDriving;
    private ImageView ivWalking;
    private Button btnStartNavigation;
    private MapView mapView;
    /**
     * Kept because the MapView is created in injectViews, not here, and it still needs the saved
     * state.
     */
    private Bundle savedInstanceState;
    private AMap aMap;
    private String endAddress;
    private RouteSearch mSearch;
    /**
     * The LatLng pair is used for drawing, distance and camera bounds, while the LatLonPoint pair
     * below feeds the route search API.
     */
    private LatLng startLatLnt;
    private LatLng endLatLnt;
    private LatLonPoint endNode;
    private LatLonPoint startNode;
    /**
     * The raw doubles are kept so startNavigation can pass the same values to the navigation
     * screen under the same keys.
     */
    private double extraStartLat;
    private double extraStartLnt;
    private double extraEndLat;
    private double extraEndLnt;
    /**
     * Gets both endpoints once in injectMembers; showInCenter builds from it on every search
     * result.
     */
    private LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();


    /**
     * The current travel mode. It starts as Unknow so the first selectDrivingNavigation call is
     * not cut short by its same-mode guard.
     */
    @Way
    private int way = Way.Unknow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.m_base_activity_map_router_planning);
        ActionBarUtils.hideActionBar(this);
        configStatusBar();
    }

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
    public void onDestroy() {
        // Overlays are cleared while the map is still alive, before the MapView itself is
        // destroyed.
        aMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // injectViews shows endAddress and the searches use the points built here, so this method
        // has to run first.
        endAddress = bindExtra("EXTRA_END_ADDRESS", true, "");
        extraStartLat = bindExtra("EXTRA_START_LAT", true, 0D);
        extraStartLnt = bindExtra("EXTRA_START_LNT", true, 0D);

        extraEndLat = bindExtra("EXTRA_END_LAT", true, 0D);
        extraEndLnt = bindExtra("EXTRA_END_LNT", true, 0D);

        startLatLnt = new LatLng(extraStartLat, extraStartLnt);
        endLatLnt = new LatLng(extraEndLat, extraEndLnt);
        startNode = new LatLonPoint(extraStartLat, extraStartLnt);
        endNode = new LatLonPoint(extraEndLat, extraEndLnt);

        // Both endpoints go into the bounds whatever the route result, so showInCenter can always
        // frame them.
        latlngBuilder.include(startLatLnt).include(endLatLnt);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // 初始化地图显示模块
        mapView = bindView(R.id.m_base_map);
        // A MapView must be given the activity lifecycle by hand; onResume, onPause,
        // onSaveInstanceState and onDestroy pass the matching calls on.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        bindView(R.id.ivBack).setOnClickListener(this);
        tvStartPoint = bindView(R.id.tvStartPoint);
        tvEndPoint = bindView(R.id.tvEndPoint);
        tvStartPoint.setText("我的位置");
        tvEndPoint.setText(endAddress);

        flDriving = bindView(R.id.flDriving);
        flCycling = bindView(R.id.flCycling);
        flWalking = bindView(R.id.flWalking);
        tvDriving = bindView(R.id.tvDriving);
        tvCycling = bindView(R.id.tvCycling);
        tvWalking = bindView(R.id.tvWalking);
        ivDriving = bindView(R.id.ivDriving);
        ivCycling = bindView(R.id.ivCycling);
        ivWalking = bindView(R.id.ivWalking);
        flDriving.setOnClickListener(this);
        flCycling.setOnClickListener(this);
        flWalking.setOnClickListener(this);
        btnStartNavigation = bindView(R.id.btnStartNavigation);
        btnStartNavigation.setOnClickListener(this);
        // The RouteSearch constructor can throw. On failure the screen shows the message and
        // closes, returning before any mode is selected, so mSearch is never used while null.
        try {
            mSearch = new RouteSearch(this);
            mSearch.setRouteSearchListener(listener);
        } catch (AMapException e) {
            e.printStackTrace();
            HSAToastUtils.show(e.getErrorMessage());
            finish();
            return;
        }

        // Because `way` is still Unknow, this issues the first route query, so the screen opens on
        // driving.
        selectDrivingNavigation();

        // The disclaimer opens while the driving search is still running in the background.
        showDisclaimerDialog();

    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.flDriving) {
            selectDrivingNavigation();
        } else if (id == R.id.flCycling) {
            selectCyclingNavigation();
        } else if (id == R.id.flWalking) {
            selectWalkingNavigation();
        } else if (id == R.id.btnStartNavigation) {
            startNavigation();
        }
    }


    /**
     * Returns at once when driving is already the active tab, so clicking it again does not send a
     * second query.
     */
    private void selectDrivingNavigation() {
        if (way == Way.Driving)
            return;
        way = Way.Driving;
        selectButton(flDriving, tvDriving, ivDriving);
        clearSelectedButton(flCycling, tvCycling, ivCycling);
        clearSelectedButton(flWalking, tvWalking, ivWalking);
        aMap.clear();
        // Unlike the other modes, the button is enabled before any result arrives, and its label
        // is reset here.
        btnStartNavigation.setEnabled(true);
        btnStartNavigation.setText("开始导航");
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startNode, endNode);
        // Builds a driving query with strategy 1, no waypoints, no avoid areas and an empty
        // avoid-road name; the result arrives in listener.onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                1, null, null, "");
        showLoading();
        mSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Cycling searches only within range: past 100 km straight-line distance no query is sent and
     * the button stays disabled with a notice.
     */
    private void selectCyclingNavigation() {
        if (way == Way.Cycling)
            return;
        way = Way.Cycling;
        selectButton(flCycling, tvCycling, ivCycling);
        clearSelectedButton(flDriving, tvDriving, ivDriving);
        clearSelectedButton(flWalking, tvWalking, ivWalking);
        aMap.clear();
        if (isFarawayPlace()) {
            btnStartNavigation.setEnabled(false);
            btnStartNavigation.setText("骑行路程过长，建议采用其他出行方式");
        } else {
            // Disabled until onRideRouteSearched enables it again, so navigation can't start
            // before a route is shown.
            btnStartNavigation.setEnabled(false);
            showLoading();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startNode, endNode);
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
            mSearch.calculateRideRouteAsyn(query);
        }
    }

    /**
     * Same flow as cycling, with the same 100 km cutoff, but it sends a walking query.
     */
    private void selectWalkingNavigation() {
        if (way == Way.Walking)
            return;
        way = Way.Walking;
        selectButton(flWalking, tvWalking, ivWalking);
        clearSelectedButton(flDriving, tvDriving, ivDriving);
        clearSelectedButton(flCycling, tvCycling, ivCycling);
        aMap.clear();
        if (isFarawayPlace()) {
            btnStartNavigation.setEnabled(false);
            btnStartNavigation.setText("步行路程过长，建议采用其他出行方式");
        } else {
            // Disabled until onWalkRouteSearched enables it again.
            btnStartNavigation.setEnabled(false);
            showLoading();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startNode, endNode);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            mSearch.calculateWalkRouteAsyn(query);
        }
    }


    /**
     * The three used callbacks share one pattern: hide the loader, enable the button, draw the
     * first path or show a notice, then reframe. A null first path returns early, skipping
     * showInCenter.
     */
    private RouteSearch.OnRouteSearchListener listener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            dismissLoading();
            if (aMap == null) {
                return;
            }
            btnStartNavigation.setEnabled(true);
            // Drops whatever is on the map before the new route is drawn, so routes from earlier
            // searches don't pile up.
            aMap.clear();// 清理地图上的所有覆盖物
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        // Only the first path in the result is drawn; any other routes are
                        // ignored.
                        final DrivePath drivePath = result.getPaths()
                                .get(0);
                        if (drivePath == null) {
                            return;
                        }
                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                MapRoutePlanningActivity.this, aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                    } else {
                        HSAToastUtils.show("对不起，没有搜索到相关数据！");
                    }

                } else {
                    HSAToastUtils.show("对不起，没有搜索到相关数据！");
                }
            } else {
                // Any other code is passed to AMapErrorUtil, which shows the error for that code.
                AMapErrorUtil.showError(rCode);
            }
            // Runs after zoomToSpan and on the error and empty paths too, so the camera move that
            // runs last frames the two endpoints from latlngBuilder.
            showInCenter();
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int rCode) {
            dismissLoading();
            if (aMap == null) {
                return;
            }
            btnStartNavigation.setEnabled(true);
            // There is no clear here, so the map keeps only what remains after the clear in
            // selectCyclingNavigation.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        final RidePath ridePath = result.getPaths()
                                .get(0);
                        if (ridePath == null) {
                            return;
                        }
                        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                                MapRoutePlanningActivity.this, aMap, ridePath,
                                result.getStartPos(),
                                result.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.zoomToSpan();
                    } else {
                        HSAToastUtils.show("对不起，没有搜索到相关数据！");
                    }

                } else {
                    HSAToastUtils.show("对不起，没有搜索到相关数据！");
                }
            } else {
                AMapErrorUtil.showError(rCode);
            }
            showInCenter();
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
            dismissLoading();
            if (aMap == null) {
                return;
            }
            // Clears before drawing, as the driving callback does.
            aMap.clear();// 清理地图上的所有覆盖物
            btnStartNavigation.setEnabled(true);
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        final WalkPath walkPath = result.getPaths()
                                .get(0);
                        if (walkPath == null) {
                            return;
                        }
                        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                                MapRoutePlanningActivity.this, aMap, walkPath,
                                result.getStartPos(),
                                result.getTargetPos());
                        walkRouteOverlay.removeFromMap();
                        walkRouteOverlay.addToMap();
                        walkRouteOverlay.zoomToSpan();
                    } else {
                        HSAToastUtils.show("对不起，没有搜索到相关数据！");
                    }

                } else {
                    HSAToastUtils.show("对不起，没有搜索到相关数据！");
                }
            } else {
                AMapErrorUtil.showError(rCode);
            }
            showInCenter();
        }

        // No bus query is ever sent from this screen, so this callback is left empty.
        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        }
    };

    /**
     * Background resource 0 removes the highlight; the icon becomes INVISIBLE rather than GONE, so
     * the tab keeps its layout size.
     */
    private void clearSelectedButton(View flSelectButton, TextView tvSelectTxt, ImageView ivSelectImg) {
        flSelectButton.setBackgroundResource(0);
        ivSelectImg.setVisibility(View.INVISIBLE);
        tvSelectTxt.setTextColor(getResources().getColor(R.color.color_303133));
    }

    /**
     * Highlights the chosen tab: blue background, visible icon, white text. clearSelectedButton
     * undoes each step.
     */
    private void selectButton(View flSelectButton, TextView tvSelectTxt, ImageView ivSelectImg) {
        flSelectButton.setBackgroundResource(R.drawable.m_base_btn_bg_blue_enable);
        ivSelectImg.setVisibility(View.VISIBLE);
        tvSelectTxt.setTextColor(getResources().getColor(R.color.white));
    }

    // 直线距离超过100公里视为过远
    private boolean isFarawayPlace() {
        // calculateLineDistance gives metres, turned into kilometres here: 150000 m becomes 150.0,
        // which is over 100 and so too far, while exactly 100 km is not.
        double distance = AMapUtils.calculateLineDistance(startLatLnt, endLatLnt);
        distance /= 1000D;
        return distance > 100;
    }


    /**
     * A one-button notice that the service comes from a third party, shown once on each
     * injectViews call.
     */
    private void showDisclaimerDialog() {
        TipDialog.create(this, true, "免责声明",
                "本服务由第三方提供。相关服务和责任将由该第三方承担。如有问题请咨询该公司客服。", "知道了", true, null).show();
    }

    /**
     * Plain int constants used to tag `way`; the annotation only marks the field, and Unknow (-1)
     * is the state before any tab is chosen.
     */
    public @interface Way {
        int Driving = 0;
        int Cycling = 1;
        int Walking = 2;
        int Unknow = -1;
    }

    /**
     * Builds bounds from the two endpoints and animates the camera to fit them, keeping 250 pixels
     * of padding at the edges.
     */
    private void showInCenter() {
        LatLngBounds bounds = latlngBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250));
    }

    /**
     * Stops with a hint while the device location service is off; only then are fine and coarse
     * location permissions requested.
     */
    private void startNavigation() {
        if (!LocationServiceUtils.isOpenLocService()) {
            HSAToastUtils.show("请开启定位开关,定位更准");
            return;
        }
        // Both fine and coarse location are requested together; the routing below runs only if
        // every one of them is granted.
        String[] fPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        new PermissionManager(){
            @Override
            public void onGetAllPermissionSuc(List<String> grantedList) {
                HSALogUtils.d("RoutePlanning","都同意了");
                // Forwards the original extra values, not the LatLng objects, under the same keys
                // this screen reads.
                ExtParams extParams = new ExtParams();
                extParams.putDouble("EXTRA_START_LAT",extraStartLat);
                extParams.putDouble("EXTRA_START_LNT",extraStartLnt);
                extParams.putDouble("EXTRA_END_LAT",extraEndLat);
                extParams.putDouble("EXTRA_END_LNT",extraEndLnt);
                // The target screen follows `way`; if it were still Unknow none of the branches
                // match and nothing opens.
                if(way == Way.Driving){
                    Router.route(MapRoutePlanningActivity.this,
                            "native://base/DrivingNavigation",extParams);
                }else if(way == Way.Walking){
                    Router.route(MapRoutePlanningActivity.this,
                            "native://base/WalkingNavigation",extParams);
                }else if(way == Way.Cycling){
                    Router.route(MapRoutePlanningActivity.this,
                            "native://base/BikingNavigation",extParams);
                }
            }
            // A denial is ignored: no message, and the user stays on this screen.
            @Override
            public void onPermissionDenied(List<String> deniedList) {
            }
        }.getPermissionGroups(this,
                "国家医保服务平台APP需要获取位置权限，用于医保码服务的安全保障以及查询定点药店、医保机构等信息",
                fPermission);
    }

}
