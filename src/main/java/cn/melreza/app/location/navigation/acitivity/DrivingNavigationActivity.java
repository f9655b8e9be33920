/*
 * Driving navigation: binds the navigation view with zero tilt, then on init success asks for a
 * drive route from one start to one end with no waypoints and starts GPS navigation once a route
 * is found. If strategyConvert throws, the route is requested with strategy 0.
 */
package cn.melreza.app.location.navigation.acitivity;

import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

@RouterTarget(
        desc = "驾车导航",
        match = "/DrivingNavigation",
        tag = "DrivingNavigation"
)
public class DrivingNavigationActivity extends BaseNavigationActivity {
    /**
     * calculateDriveRoute takes lists, so the start and end points are wrapped in one-element
     * lists.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    /**
     * Stays empty, so routes have no waypoints.
     */
    private List<NaviLatLng> mWayPointList = new ArrayList<>();

    @Override
    public void injectViews() {
        super.injectViews();
        // startNaviLatLng and endNaviLatLng must already be set by onCreate when this runs.
        sList.add(startNaviLatLng);
        eList.add(endNaviLatLng);
        mAMapNaviView = (AMapNaviView) bindView(cn.melreza.app.base.R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();
        // Tilt 0 draws the map flat rather than at an angle.
        naviViewOptions.setTilt(0);
        mAMapNaviView.setViewOptions(naviViewOptions);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);

        // Runs only after a route is calculated, so navigation never starts without one.
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // Kept as 0 if strategyConvert throws.
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }
}
