/*
 * Cycling navigation: binds the navigation view, asks for a ride route between the start and end
 * points once the SDK reports init success, and starts GPS navigation when a route is found.
 */
package cn.melreza.app.location.navigation.acitivity;

import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;

@RouterTarget(
        desc = "骑行导航",
        match = "/BikingNavigation",
        tag = "BikingNavigation"
)
public class BikingNavigationActivity extends BaseNavigationActivity {

    @Override
    public void injectViews() {
        super.injectViews();
        mAMapNaviView = (AMapNaviView) bindView(cn.melreza.app.base.R.id.navi_view);
        // The view must get savedInstanceState before other calls on it, and the base lifecycle
        // hooks rely on it being assigned here.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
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
        mAMapNavi.calculateRideRoute(startNaviLatLng, endNaviLatLng);
    }
}
