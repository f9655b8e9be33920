/*
 * Base screen for turn-by-turn navigation with the AMap navigation SDK. onCreate gets the AMapNavi
 * instance, registers this activity as its navigation and parallel-road listener, turns on
 * built-in voice and sets the emulator speed, then builds start and end points from intent extras
 * before setting the layout. Subclasses must assign mAMapNaviView and hand it savedInstanceState,
 * because the pause, resume and destroy hooks call it with no null check. Subclasses start route
 * calculation in onInitNaviSuccess and start navigation in onCalculateRouteSuccess; most other
 * callbacks here do nothing, and a cancelled navigation closes the screen.
 */
package cn.melreza.app.location.navigation.acitivity;

import android.os.Bundle;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.navigation.tts.TTSController;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

public abstract class BaseNavigationActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {
    private final static String TAG = "BaseNavigationActivity";
    //Navi
    protected AMapNavi mAMapNavi;
    /**
     * Assigned by subclasses when they bind views; it must be non-null before onPause, onResume or
     * onDestroy run.
     */
    protected AMapNaviView mAMapNaviView;
    /**
     * Kept so subclasses can pass it to mAMapNaviView.onCreate when they bind the view.
     */
    protected Bundle savedInstanceState;
    protected TTSController mTtsManager;
    /**
     * Built in onCreate from the four coordinate extras; subclasses read both points in
     * onInitNaviSuccess and the driving screen also in injectViews.
     */
    protected NaviLatLng startNaviLatLng;
    protected NaviLatLng endNaviLatLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // On an AMapException the stack trace is printed, the init-failure toast is shown and the
            // screen still opens, with mAMapNavi possibly null or only partly configured.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            // Registering here routes SDK events such as init success and route results to the
            // overrides in this class and its subclasses.
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.addParallelRoadListener(this);
            //是否使用内部语音播报，false使用系统朗读，true使用内部语音插件
            mAMapNavi.setUseInnerVoice(true, true);
            //设置模拟导航的行车速度
            mAMapNavi.setEmulatorNaviSpeed(75);
        } catch (AMapException e) {
            e.printStackTrace();
            onInitNaviFailure();
        }

        // Stored before setContentView so it is set by the time subclasses pass it to the
        // navigation view.
        this.savedInstanceState = savedInstanceState;
        double startLat = bindExtra("EXTRA_START_LAT", true, 0d);
        double startLnt = bindExtra("EXTRA_START_LNT", true, 0d);
        double endLat = bindExtra("EXTRA_END_LAT", true, 0d);
        double endLnt = bindExtra("EXTRA_END_LNT", true, 0d);
        startNaviLatLng = new NaviLatLng(startLat, startLnt);
        endNaviLatLng = new NaviLatLng(endLat, endLnt);
        // The layout must contain the navi_view that subclasses bind.
        setContentView(cn.melreza.app.base.R.layout.m_base_activity_basic_navi);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called before the null check below, so it runs even when navigation init failed.
        mAMapNaviView.onDestroy();

        // The guard covers the case where getInstance threw and mAMapNavi stayed null.
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            // Navigation is stopped first, then the shared AMapNavi instance is released.
            AMapNavi.destroy();
        }
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onInitNaviFailure() {
        HSAToastUtils.showBottom("导航初始化失败,请退出重试!");
    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviCancel() {
        // Cancelling navigation closes the screen.
        finish();
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * 导航页面加载完成时会执行的回调函数
     */
    @Override
    public void onNaviViewLoaded() {
        HSALogUtils.d(TAG, "导航页面加载成功");
        HSALogUtils.d(TAG, "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    /**
     * 实现AMapNaviViewListener的onNaviSetting()，
     * 当点击导航界面中的设置按钮时，会执行此回调。
     */
    @Override
    public void onNaviSetting() {

    }

    /**
     * 实现AMapNaviViewListener的onNaviBackClick()，
     * 当点击导航界面中的返回按钮时，会执行此回调。
     */
    @Override
    public boolean onNaviBackClick() {
        // Returning false does not consume the back click.
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    /**
     * 实现AMapNaviViewListener的onScanViewButtonClick()，
     * 当点击导航界面中的全览按钮时，会调用此回调。
     */
    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the navigation view, which subclasses must have bound by now.
        mAMapNaviView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the navigation view, which subclasses must have bound by now.
        mAMapNaviView.onResume();
    }

    /**
     * 车道信息回调
     */
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Failures are reported through the AMapCalcRouteResult overload below.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    /**
     * Subclasses start navigation in the AMapCalcRouteResult overload instead.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        // Elevated flag 1 means on the elevated road and 2 below it; any other value shows
        // nothing.
        if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            HSAToastUtils.showBottom("当前在高架上");
            HSALogUtils.d(TAG, "当前在高架上");
        } else if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            HSAToastUtils.showBottom("当前在高架下");
            HSALogUtils.d(TAG, "当前在高架下");
        }
        // Checked separately from the elevated flag, so one update can show two toasts.
        if (parallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            HSAToastUtils.showBottom("当前在主路");
            HSALogUtils.d(TAG, "当前在主路");
        } else if (parallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            HSAToastUtils.showBottom("当前在辅路");
            HSALogUtils.d(TAG, "当前在辅路");
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Logs the error code and description, then shows the error detail and description in a
        // toast.
        HSALogUtils.e(TAG, "--------------------------------------------");
        HSALogUtils.i(TAG, "路线计算失败：错误码=" + aMapCalcRouteResult.getErrorCode()
                + ",Error Message= " + aMapCalcRouteResult.getErrorDescription());
        HSALogUtils.i(TAG, "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        HSALogUtils.e(TAG, "--------------------------------------------");
        HSAToastUtils.showBottom("errorInfo：" + aMapCalcRouteResult.getErrorDetail() + ", Message：" + aMapCalcRouteResult.getErrorDescription());
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    /**
     * Left empty; subclasses call it first and then start GPS navigation.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }
}
