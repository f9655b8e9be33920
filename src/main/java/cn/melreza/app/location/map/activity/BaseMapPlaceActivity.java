/*
 * Shows nearby places as markers on an AMap map, paired with a horizontal card pager, and keeps
 * the two in sync in both directions. injectViews binds the views, starts the MapView, wires
 * search, the city filter and right-edge paging, then starts location updates. Each fix stores the
 * user's position and calls the subclass's onReceiveLocation; the subclass loads results and
 * passes them to setData, which appends them to the shared MapMarkerDataManager and redraws
 * markers. Swiping a card and tapping a marker both update lastSelectedMarker and the manager's
 * current position, so each handler can tell when the other has already done the work.
 */
package cn.melreza.app.location.map.activity;

import xiao.free.horizontalrefreshlayout.refreshhead.MaterialRefreshHeader;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.melreza.app.base.R;
import cn.melreza.app.baseui.adapter.HospitalAdapter;
import cn.melreza.app.bean.AdmdvsTreeBean;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.locate.LocationService;
import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.location.map.presenter.MapMarkerDataManager;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.dialog.AdmdvsTreeDialog;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.app.widget.empty.NoNetCallback;
import cn.melreza.app.widget.empty.TimeOutCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;

import java.util.ArrayList;
import java.util.List;

import request.AdmdvsTreeRequest;

import com.lxj.xpopup.XPopup;

import xiao.free.horizontalrefreshlayout.HorizontalRefreshLayout;

import xiao.free.horizontalrefreshlayout.RefreshCallBack;

/**
 * Abstract base: subclasses supply the layout, the two marker icons, the query in
 * searchByCondition, and what happens on a location fix and on back.
 */
public abstract class BaseMapPlaceActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 默认每次加载10条数据
     */
    public static final int DEF_PAGE_SIZE = 10;

    /**
     * 起始页 默认为第1页
     */
    public static final int DEF_FIRST_PAGE = 1;

    // 定义MapView对象
    protected MapView mapView;

    // 定义AMap对象
    protected AMap aMap;

    /**
     * 当前定位的城市编码
     */
    protected String currentAdCode;

    /**
     * 当前选择的城市
     */
    private AdmdvsTreeBean currentCity;

    /**
     * Pulling past the right edge loads the next page; the left-edge callback is empty.
     */
    private HorizontalRefreshLayout refreshLayout;

    /**
     * 地点卡片的ViewPager2
     */
    protected ViewPager2 vpHospital;

    /**
     * 定位回调
     */
    private LocationCallback locationCallback;

    /**
     * 地点卡片的适配器
     */
    protected HospitalAdapter hospitalAdapter;

    /**
     * Shows the located or chosen city's name; tapping it opens the region picker.
     */
    protected TextView tvFilterCity;

    // 保存savedInstanceState，创建MapView时需要使用
    private Bundle savedInstanceState;

    /**
     * Region tree, fetched the first time the picker is opened; null means it has not been loaded
     * yet.
     */
    private ArrayList<AdmdvsTreeBean> admdvsTreeBeans;

    /**
     * Built on first use and reused, so the selection listener is attached only once.
     */
    private AdmdvsTreeDialog admdvsTreeDialog;

    private ClearEditText etSearch;

    /**
     * 当前页码
     * 用于分页加载
     */
    protected int currentPage = DEF_FIRST_PAGE;

    /**
     * 总条数的返回值
     * 主要用于判断如果条数大于当前的已有的条数,才能让加载更多起作用
     */
    protected int total = 0;

    /**
     * Its text is set just before showInfoWindow is called, so it always shows the name of the
     * place being selected.
     */
    private InfoWindow infoWindow;

    /**
     * Holds every loaded place (the same list the card adapter displays), the marker options to
     * draw, their bounds and the current card position.
     */
    private final MapMarkerDataManager mapMarkerDataManager = new MapMarkerDataManager();

    /**
     * The marker currently drawn with the big icon; null when nothing is selected.
     */
    private Marker lastSelectedMarker = null;

    /**
     * 当前用户经纬度
     */
    protected double userLat;
    /**
     * Both coordinates are overwritten on every fix and used for re-centring and as the navigation
     * start; they stay 0.0 until the first fix arrives.
     */
    protected double userLng;

    /**
     * 当前的查询关键词
     */
    protected String currentSearchContent = "";

    /**
     * Only the first fix is kept, so back can restore the city the screen opened with.
     */
    protected AMapLocation firstLocation;

    /**
     * 显示的Marker集合
     */
    private final ArrayList<Marker> showMarkers = new ArrayList<>();

    /**
     * Tapping the body of a card opens details, the same as the tvMore button.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            BaseMapBean info = (BaseMapBean) hospitalAdapter.getData().get(position);
            clickItemMore(info);
        }
    };

    @LayoutRes
    public abstract int getLayoutId();

    @DrawableRes
    public abstract int getMapFlagBitmapResource();

    @DrawableRes
    public abstract int getMapFlagBigBitmapResource();

    /**
     * 判断是否处于首次加载状态
     */
    public abstract boolean isFirstInitState();

    /**
     * 点击详情
     */
    public abstract void clickItemMore(BaseMapBean itemBean);

    /**
     * 根据条件查询
     */
    public abstract void searchByCondition();

    /**
     * 接收定位成功
     */
    public abstract void onReceiveLocation(String adCode, double latitude, double longitude);

    /**
     * Called after back has reset the city, page, search text and card; the subclass reloads using
     * the first fix.
     */
    public abstract void onBackPressedWhenErrorState(AMapLocation location);

    @Override
    public Object attachLoadSir() {
        return bindView(R.id.clMapView);
    }

    @Override
    public void initLoadSir() {
        // No reload listener is registered, so the status views do not retry on tap.
        loadService = LoadSir.getDefault().register(attachLoadSir(), null);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        mapView = bindView(R.id.m_base_map);
        // MapView创建时必须调用
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Built-in zoom buttons are hidden; re-centring uses the my-location button instead.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        infoWindow = new InfoWindow();
        aMap.setInfoWindowAdapter(infoWindow);
        initStatusView();
        bindView(R.id.ivBack).setOnClickListener(this);
        etSearch = bindView(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        bindView(R.id.tvSearch).setOnClickListener(this);
        tvFilterCity = bindView(R.id.tvFilterCity);
        tvFilterCity.setOnClickListener(this);
        vpHospital = bindView(R.id.vp_hospital);
        // The adapter is backed directly by the manager's list, so notifyDataSetChanged after an
        // append is enough to show new cards.
        hospitalAdapter = new HospitalAdapter(mapMarkerDataManager.getAllData());
        hospitalAdapter.setOnItemChildClickListener(this);
        hospitalAdapter.setOnItemClickListener(itemClickListener);
        vpHospital.setAdapter(hospitalAdapter);
        // ViewPager2's first child is its internal RecyclerView; 25dp padding on each side with
        // clipToPadding off lets neighbouring cards show at the edges.
        RecyclerView innerRecyclerView = (RecyclerView) vpHospital.getChildAt(0);
        innerRecyclerView.setPadding(HSADisplayUtils.dip2px(this, 25), 0,
                HSADisplayUtils.dip2px(this, 25), 0);
        innerRecyclerView.setClipToPadding(false);
        // Keeps one page on each side laid out, so peeking cards are already drawn.
        vpHospital.setOffscreenPageLimit(1);
        // 加载pager监听事件
        vpHospital.registerOnPageChangeCallback(pageChangeCallback);
        // 初始化左右上拉刷新
        refreshLayout = findViewById(R.id.refresh);
        MaterialRefreshHeader loadMoreHeader = new MaterialRefreshHeader(1);
        refreshLayout.setRefreshHeader(loadMoreHeader, 1);
        // 添加上拉刷新监听
        refreshLayout.setRefreshCallback(new RefreshCallBack() {
            @Override
            public void onLeftRefreshing() {
            }

            @Override
            public void onRightRefreshing() {
                // Example: with total 25 and 20 cards loaded, the page goes from 2 to 3 and the
                // next query runs; at 25 a toast is shown instead. The subclass has to call
                // loadMoreCompleted when its query finishes.
                int size = hospitalAdapter.getData().size();
                // 处理没有更多数据的情况
                if (size >= total) {
                    HSAToastUtils.show("没有更多数据了");
                    loadMoreCompleted();
                } else {
                    currentPage++;
                    searchByCondition();
                }
            }
        });
        // 将地图定位到当前用户位置
        bindView(R.id.imbtn_my_location).setOnClickListener(this);
        // 返回列表模式
        bindView(R.id.tvPlaceList).setOnClickListener(this);
        // Marker icons are set up before location starts, so they already exist when the first
        // results are drawn.
        initMapConfig();
        initPermission();
    }

    /**
     * 判断是否为第一页
     */
    public boolean isFirstPage() {
        return currentPage == DEF_FIRST_PAGE;
    }

    /**
     * 完成 [加载更多] 操作
     */
    public void loadMoreCompleted() {
        // Returns quietly if called before injectViews has bound the layout.
        if (null == refreshLayout) {
            return;
        }
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            // Back goes through the dispatcher so the callback registered in onCreate decides
            // whether to reset or leave.
            OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
            dispatcher.onBackPressed();
        } else if (i == R.id.tvSearch) {
            doSearch();
        } else if (i == R.id.tvFilterCity) {
            showAdmdvsTreeDialog();
        } else if (i == R.id.imbtn_my_location) {
            showCurrentUseLocation();
        } else if (i == R.id.tvPlaceList) {
            // List mode is the screen underneath, so closing this one returns to it.
            finish();
        }
    }

    private void doSearch() {
        // The keyword is trimmed and may be empty; paging restarts at page 1 and the first card
        // before the query runs.
        currentSearchContent = etSearch.getText().toString().trim();
        currentPage = DEF_FIRST_PAGE;
        vpHospital.setCurrentItem(0, true);
        searchByCondition();
    }

    private void initMapConfig() {
        // 初始化目标的Marker的图标
        BitmapDescriptor targetBmp = BitmapDescriptorFactory.fromResource(getMapFlagBitmapResource());
        mapMarkerDataManager.setTargetBmp(targetBmp);
        BitmapDescriptor targetBigBmp = BitmapDescriptorFactory.fromResource(getMapFlagBigBitmapResource());
        mapMarkerDataManager.setTargetBigBmp(targetBigBmp);
        // 设置点击监听
        aMap.setOnMarkerClickListener(markerClickListener);
    }

    private void initStatusView() {
        setCallback(DataEmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                // Moves each status view's content 300 pixels down from the top of the map
                // container.
                view.setPadding(0, 300, 0, 0);
            }
        });
        setCallback(DataErrorCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                view.setPadding(0, 300, 0, 0);
            }
        });
        setCallback(TimeOutCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                view.setPadding(0, 300, 0, 0);
            }
        });
        setCallback(NoNetCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                view.setPadding(0, 300, 0, 0);
            }
        });
    }

    private void initPermission() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                updateLocation(aMapLocation);
            }

            @Override
            public void onPermissionDenied() {
                // Without location permission the screen cannot work, so it closes.
                finish();
            }
        };
        LocationService.startLocation(this, LocationRequestInfo.LocationScene.MAP.getValue(), locationCallback);
    }

    private void updateLocation(AMapLocation aMapLocation) {
        // Each later fix still updates the coordinates, ad code, city label and user marker, but
        // firstLocation is never replaced.
        if (firstLocation == null) {
            firstLocation = aMapLocation;
        }
        userLat = aMapLocation.getLatitude();
        userLng = aMapLocation.getLongitude();
        currentAdCode = aMapLocation.getAdCode();
        tvFilterCity.setText(aMapLocation.getCity());
        mapMarkerDataManager.createUserMarker(userLat, userLng);
        // The loading view is shown before handing off, so the subclass's query is expected to
        // hide it.
        showLoading();
        onReceiveLocation(currentAdCode, aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    /**
     * Reuses one TextView for every marker's pop-up; because getInfoWindow returns a view,
     * getInfoContents returning null is never needed.
     */
    public class InfoWindow implements AMap.InfoWindowAdapter {
        TextView textView = null;

        private String info;

        private InfoWindow() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            if (null == textView) {
                textView = new TextView(BaseMapPlaceActivity.this);
                textView.setBackgroundResource(R.drawable.m_base_map_pop);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Padding here is in pixels, not dp.
                textView.setPadding(10, 8, 10, 8);
            }
            textView.setText(info);
            return textView;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // With no data there is nothing to select.
            boolean empty = HSAListUtils.isEmpty(mapMarkerDataManager.getAllData());
            if (empty) {
                return;
            }
            // A position that already matches was set by the marker-click handler, so the work is
            // already done.
            if (position == mapMarkerDataManager.getCurrentPos()) {
                return;
            }
            if (lastSelectedMarker != null) {
                lastSelectedMarker.hideInfoWindow();
                scaleMarker(lastSelectedMarker, false);
                lastSelectedMarker = null;
            }
            BaseMapBean bean = mapMarkerDataManager.getAllData().get(position);
            // Looks for the selected place among the markers currently on the map by exact
            // coordinate match.
            for (int i = 0; i < showMarkers.size(); i++) {
                Marker marker = showMarkers.get(i);
                LatLng markerLatLng = marker.getPosition();
                boolean isSamePoint = isSamePoint(markerLatLng.longitude, markerLatLng.latitude,
                        bean.getLnt(), bean.getLat());
                if (isSamePoint) {
                    lastSelectedMarker = marker;
                    break;
                }
            }
            // The place is outside the window of drawn markers, so the map is cleared and the
            // manager builds a new window in the paging direction. Example: moving from card 5 to
            // card 4 gives isPrevious true.
            if (lastSelectedMarker == null) {
                showMarkers.clear();
                aMap.clear();
                // 判断是否向前翻页
                boolean isPrevious = position < mapMarkerDataManager.getCurrentPos();
                // 重新添加最新的Marker
                mapMarkerDataManager.appendNewMarker(isPrevious);
                // 添加新Marker到地图上
                ArrayList<Marker> markerArrayList = aMap.addMarkers(mapMarkerDataManager.getShowMarkerArrayList(), false);
                showMarkers.addAll(markerArrayList);
                // 禁用用户位置的Marker
                disableUserMarkerClick();
                for (int i = 0; i < showMarkers.size(); i++) {
                    Marker marker = showMarkers.get(i);
                    LatLng markerLatLng = marker.getPosition();
                    boolean isSamePoint = isSamePoint(markerLatLng.longitude, markerLatLng.latitude,
                            bean.getLnt(), bean.getLat());
                    if (isSamePoint) {
                        lastSelectedMarker = marker;
                        break;
                    }
                }
            }
            if (null != lastSelectedMarker) {
                // scaleMarker destroys the old marker, so the returned replacement must be kept.
                lastSelectedMarker = scaleMarker(lastSelectedMarker, true);
                infoWindow.setInfo(bean.getShowName());
                lastSelectedMarker.showInfoWindow();
            }
            mapMarkerDataManager.setCurrentPos(position);
            // 将地图移动到选中的地点
            CameraUpdate up = CameraUpdateFactory.newLatLng(new LatLng(bean.getLat(), bean.getLnt()));
            // The camera follows the card even when no matching marker was found.
            aMap.animateCamera(up);
        }
    };

    // 对marker标注点点击响应事件
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker == lastSelectedMarker) {
                // Tapping the selected marker again returns false, so the map applies its default
                // handling.
                return false;
            }
            // 取消Viewpager的页面滑动监听，防止滑动与点击事件冲突。
            vpHospital.unregisterOnPageChangeCallback(pageChangeCallback);
            // 如果上一个Marker存在，将恢复之
            if (lastSelectedMarker != null) {
                lastSelectedMarker.hideInfoWindow();
                scaleMarker(lastSelectedMarker, false);
                lastSelectedMarker = null;
            }
            // 当前的Marker作为选中Marker
            lastSelectedMarker = scaleMarker(marker, true);
            LatLng latLng = lastSelectedMarker.getPosition();
            List<BaseMapBean> allData = mapMarkerDataManager.getAllData();
            // If no place matches, the marker stays enlarged without a pop-up and the card does
            // not move.
            for (int i = 0; i < allData.size(); i++) {
                BaseMapBean itemBean = allData.get(i);
                if (isSamePoint(latLng.longitude, latLng.latitude,
                        itemBean.getLnt(), itemBean.getLat())) {
                    infoWindow.setInfo(itemBean.getShowName());
                    lastSelectedMarker.showInfoWindow();
                    vpHospital.setCurrentItem(i, true);
                    mapMarkerDataManager.setCurrentPos(i);
                    break;
                }
            }
            // 重新注册页面切换监听
            vpHospital.registerOnPageChangeCallback(pageChangeCallback);
            return true;
        }
    };

    /**
     * 禁用用户位置的Marker
     */
    private void disableUserMarkerClick() {
        if (HSAListUtils.isEmpty(showMarkers)) {
            return;
        }
        // The first drawn marker is taken to be the user's position marker, and it is made
        // unclickable so taps only select places.
        Marker marker = showMarkers.get(0);
        marker.setClickable(false);
    }

    /**
     * 缩放Marker的大小
     *
     * @param marker      原来的Marker
     * @param selected true表示选中的Marker，false表示恢复为普通状态Marker
     * @return 替换后的新Marker
     */
    public Marker scaleMarker(Marker marker, boolean selected) {
        int index = showMarkers.indexOf(marker);
        if (index < 0) {
            return marker;
        }
        MarkerOptions markerOptions = marker.getOptions();
        MarkerOptions bigMarkerOptions = new MarkerOptions()
                .position(markerOptions.getPosition())
                .icon(selected ?
                        mapMarkerDataManager.getTargetBigBmp() : mapMarkerDataManager.getTargetBmp());

        Marker markerNew = aMap.addMarker(bigMarkerOptions);
        // 替换为新的Marker，放在原来的位置
        showMarkers.set(index, markerNew);
        // 让旧Marker消失
        marker.remove();
        marker.destroy();
        return markerNew;
    }

    /**
     * Coordinates are compared with a 1e-12 degree tolerance, which is effectively exact: 116.4
     * against 116.4000000001 differ by 1e-10 and count as different. Note the argument order,
     * longitude before latitude.
     */
    public static boolean isSamePoint(double lng1, double lat1, double lng2, double lat2) {

        // Used to match markers to places because Marker objects are replaced whenever they are
        // scaled.
        double tol = 1E-12;
        return (Math.abs(lng1 - lng2) < tol) && (Math.abs(lat1 - lat2) < tol);
    }

    public void setData(List<? extends BaseMapBean> data, boolean isMarkVisibleRange) {
        // An empty page is ignored: earlier data and markers stay as they were.
        boolean empty = HSAListUtils.isEmpty(data);
        if (empty) {
            return;
        }
        mapMarkerDataManager.append(data, isMarkVisibleRange);
        hospitalAdapter.notifyDataSetChanged();
        // 重新添加Marker并调整可见范围
        if (isMarkVisibleRange) {
            showMarkers.clear();
            aMap.clear();
            ArrayList<Marker> markerArrayList = aMap.addMarkers(mapMarkerDataManager.getShowMarkerArrayList(), false);
            showMarkers.addAll(markerArrayList);
            disableUserMarkerClick();
            LatLngBounds bounds = mapMarkerDataManager.getLatLngBounds();
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            aMap.moveCamera(update);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for mapView.onCreate in injectViews.
        this.savedInstanceState = savedInstanceState;
        setContentView(getLayoutId());
        StatusBarUtils.setTranslucentForImageView(this, false);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        dispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 是否处于首次加载状态
                boolean isFirstState = isFirstInitState();
                // After a search or city change, back first returns to the initial state (first
                // fix's city, page 1, empty keyword, first card) instead of leaving.
                if (!isFirstState) {
                    showSuccessCallback();
                    currentCity = null;
                    // 恢复初始定位城市
                    currentAdCode = firstLocation.getAdCode();
                    tvFilterCity.setText(firstLocation.getCity());
                    currentPage = DEF_FIRST_PAGE;
                    etSearch.setText("");
                    vpHospital.setCurrentItem(0, true);
                    onBackPressedWhenErrorState(firstLocation);
                } else {
                    // Disabling this callback for one dispatch lets back fall through to the
                    // default handling, and re-enabling it keeps it active for later presses.
                    setEnabled(false);
                    dispatcher.onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Markers are cleared and the map destroyed before location stops, so no late fix works on
        // a torn-down map.
        showMarkers.clear();
        aMap.clear();
        mapView.onDestroy();
        vpHospital.unregisterOnPageChangeCallback(pageChangeCallback);
        LocationService.stopLocation(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Repeated fast taps are dropped so a route or detail screen is not opened twice.
        if (HSAClickUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.tvMore) {
            BaseMapBean info = (BaseMapBean) hospitalAdapter.getData().get(position);
            clickItemMore(info);
        } else if (id == R.id.btnRoute) {
            // The manager's list is the adapter's list, so the position refers to the same place
            // either way.
            BaseMapBean info = mapMarkerDataManager.getAllData().get(position);
            startNavigation(info);
        } else if (id == R.id.tvHospitalEnableVoucher) {
            ExtParams param = new ExtParams();
            param.putString("targetUrl", H5URlConstant.Home_H5Host + "/guide/certificate-introduce");
            Router.open(this, "native://webview/commonWeb", param);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs the activity's pause, resume and save events forwarded to it.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 将地图移动到当前用户位置
     */
    private void showCurrentUseLocation() {
        // Uses the most recent fix; before any fix this points at 0,0.
        CameraUpdate up = CameraUpdateFactory.newLatLng(new LatLng(userLat, userLng));
        aMap.animateCamera(up);
    }

    public void showAdmdvsTreeDialog() {
        // The first tap fetches the tree; on success this method is called again and the dialog
        // opens. On failure loading is simply hidden, so the next tap retries.
        if (null == admdvsTreeBeans) {
            requestAdmdvsTree();
            return;
        }
        if (admdvsTreeDialog == null) {
            admdvsTreeDialog = new AdmdvsTreeDialog(this, admdvsTreeBeans, new AdmdvsTreeDialog.OnAreaSelectedListener() {
                @Override
                public void onSelected(AdmdvsTreeBean data) {
                    currentCity = data;
                    // The chosen region's code replaces the located ad code, and paging restarts
                    // from the first card before searching.
                    currentAdCode = currentCity.getCode();
                    tvFilterCity.setText(data.getName());
                    currentPage = DEF_FIRST_PAGE;
                    vpHospital.setCurrentItem(0, true);
                    searchByCondition();
                }
            });
        }
        // A new popup wraps the same dialog instance on every tap.
        new XPopup.Builder(this)
                .asCustom(admdvsTreeDialog)
                .show();
    }

    private void requestAdmdvsTree() {
        showLoading();
        AdmdvsTreeRequest request = new AdmdvsTreeRequest();
        request.schedule(this, new ApiCallback<ArrayList<AdmdvsTreeBean>>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
            }

            @Override
            public void onSuccess(JsonObject result, ArrayList<AdmdvsTreeBean> data) {
                dismissLoading();
                admdvsTreeBeans = data;
                showAdmdvsTreeDialog();
            }
        });
    }

    /**
     * The route starts from the user's latest fix and ends at the place's coordinates, labelled
     * with its display name.
     */
    private void startNavigation(BaseMapBean endBean) {
        ExtParams param = new ExtParams();
        param.putString("EXTRA_END_ADDRESS", endBean.getShowName());
        param.putDouble("EXTRA_START_LAT", userLat);
        param.putDouble("EXTRA_START_LNT", userLng);
        param.putDouble("EXTRA_END_LAT", endBean.getLat());
        param.putDouble("EXTRA_END_LNT", endBean.getLnt());
        Router.open(this, "native://base/mapRoutePlanning", param);
    }

}
