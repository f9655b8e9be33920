/*
 * Walking navigation: binds the navigation view in north-up mode, asks for a walking route between
 * the start and end points once the SDK reports init success, and starts GPS navigation when a
 * route is found.
 */
package cn.melreza.app.location.navigation.acitivity;

import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;

@RouterTarget(
        desc = "步行导航",
        match = "/WalkingNavigation",
        tag = "WalkingNavigation"
)
public class WalkingNavigationActivity extends BaseNavigationActivity {
    @Override
    public void injectViews() {
        super.injectViews();
        mAMapNaviView = (AMapNaviView) bindView(cn.melreza.app.base.R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        // North-up keeps north at the top instead of turning the map with the direction of travel.
        mAMapNaviView.setNaviMode(AMapNaviView.NORTH_UP_MODE);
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
        mAMapNavi.calculateWalkRoute(startNaviLatLng, endNaviLatLng);
    }
}
