/*
 * Shows the device's current position on an AMap map, lists nearby points of interest from a paged
 * keyword search, and lets the user replace that list with typed-text suggestions. Once a row is
 * picked, confirming returns the row's address, city and coordinates to the caller. injectViews
 * builds the map, list and listeners and then starts location. A successful fix centres the map,
 * drops a marker and searches page 0 with the fix's POI name. Both search listeners write into
 * mPoiList, the same list the adapter shows. Row clicks record mCurrentPosition, which confirm
 * reads.
 */
package cn.melreza.app.location.map.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.locate.LocationService;
import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.location.map.adapter.LocationPoiAdapter;
import cn.melreza.app.location.map.model.LocationPoiItem;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSASoftKeyBoardListener;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SystemBarUtil;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.RecycleViewDivider;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 地图
 */
@RouterTarget(desc = "地图页面", match = "/map", tag = "map")
public class LocationMapViewActivity extends BaseActivity implements LocationPoiAdapter.OnItemClickListener,
        View.OnClickListener, HSASoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Kept so injectViews can hand the saved state to the map view's onCreate.
     */
    private Bundle savedInstanceState;
    private LocationCallback locationCallback;
    private Inputtips inputTips;
    /**
     * Coordinates of the marker last placed, from either the location fix or a clicked row.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Null until the first successful fix; while null, POI search does nothing and text search
     * uses a fixed default city.
     */
    private AMapLocation mLocation;
    private AMap mAMap;
    private MapView mMapView;
    private RecyclerView mPoiRecycler;
    /**
     * The adapter holds this same instance, so it is only cleared and refilled in place, never
     * replaced.
     */
    private List<LocationPoiItem> mPoiList;
    private ClearEditText mSearchEt;
    private String mSearch;
    private TextView mConfirmTv;
    private ImageView mCancelIv;
    private TextView mKeyBoardCancelTv;
    private ImageView mDownArrowIv;
    private LocationPoiAdapter mPoiAdapter;
    private PoiSearch poiSearch;
    private String mPoiSearchKeyWord;
    /**
     * Page number of the last non-empty POI result; load-more requests this plus one.
     */
    private int mPoiSearchPageNum;
    private RefreshLayout mRefreshLayout;
    /**
     * Index of the selected row, -1 meaning none; reset to -1 whenever the list is cleared, so
     * confirm cannot read a stale row.
     */
    private int mCurrentPosition = -1;
    /**
     * True while the list is being rebuilt; the recycler's touch listener consumes touches during
     * that time.
     */
    private boolean mIsRefreshing = false;
    private Guideline guide;
    private LinearLayout mSearchLLayout;
    private View mSearchRLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.m_base_activity_location_map_view);
        // Custom status bar
        SystemBarUtil.setTranslucentForImageView(this, false);
    }

    /**
     * 初始化定位权限管理
     */
    private void initPermission() {
        // Location start shows a loading indicator, and failure dismisses it. Success hands the
        // fix to updateMapLocation, which dismisses it too.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationStart() {
                super.onLocationStart();
                // Matched by dismissLoading in updateMapLocation on a successful location, or in
                // onLocationFailure.
                showLoading();
            }

            @Override
            public void onLocationFailure() {
                super.onLocationFailure();
                dismissLoading();
            }

            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                super.onLocationSuccess(aMapLocation);
                updateMapLocation(aMapLocation);
            }
        };
        // 开启地图定位
        LocationService.startLocation(this, LocationRequestInfo.LocationScene.MAP.getValue(), locationCallback);
    }


    /**
     * 放置标记
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void showMark(double latitude, double longitude) {
        // Clearing first removes the previous marker, so the map shows at most the marker added
        // here.
        mAMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));

        mAMap.addMarker(markerOptions);
        // newLatLng only re-centres and keeps the current zoom, and the move is animated over 250
        // ms.
        CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
        // 添加动画效果
        mAMap.animateCamera(update, 250L, null);
    }

    /**
     * @param keyWord 搜索条件
     */
    private void startPoiSearch(String keyWord, int pageNum) {
        // The search's city code comes from the fix, so nothing is searched before one arrives.
        if (mLocation == null) {
            return;
        }
        // The empty second argument leaves the POI type unrestricted; results are limited to the
        // fix's city code.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", mLocation.getCityCode());
        // 每页多少条
        query.setPageSize(10);
        // 设置查询页码
        query.setPageNum(pageNum);
        // One PoiSearch is created and then reused with each new query. If the constructor throws,
        // the field stays null and the next call tries again.
        if (poiSearch == null) {
            try {
                poiSearch = new PoiSearch(this, query);
            } catch (AMapException e) {
                e.printStackTrace();
                return;
            }
            poiSearch.setOnPoiSearchListener(poiSearchListener);
        } else {
            poiSearch.setQuery(query);
        }

        // 搜索poi的结果
        poiSearch.searchPOIAsyn();
    }

    /**
     * Handles every POI page. For example, page 0 replaces the rows and stores 0; load-more then
     * asks for 1, which is appended and stored, and the next load-more asks for 2.
     */
    private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            // 解析result获取POI信息
            if (AMapException.CODE_AMAP_SUCCESS != rCode) {
                // On an error code, load-more is turned off so the user cannot keep requesting
                // pages that fail.
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            mRefreshLayout.setEnableLoadMore(true);
            List<PoiItem> pois = poiResult.getPois();
            // An empty page returns before the page number is stored, so a later load-more asks
            // for the same page again.
            if (HSAListUtils.isEmpty(pois)) {
                return;
            }
            // The page just returned is stored; the next load-more asks for this value plus one.
            mPoiSearchPageNum = poiResult.getQuery().getPageNum();
            // Only page 0 clears the list first; any other result is appended to the
            // rows already shown.
            if (mPoiSearchPageNum == 0) {
                // Page 0 is a fresh search: touches are blocked, the rows are dropped and any
                // selection is cleared.
                mIsRefreshing = true;
                mPoiList.clear();
                mCurrentPosition = -1;
            }

            // Null items are skipped, so list indexes need not match result indexes.
            for (int i = 0; i < pois.size(); i++) {
                PoiItem poiItem = pois.get(i);
                if (poiItem != null) {
                    LocationPoiItem mLocationPoiItem = new LocationPoiItem();
                    mLocationPoiItem.name = poiItem.getTitle();
                    mLocationPoiItem.distance = poiItem.getDistance();
                    mLocationPoiItem.address = poiItem.getSnippet();
                    mLocationPoiItem.latitude = poiItem.getLatLonPoint().getLatitude();
                    mLocationPoiItem.longitude = poiItem.getLatLonPoint().getLongitude();
                    mLocationPoiItem.cityName = poiItem.getCityName();
                    mPoiList.add(mLocationPoiItem);
                }
            }
            if (mPoiAdapter != null) {
                mPoiAdapter.notifyDataSetChanged();
            }
            // Rows are complete again, so list touches are accepted again.
            mIsRefreshing = false;
        }


        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    };

    /* 输入提示 */
    private void startSearch(String keyWord, String city) {
        // City limiting keeps suggestions inside the given city.
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyWord, city);
        inputtipsQuery.setCityLimit(true);
        // Same reuse pattern as the POI search: one Inputtips instance, with its query swapped on
        // later calls.
        if (inputTips == null) {
            inputTips = new Inputtips(this, inputtipsQuery);
            inputTips.setInputtipsListener(inputTipsListener);
        } else {
            inputTips.setQuery(inputtipsQuery);
        }

        inputTips.requestInputtipsAsyn();
    }

    /**
     * 更新定位
     *
     * @param location 定位信息
     */
    private void updateMapLocation(AMapLocation location) {
        // Ends the loading indicator shown in onLocationStart.
        dismissLoading();
        mLocation = location;
        mLatitude = mLocation.getLatitude();
        mLongitude = mLocation.getLongitude();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        // The camera jumps at once to zoom 14 with no tilt or bearing, and showMark then animates
        // to the same centre.
        float zoom = 14;
        CameraPosition mCameraPosition = new CameraPosition(latLng, zoom, 0, 0);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(mCameraPosition);
        mAMap.moveCamera(update);
        showMark(location.getLatitude(), location.getLongitude());
        // The fix's POI name becomes the keyword, so the first list shows places matching it near
        // the user.
        mPoiSearchKeyWord = location.getPoiName();
        startPoiSearch(mPoiSearchKeyWord, 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it; onPause and
        // onSaveInstanceState below do the same.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        // Map and location listener are released before the activity's own teardown.
        mAMap.clear();
        mMapView.onDestroy();
        LocationService.stopLocation(locationCallback);
        super.onDestroy();
    }

    @Override
    public void injectViews() {
        // Map setup has to come first, because the location flow started at the end of this method
        // draws on mAMap.
        mMapView = (MapView) bindView(R.id.m_base_map);
        // 必须要重写此生命周期
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // 隐藏缩放按钮
        UiSettings uiSettings = mAMap.getUiSettings();
        // Zoom buttons are hidden; gestures still zoom.
        uiSettings.setZoomControlsEnabled(false);
        mPoiRecycler = (RecyclerView) bindView(R.id.m_base_map_poi);
        // 搜索输入框
        mSearchEt = (ClearEditText) bindView(R.id.m_base_map_search);
        mConfirmTv = (TextView) bindView(R.id.m_base_map_confirm);
        mCancelIv = (ImageView) bindView(R.id.m_base_map_cancel);
        mKeyBoardCancelTv = (TextView) bindView(R.id.m_base_map_key_board_cancel);
        mDownArrowIv = (ImageView) bindView(R.id.m_base_map_down_arrow);
        mSearchRLayout = bindView(R.id.m_base_map_search_RLayout);
        mSearchLLayout = (LinearLayout) bindView(R.id.m_base_map_search_LLayout);
        mRefreshLayout = (RefreshLayout) bindView(R.id.m_base_map_refresh);
        // 点击事件设置
        mCancelIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mKeyBoardCancelTv.setOnClickListener(this);
        mDownArrowIv.setOnClickListener(this);
        // 设置软键盘显示监听事件
        HSASoftKeyBoardListener.setListener(this, this);
        // 搜索输入框监听事件
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable searchEditable) {
                // Suggestions are requested on every edit of non-blank trimmed text; clearing the
                // box leaves the current rows as they are.
                mSearch = searchEditable.toString().trim();
                if (HSAStringUtils.isNotNull(mSearch)) {
                    // Fixed default city, used until a fix supplies the real one.
                    String city = "北京";
                    if (mLocation != null) {
                        city = mLocation.getCity();
                    }
                    startSearch(mSearch, city);
                }
            }
        });
        // Created before the adapter so both refer to one list.
        mPoiList = new ArrayList<>();
        mPoiAdapter = new LocationPoiAdapter(mPoiList);
        mPoiRecycler.setLayoutManager(new LinearLayoutManager(this));
        // A divider 1 dp thick is drawn between rows.
        mPoiRecycler.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, HSADisplayUtils.dip2px(this, 1),
                Color.parseColor("#CECECE")));
        mPoiRecycler.setAdapter(mPoiAdapter);
        mPoiAdapter.setOnItemClickListener(this);
        // 标记设置刷新不可用
        mRefreshLayout.setEnableRefresh(false);
        // 设置上拉加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // finishLoadMore is called straight after the request is sent, not when results
                // arrive.
                startPoiSearch(mPoiSearchKeyWord, mPoiSearchPageNum + 1);
                // 关闭加载
                mRefreshLayout.finishLoadMore();
            }
        });
        // 开始定位
        initPermission();

        // 列表数据刷新时拦截触摸事件
        mPoiRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list ignores input while mIsRefreshing
                // is set.
                return mIsRefreshing;
            }
        });

        guide = (Guideline) bindView(R.id.guide);
    }

    /**
     * Puts typed-text suggestions in place of the current rows. Empty results return before
     * anything changes, so the previous rows stay.
     */
    private Inputtips.InputtipsListener inputTipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            if (HSAListUtils.isEmpty(list)) {
                return;
            }
            mIsRefreshing = true;
            mPoiList.clear();
            mCurrentPosition = -1;
            for (Tip tip : list) {
                // Suggestions without a point cannot be marked on the map, so they are left out.
                if (tip.getPoint() == null) {
                    continue;
                }
                LocationPoiItem item = new LocationPoiItem();
                item.name = tip.getName();
                item.address = tip.getAddress();
                // Suggestions carry no distance, so 0 is stored.
                item.distance = 0;
                item.latitude = tip.getPoint().getLatitude();
                item.longitude = tip.getPoint().getLongitude();
                item.cityName = tip.getAdcode();
                mPoiList.add(item);
            }
            if (mPoiAdapter != null) {
                mPoiAdapter.notifyDataSetChanged();
            }
            mIsRefreshing = false;
        }
    };

    /**
     * Marks exactly one row as clicked, for the adapter to render, and moves the marker there.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (mPoiList == null || mPoiList.size() <= 0) {
            return;
        }

        // Every row's flag is rewritten, which clears the flag on the previously selected row.
        for (int i = 0; i < mPoiList.size(); i++) {
            LocationPoiItem item = mPoiList.get(i);
            if (item != null) {
                if (i == position) {
                    item.clicked = true;
                } else {
                    item.clicked = false;
                }
                mPoiList.set(i, item);
            }
        }
        // This index is what confirm later reads.
        mCurrentPosition = position;
        if (mPoiAdapter != null) {
            mPoiAdapter.notifyDataSetChanged();
        }
        // Bound check before reading the row; for example, position 3 in a 2-row list sets the
        // selection but moves no marker.
        if (mPoiList.size() > position) {
            LocationPoiItem item = mPoiList.get(position);
            if (item != null) {
                mLatitude = item.latitude;
                mLongitude = item.longitude;
                showMark(mLatitude, mLongitude);
            }
        }
    }

    @Override
    public void injectMembers() {
        // Adds nothing to the base class behaviour.
        super.injectMembers();
    }

    @Override
    public void onClick(View v) {
        // The cancel-text and down-arrow buttons both just close the keyboard; the cancel icon
        // finishes with no result.
        int id = v.getId();
        if (id == R.id.m_base_map_key_board_cancel) {
            // 关闭软键盘
            HSAKeyBoardUtils.closeKeybord(mSearchEt, LocationMapViewActivity.this);
        } else if (id == R.id.m_base_map_cancel) {
            // 取消
            finish();
        } else if (id == R.id.m_base_map_confirm) {
            // 确认
            if (mCurrentPosition < 0) {
                // Confirm with nothing selected only shows a prompt toast and stays on the page.
                HSAToastUtils.show("请选择地址");
                return;
            }

            // The selected row is returned with RESULT_OK under the extras address, cityName, lat
            // and lng.
            if (!HSAListUtils.isEmpty(mPoiList) && mPoiList.size() > mCurrentPosition) {
                LocationPoiItem locationPoiItem = mPoiList.get(mCurrentPosition);
                Intent intent = new Intent();
                intent.putExtra("address", locationPoiItem.address);
                intent.putExtra("cityName", locationPoiItem.cityName);
                intent.putExtra("lat", locationPoiItem.latitude);
                intent.putExtra("lng", locationPoiItem.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.m_base_map_down_arrow) {
            // 关闭软键盘
            HSAKeyBoardUtils.closeKeybord(mSearchEt, LocationMapViewActivity.this);
        }
    }

    @Override
    public void keyBoardShow(int i) {
        // While the keyboard is up, the close controls appear and the guideline moves to 40% of
        // its parent, up from the 60% set in keyBoardHide.
        mKeyBoardCancelTv.setVisibility(View.VISIBLE);
        mDownArrowIv.setVisibility(View.VISIBLE);
        guide.setGuidelinePercent(0.4f);
    }

    @Override
    public void keyBoardHide(int i) {
        mKeyBoardCancelTv.setVisibility(View.GONE);
        mDownArrowIv.setVisibility(View.GONE);
        guide.setGuidelinePercent(0.6f);
    }
}
