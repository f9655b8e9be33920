/*
 * Lets the user pick an insured place in two steps: a province list fetched by
 * ProvinceListRequest, then the cities of a tapped province fetched by InsuredAreaRequest. Tapping
 * a city returns its name and codes to the caller through finishWithPlace. A located city is shown
 * at the top, taken from AppCache or from a fresh Baidu location fix after the runtime permission
 * request. It becomes tappable only when the first two characters of its code match a loaded
 * province code; otherwise the unavailable hint is shown. The provinces and cities lists are the
 * same instances the two adapters hold, so each load clears and refills them and then calls
 * setNewData, and the network callbacks rely on the adapters and views that onContentReady
 * assigns.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.request.InsuredAreaRequest;
import cn.melreza.app.evoucher.request.ProvinceListRequest;
import cn.melreza.app.evoucher.bean.CheckInsured;
import cn.melreza.app.evoucher.ui.adapter.CheckInsuredAdapter;
import cn.melreza.app.location.LocationService;
import cn.melreza.app.location.LocationFormatter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.CitySelector;
import cn.melreza.router.compiler.inject.RouterTarget;
import cn.melreza.router.util.LogUtil;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择参保地
 */
@RouterTarget(name = "/check_insured", group = "check_insured",host = "选择参保地")
public class CheckInsuredActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Requested one by one through RxPermissions; onPermissionResult acts only on the
     * coarse-location result, and the other two results pass through it without effect.
     */
    private static final String[] PERMISSIONS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    RecyclerView provinceList;
    RecyclerView cityList;
    CheckInsuredAdapter provinceAdapter;
    CheckInsuredAdapter cityAdapter;
    TextView provinceTab;
    TextView cityTab;
    TextView localLocationText;
    TextView localLocationIndexText;
    TextView obtainLocationText;
    TextView locationUselessText; //暂不支持服务提示语
    /**
     * Backing list of provinceAdapter; loadProvinces clears and refills this same instance, and
     * province click positions index into it.
     */
    List<CheckInsured> provinces = new ArrayList<CheckInsured>();
    /**
     * Backing list of cityAdapter, refilled by loadCities each time a province is tapped.
     */
    List<CheckInsured> cities = new ArrayList<CheckInsured>();
    /**
     * Written by switchTab: true once a province has been picked and the city tab is showing,
     * false while the province tab is active.
     */
    boolean cityTabSelected = false;
    /**
     * Located city, first copied from AppCache and replaced on each location fix; its city code is
     * matched against province codes by its leading characters.
     */
    CityLocation currentLocation;
    /**
     * Listener currently registered with LocationService; null until a coarse-location permission
     * is granted, and unregistered in onDestroy.
     */
    BDAbstractLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_insured_check);
        setupActionBar();
        initListeners();
        // Starts the province request at once; its callback fills provinces and, if a location is
        // already known, decides whether the located city can be tapped.
        loadProvinces();
    }

    private void setupActionBar() {
        String title = getString(R.string.m_voucher_title_check_voucher);
        ActionBarUtils.init(this,getSupportActionBar(),"", R.drawable.back2,title);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Builds both adapters over the shared lists, wires the two RecyclerViews and tabs, shows the
     * cached location and hooks the obtain-location text. Only the province adapter gets select
     * mode, which goes with the setSelectedPosition call made on a province click.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();

        provinceAdapter = new CheckInsuredAdapter(provinces);
        provinceAdapter.setSelectMode(true);
        cityAdapter = new CheckInsuredAdapter(cities);

        localLocationText = findViewById(R.id.tv_local_location);
        localLocationIndexText = findViewById(R.id.tv_local_location_index);
        obtainLocationText = findViewById(R.id.tv_obtain_location);
        locationUselessText = findViewById(R.id.tv_location_useless);
        provinceTab = findViewById(R.id.tv_check_province);
        cityTab = findViewById(R.id.tv_check_city);
        // The unavailable hint starts hidden; loadProvinces, checkCityInList or
        // matchLocatedProvince show it when the located code matches no entry.
        locationUselessText.setVisibility(View.GONE);


        provinceList = (RecyclerView) findView(R.id.rv_list_province);
        cityList = (RecyclerView) findView(R.id.rv_list_city);
        provinceList.setLayoutManager(new LinearLayoutManager(this));
        cityList.setLayoutManager(new LinearLayoutManager(this));
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        // Opens on the province tab, which also hides the city tab.
        switchTab(true);

        provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check skips a click whose position the list no longer has, for
                // example after a failed reload has cleared provinces.
                if(provinces != null && position < provinces.size()) {
                    // Requests the tapped province's cities, moves to the city tab and puts the
                    // province name on the province tab so it reads as the current choice.
                    loadCities(provinces.get(position).getName(),provinces.get(position).getCode());
                    switchTab(false);
                    provinceTab.setText(provinces.get(position).getName()); //修改省切换城市
                    provinceTab.setTextColor(Color.parseColor("#303133")); //强制切换字体颜色
                    provinceAdapter.setSelectedPosition(position);
                }
            }
        });

        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(cities != null && position < cities.size()) {
                    // Picking a city ends the screen with that city's name and code.
                    finishWithPlace(cities.get(position).getName(), cities.get(position).getCode());
                }
            }
        });

        provinceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the province tab re-sets the same provinces list and hides the
                // city tab; the city list keeps whatever it last loaded.
                provinceAdapter.setNewData(provinces);
                switchTab(true);
            }
        });

        // Location cached from an earlier fix; the labels are filled only when it carries a city
        // name, otherwise the layout's own text stays.
        currentLocation = AppCache.getInstance(this).getCityLocation();
        if(currentLocation != null && currentLocation.getCityName() != null) {
            localLocationText.setText("当前定位：");
            localLocationIndexText.setText(currentLocation.getCityName());
        }

        obtainLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });
    }

    private void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listener registered by onPermissionResult; the field is still null here if
        // location was never requested.
        LocationService.getInstance().unregisterListener(locationListener);
        super.onDestroy();
    }

    private void requestLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per entry of PERMISSIONS, so onPermissionResult runs
        // once for each of the three permissions on every tap.
        rxPermissions.requestEach(PERMISSIONS)
                .subscribe(permission -> onPermissionResult(permission));
    }

    /**
     * Called once for each requested permission; each granted coarse-location result registers a
     * listener in place of the previous one (the last is released at destroy) and starts the
     * service.
     */
    private void onPermissionResult(Permission permission)throws Exception {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)&&permission.granted) {
            LocationService.getInstance().unregisterListener(locationListener);
            locationListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    HSALogUtils.debug("LocationListener", LocationFormatter.format(location));
                    /** 缓存定位结果 */
                    AppCache.getInstance(CheckInsuredActivity.this).saveLocation(location);
                    // The service is stopped on the first fix received; another tap on the
                    // obtain-location text starts it again.
                    LocationService.getInstance().stop();
                    // A fresh CityLocation is built from the fix; its ad code becomes the city
                    // code that later matching reads by its leading characters.
                    currentLocation = new CityLocation();
                    currentLocation.setCityCode(location.getAdCode());
                    currentLocation.setCityName(location.getCity());
                    currentLocation.setDistrict(location.getDistrict());
                    if(currentLocation.getCityName() != null) {
                        localLocationText.setText("当前定位：");
                        localLocationIndexText.setText(currentLocation.getCityName());
                    }
                    // Re-checks the new city against provinces already loaded; if the province
                    // request has not finished yet, loadProvinces makes its own check when it
                    // does.
                    matchLocatedProvince();
                }
            };
            LocationService.getInstance().registerListener(locationListener);
            LocationService.getInstance().start();

        }
    }


    /**
     * Marks one tab active with bold text and the indicator drawable at its bottom and clears both
     * on the other tab; the city tab is hidden whenever the province tab is active.
     */
    private void switchTab(boolean isProvince) {
        if(isProvince) {
            cityTabSelected = false;
            cityTab.setVisibility(View.GONE);
            provinceTab.getPaint().setFakeBoldText(true);//粗体
            cityTab.getPaint().setFakeBoldText(false);//非粗体
            provinceTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.m_voucher_check_insured_index);
            cityTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        }else {
            cityTabSelected = true;
            cityTab.setVisibility(View.VISIBLE);
            provinceTab.getPaint().setFakeBoldText(false);
            cityTab.getPaint().setFakeBoldText(true);
            provinceTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            cityTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.m_voucher_check_insured_index);
        }
    }


    /**
     * 显示选择列表
     */
    public void loadProvinces() {
        ProvinceListRequest query = new ProvinceListRequest();
        query.execute(this, new ApiCallback<Map>() {
            @Override
            public void onSuccess(JsonObject result, Map map) {
                // Cleared before refilling so a repeat load does not append duplicates to the
                // shared list.
                provinces.clear();
                boolean autoPick = false;
                if (map != null && map.size() > 0) {
                    Set<Object> keys = map.keySet();
                    for (Object key : keys) {
                        // Each map entry becomes one CheckInsured built from the key and its value
                        // as strings; map order does not matter because the list is sorted by code
                        // below.
                        provinces.add(new CheckInsured(String.valueOf(key), map.get(String.valueOf(key)).toString()));
                        // Province match: both codes longer than four characters with equal first
                        // two characters, e.g. a located 110105 against key 110000 share 11 and
                        // match.
                        if(currentLocation != null && currentLocation.getCityCode() != null
                         && currentLocation.getCityCode().length() > 4
                         && key != null
                         && key.toString().length() > 4
                         && currentLocation.getCityCode().substring(0,2).equals(key.toString().substring(0,2))) {
                            autoPick = true;
                            locationUselessText.setVisibility(View.GONE);
                            // Once matched, tapping the located city ends the screen with the
                            // located name and code.
                            localLocationIndexText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishWithPlace(currentLocation.getCityName(), currentLocation.getCityCode());
                                }
                            });

                        }

                    }

                    // The hint is shown only when the map had entries and none matched; a null or
                    // empty map leaves it as it was.
                    if(!autoPick) {
                        //当地址不符合，显示为暂不可用
                        locationUselessText.setVisibility(View.VISIBLE);
                    }

                }

                // Provinces are ordered by their code strings with String.compareTo, so the order
                // is lexicographic, e.g. 110000 before 120000.
                Collections.sort(provinces, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        return compareByCode((CheckInsured) obj1,(CheckInsured) obj2);
                    }
                    public int compareByCode(CheckInsured m1, CheckInsured m2) {
                        if(m2 != null && m2.getCode() != null) {
                            if(m1 != null && m2.getCode() != null) {
                                return m1.getCode().compareTo(m2.getCode());
                            }
                            return -1;
                        }
                        return 1;
                    }
                });

                LogUtil.logDebug("mProvinces Size:" + provinces.size());
                provinceAdapter.setNewData(provinces);
            }

            @Override
            public void onFailure(Throwable exception) {
                // On failure the list is emptied instead of keeping stale entries, and the user is
                // told by a toast.
                super.onFailure(exception);
                HSAToastUtils.show("查询数据失败");
                provinces.clear();
                provinceAdapter.setNewData(provinces);

            }
        });
    }

    /**
     * 显示选择列表
     */
    public void loadCities(String pName, String pCode) {
        // The tapped province's name and code go into the request; each entry of the response map
        // becomes one city row.
        InsuredAreaRequest query = new InsuredAreaRequest(pName,pCode);
        query.execute(this, new ApiCallback<Map>() {

            @Override
            public void onSuccess(JsonObject result, Map map) {
                // Cleared first so the rows of a previously tapped province are not mixed in.
                cities.clear();

                if (map != null && map.size() > 0) {
                    Set<Object> keys = map.keySet();
                    for (Object key : keys) {
                        // Each value is cast to String here, where the province load uses
                        // toString.
                        cities.add(new CheckInsured(String.valueOf(key), (String)map.get(String.valueOf(key))));
                    }
                }

                Collections.sort(cities, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        return compareByCode((CheckInsured) obj1,(CheckInsured) obj2);
                    }
                    public int compareByCode(CheckInsured m1, CheckInsured m2) {
                        if(m2 != null && m2.getCode() != null) {
                            if(m1 != null && m2.getCode() != null) {
                                // Codes longer than four characters whose third and fourth
                                // characters are 99 sort ahead of all others, then codes compare
                                // as strings; e.g. 139900 comes before 130100, and 130100 before
                                // 130200.
                                boolean m1Top = m1.getCode().length() > 4 && "99".equals(m1.getCode().substring(2,4));
                                boolean m2Top = m2.getCode().length() > 4 && "99".equals(m2.getCode().substring(2,4));
                                if(m1Top != m2Top) {
                                    return m1Top ? -1 : 1; // 编码第3-4位为99的排在前面
                                }
                                return m1.getCode().compareTo(m2.getCode());
                            }
                            return -1;
                        }
                        return 1;
                    }
                });
                cityAdapter.setNewData(cities);
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                HSAToastUtils.show("查询数据失败");
                // A failed city load empties the city list and shows the same toast as the
                // province load.
                cities.clear();
                cityAdapter.setNewData(cities);

            }
        });
    }


    /**
     * 判断当前定位城市是否在列表内
     */
    public void checkCityInList(String pName, String pCode) {
        // Asks for the cities of the given province and checks whether the located city is among
        // them, matching the first four code characters instead of two, e.g. 130105 matches key
        // 130100 but not 130200.
        InsuredAreaRequest query = new InsuredAreaRequest(pName,pCode);
        query.execute(this, new ApiCallback<Map>() {

            @Override
            public void onSuccess(JsonObject result, Map map) {
                boolean autoPick = false;
                if (map != null && map.size() > 0) {
                    Set<Object> keys = map.keySet();

                    for (Object key : keys) {
                        if(currentLocation != null && currentLocation.getCityCode() != null
                                && currentLocation.getCityCode().length() > 4
                                && key != null
                                && key.toString().length() > 4
                                && currentLocation.getCityCode().substring(0,4).equals(key.toString().substring(0,4))) {
                            autoPick = true;
                        }
                    }
                    // Only a non-empty map changes the hint; an empty map or a failure leaves the
                    // hint and the click listener untouched.
                    if(!autoPick) {
                        //当地址不符合，显示为暂不可用
                        locationUselessText.setVisibility(View.VISIBLE);
                    }else {
                        locationUselessText.setVisibility(View.GONE);
                        localLocationIndexText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishWithPlace(currentLocation.getCityName(), currentLocation.getCityCode());
                            }
                        });

                    }
                }

            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                HSAToastUtils.show("查询数据失败");
            }
        });
    }

    /**
     * Hands the chosen place back: its name in CitySelector and, for the caller's result, its
     * name, province code and city code.
     */
    private void finishWithPlace(String cityName, String cityCode) {
        CitySelector.setSelectedCity(cityName);
        // The province code is the city code's first two characters plus four zeros, e.g. 130105
        // gives 130000; the city code must be at least two characters long or substring throws.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_SELECT_INSURED", cityName)
                .putExtra("EXTRA_SELECT_INSURED_PROVINCE_CODE", cityCode.substring(0, 2) + "0000")
                .putExtra("EXTRA_SELECT_INSURED_CITY_CODE", cityCode));
        finish();
    }

    /**
     * Recomputes whether the located city can be tapped against the loaded provinces, using the
     * same two-character match as loadProvinces.
     */
    private void matchLocatedProvince() {
        // The old click listener is dropped first, so a new location that matches nothing leaves
        // the city text without an action.
        localLocationIndexText.setOnClickListener(null);
        // With no provinces loaded yet the hint is left as it is; loadProvinces checks the
        // location itself when its response arrives.
        if (provinces.isEmpty()) {
            return;
        }
        boolean autoPick = false;
        String located = currentLocation.getCityCode();
        for (CheckInsured province : provinces) {
            String code = province.getCode();
            if (located != null && located.length() > 4 && code != null && code.length() > 4
                    && located.substring(0, 2).equals(code.substring(0, 2))) {
                autoPick = true;
            }
        }
        // The hint is hidden when any province matches and shown otherwise, so it always reflects
        // the latest fix.
        locationUselessText.setVisibility(autoPick ? View.GONE : View.VISIBLE);
        if (autoPick) {
            localLocationIndexText.setOnClickListener(v -> finishWithPlace(currentLocation.getCityName(), currentLocation.getCityCode()));
        }
    }
}
