/*
 * A map screen that finds the device's position, marks it on a Baidu map and lists nearby points
 * of interest, so the user can pick one and return it to the caller. Once permissions are granted,
 * LocationReceiver gets each position fix, centres the map and starts a 200 m nearby search whose
 * pages fill poiItems, the list shared with LocationPoiAdapter. Typing in the search box replaces
 * that list with suggestion results instead. Tapping a row marks it, stores its coordinates and
 * recentres the map, and the confirm button sends the row at selectedIndex back as the activity
 * result. The map view and both search objects are released in onDestroy.
 */
package cn.melreza.app.location;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ExpandPanelHelper;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */
@RouterTarget(name = "/map", identity = "map", host = "地图页面")
public class LocationMapViewActivity extends BaseActivity implements View.OnClickListener,
        LocationPoiAdapter.OnItemClickListener, ExpandPanelHelper.OnExpandListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private MapView mapView;
    private RecyclerView poiRecyclerView;
    private EditText searchEditText;
    private ImageView searchClearButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView keyboardCancelButton;
    private ImageView downArrowButton;
    private RelativeLayout searchRelativeLayout;
    private LinearLayout searchLinearLayout;
    private RefreshLayout refreshLayout;

    private BaiduMap baiduMap;
    private LocationPoiAdapter poiAdapter;
    private LocationReceiver locationListener;
    private List<LocationPoiItem> poiItems;
    private boolean isListExpanded;
    /**
     * Index into poiItems of the row that confirm returns; it is reset to 0 whenever the list is
     * replaced.
     */
    private int selectedIndex;
    /**
     * Centre used by load-more searches. Each fix sets it and a row tap overwrites it, so later
     * pages are searched around the tapped row.
     */
    private double latitude;
    private double longitude;
    /**
     * Keyword for nearby searches, taken from the region tags of the last fix.
     */
    private String poiRegionTags;
    /**
     * Page number of the last nearby result as the search reports it; load more asks for the page
     * after it.
     */
    private int currentPage;
    private String searchKeyword;
    /**
     * Most recent fix, which supplies the city for suggestion searches.
     */
    private BDLocation lastLocation;

    private SuggestionSearch suggestionSearch = null;
    private PoiSearch poiSearch = null;
    /**
     * Marker bitmap loaded once and reused for every marker that showLocation draws.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

    @Override
    protected void initView() {
        setContentView(R.layout.m_base_activity_location_map_view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Binds the views. onCreate reads mapView right after super.onCreate, so these lookups must
     * already have run by then.
     */
    @Override
    protected void onContentReady() {
        mapView = (MapView) findView(R.id.m_base_map);
        poiRecyclerView = (RecyclerView) findView(R.id.m_base_map_poi);
        searchEditText = (EditText) findView(R.id.m_base_map_search);
        searchClearButton = (ImageView) findView(R.id.m_base_map_search_clear);
        confirmButton = (TextView) findView(R.id.m_base_map_confirm);
        cancelButton = (TextView) findView(R.id.m_base_map_cancel);
        keyboardCancelButton = (TextView) findView(R.id.m_base_map_key_board_cancel);
        downArrowButton = (ImageView) findView(R.id.m_base_map_down_arrow);
        searchRelativeLayout = (RelativeLayout) findView(R.id.m_base_map_search_RLayout);
        searchLinearLayout = (LinearLayout) findView(R.id.m_base_map_search_LLayout);
        refreshLayout = (RefreshLayout) findView(R.id.m_base_map_refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);

        baiduMap = mapView.getMap();
        locationListener = new LocationReceiver();

        // Starts the permission request; location fixes, and the searches they trigger, only
        // follow once the request reports success.
        requestPermissionsAndLocate();
        setupListeners();

        poiItems = new ArrayList<>();
        poiAdapter = new LocationPoiAdapter(poiItems);
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiRecyclerView.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(this);

        // Pull-to-refresh is off, so the only gesture left is pulling up to load the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Asks for the page after currentPage around the current centre. finishLoadMore
                // runs at once rather than when results arrive, and onGetPoiResult appends the
                // rows later.
                searchNearby(poiRegionTags, currentPage + 1, latitude, longitude);
                refreshLayout.finishLoadMore();
            }
        });

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * 申请存储和定位权限，授权后开始定位
     */
    private void requestPermissionsAndLocate() {

        // The RxPermissions request emits true only when all three permissions are granted; on
        // false nothing starts and the list stays empty.
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            LocationService.getInstance().registerListener(locationListener);
                            LocationService.getInstance().start();
                        }
                    }
                });
    }

    private void setupListeners() {
        searchClearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        keyboardCancelButton.setOnClickListener(this);
        downArrowButton.setOnClickListener(this);
        ExpandPanelHelper.setOnExpandListener(this, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a suggestion request with the trimmed text; emptying the box
                // only hides the clear button and keeps the current list.
                searchKeyword = s.toString().trim();
                if (StringUtils.isNotEmpty(searchKeyword)) {
                    searchClearButton.setVisibility(View.VISIBLE);
                    // Uses Beijing as the search city until the first fix arrives.
                    String cityName = lastLocation != null ? lastLocation.getCity() : "北京";
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(searchKeyword).city(cityName));
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles each fix: it stores the fix, centres the map and starts a fresh nearby search from
     * page 0, which clears the list when its results come back.
     */
    class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            lastLocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            showLocation(location.getLatitude(), location.getLongitude(), true);
            // The region tags are separated by ";" and are rewritten with "$" before being used as
            // the search keyword, so "a;b" becomes "a$b".
            poiRegionTags = location.getPoiRegion().getTags().replace(";", "$");
            searchNearby(poiRegionTags, 0, latitude, longitude);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Sets clicked on the tapped row only and clears it on all the others; the remove and add
        // at the same index leave the order and size unchanged.
        for (int i = 0; i < poiItems.size(); i++) {
            LocationPoiItem item = poiItems.get(i);
            if (i == position) {
                item.clicked = true;
            } else {
                item.clicked = false;
            }
            poiItems.remove(i);
            poiItems.add(i, item);
        }
        selectedIndex = position;
        poiAdapter.notifyDataSetChanged();
        LocationPoiItem item = poiItems.get(position);
        this.latitude = item.latitude;
        this.longitude = item.longitude;
        // The panel state decides how high the marker sits on screen, as set in showLocation.
        showLocation(item.latitude, item.longitude, isListExpanded);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.m_base_map_search_clear == id) {
            searchEditText.setText("");
        } else if (R.id.m_base_map_key_board_cancel == id) {
            HSAKeyBoardUtils.closeKeybord(searchEditText, this);
        } else if (R.id.m_base_map_cancel == id) {
            finish();
        } else if (R.id.m_base_map_confirm == id) {
            // Confirm does nothing while the list is empty. Otherwise the row at selectedIndex,
            // which is 0 unless a row was tapped, goes back under the extras address, cityName,
            // lat and lng.
            if (poiItems != null && poiItems.size() > 0) {
                LocationPoiItem item = poiItems.get(selectedIndex);
                Intent intent = new Intent();
                intent.putExtra("address", item.address);
                intent.putExtra("cityName", item.cityName);
                intent.putExtra("lat", item.latitude);
                intent.putExtra("lng", item.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (R.id.m_base_map_down_arrow == id) {
            HSAKeyBoardUtils.closeKeybord(searchEditText, this);
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // A null result or a null suggestion list leaves the current list as it is.
        if (result == null || result.getAllSuggestions() == null) {
            return;
        }
        poiItems.clear();
        selectedIndex = 0;
        for (SuggestionResult.SuggestionInfo info :
                result.getAllSuggestions()) {
            // Suggestions without a point are skipped, because a row needs coordinates to be shown
            // and returned.
            if (info.pt != null) {
                LocationPoiItem item = new LocationPoiItem();
                item.name = info.getKey();
                // A suggestion row's address is its city joined to its district, and its distance
                // is set to 0.
                item.address = info.getCity() + info.getDistrict();
                item.distance = 0;
                item.latitude = info.pt.latitude;
                item.longitude = info.pt.longitude;
                item.cityName = info.getCity();
                poiItems.add(item);
            }
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A not-found result turns off further loading and leaves the list unchanged.
        if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            List<PoiInfo> results = result.getAllPoi();
            if (results == null || results.isEmpty()) {
                return;
            }
            // Page 0 means a new search, so the old rows and the selection are dropped, while
            // higher pages append. For example, after page 0 gives 10 rows and page 1 gives 10,
            // the list holds 20.
            currentPage = result.getCurrentPageNum();
            if (currentPage == 0) {
                poiItems.clear();
                selectedIndex = 0;
            }
            for (int i = 0; i < results.size(); i++) {
                PoiInfo info = results.get(i);
                // Null entries are skipped, so a page can add fewer rows than it returned.
                if (info != null) {
                    LocationPoiItem item = new LocationPoiItem();
                    item.name = info.getName();
                    item.distance = info.getDistance();
                    item.address = info.getAddress();
                    item.latitude = info.getLocation().latitude;
                    item.longitude = info.getLocation().longitude;
                    item.cityName = info.getCity();
                    poiItems.add(item);
                }
            }
            poiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    /**
     * Expanding the list moves the search area up, to a 160 dp top margin with a 15 dp inner
     * margin; onCollapse restores 330 dp and 25 dp.
     */
    @Override
    public void onExpand(int position) {
        isListExpanded = true;
        keyboardCancelButton.setVisibility(View.VISIBLE);
        downArrowButton.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLinearLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(this, 160.0F);
        searchLinearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchRelativeLayout.getLayoutParams();
        searchParams.topMargin = DensityUtils.dp2px(this, 15.0F);
        searchRelativeLayout.setLayoutParams(searchParams);
    }

    @Override
    public void onCollapse(int position) {
        isListExpanded = false;
        keyboardCancelButton.setVisibility(View.GONE);
        downArrowButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLinearLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(this, 330.0F);
        searchLinearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchRelativeLayout.getLayoutParams();
        searchParams.topMargin = DensityUtils.dp2px(this, 25.0F);
        searchRelativeLayout.setLayoutParams(searchParams);
    }

    /**
     * The MapView gets the activity's lifecycle calls so it resumes, pauses and is destroyed
     * together with the screen.
     */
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
        super.onDestroy();
        // Stops fix delivery to this screen before the map and the search objects are destroyed.
        LocationService.getInstance().unregisterListener(locationListener);
        baiduMap.clear();
        mapView.onDestroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    private void searchNearby(String keyword, int pageNum, double lat, double lng) {
        // Searches within 200 m of the point, with scope set to 2 and 10 results per page, using
        // the derived tags as the keyword.
        poiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(lat, lng)).radius(200).scope(2).pageNum(pageNum).pageCapacity(10).keyword(keyword));
    }

    private void showLocation(double lat, double lng, boolean expanded) {
        // Clearing first means only the new marker is left on the map.
        baiduMap.clear();
        LatLng cenpt = new LatLng(lat, lng);
        MarkerOptions option = new MarkerOptions().position(cenpt).icon(markerIcon);
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(cenpt);
        builder.zoom(18f);
        int cenx = DensityUtils.getScreenWidth(this)/2;
        // The point is placed horizontally centred. For a screen 2000 px tall it sits 400 px from
        // the top when expanded is true and 500 px when false.
        int ceny = expanded?DensityUtils.getScreenHeight(this)/5:DensityUtils.getScreenHeight(this)/4;
        // targetScreen puts the point at (cenx, ceny) on screen rather than at the view's centre.
        builder.targetScreen(new Point(cenx, ceny));
        MapStatus mapStatus = builder.build();
        // Animates to the new status instead of jumping to it.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
