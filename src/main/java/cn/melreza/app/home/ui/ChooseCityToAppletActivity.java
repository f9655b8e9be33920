/*
 * Shows the insurance applets available for the quick function in quickType and opens the one the
 * user picks through the uniapp splash route. injectMembers reads quickType and the user's insured
 * organisations. injectViews binds the views and the flex list, and injectContentView builds the
 * main list, starts location and requests the list. When the list arrives it fills the main list,
 * then highlightLocation and filterCbdList match entries by the first three characters of their
 * area code. The located adcode is kept as the location text view's tag, and the matched entry as
 * the location row's tag, which the click handler reads back.
 */
package cn.melreza.app.home.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.bean.InsuranceBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.InsuranceAdapter;
import cn.melreza.app.home.adapter.InsuranceFlexAdapter;
import cn.melreza.app.location.locate.LocationService;
import cn.melreza.app.location.locate.model.LocationCallback;
import cn.melreza.app.location.locate.model.LocationRequestInfo;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import request.InsuranceListRequest;
import cn.melreza.app.request.CheckUniVersionRequest;

@RouterTarget(desc = "快捷功能类型 1：预约挂号 2：挂号记录 3：预约挂号订单 4：处方购药 5：我的处方 6：处方购药订单", match = "/choose_city_to_applet", tag = "choose_city_to_applet")
public class ChooseCityToAppletActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView cityRecyclerView;

    public InsuranceAdapter cityAdapter;

    /**
     * Copies of list entries that match one of the insured organisations, each renamed with that
     * organisation's name; filterCbdList clears and rebuilds it.
     */
    public List<InsuranceBean> matchedInsurances = new ArrayList<>();

    /**
     * Last non-empty list from the server; it is the same list object given to the main adapter,
     * so filterCbdList copies entries before editing them.
     */
    public List<InsuranceBean> insuranceList = new ArrayList<>();

    public InsuranceFlexAdapter flexAdapter;

    /**
     * Passed unchanged to InsuranceListRequest.
     */
    public String quickType = "";

    public View locationLayout;

    public TextView locationText;

    public View cbdLayout;

    public RecyclerView cbdRecyclerView;

    public LocationCallback locationCallback;

    /**
     * filterCbdList iterates this, so it must be non-null by the time the list response arrives.
     */
    public ArrayList<InsuredOrgItem> insuredOrgs;

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.activity_reserve_registered);
        configActionBar();

        // initCityList dereferences cityRecyclerView, so the views must already be bound when this
        // runs.
        initCityList();
        initPlaceholder();
        initPermission();
        // The list request and the location lookup run independently; whichever finishes second
        // does the location match, because highlightLocation returns early while either one is
        // missing.
        loadInsuranceList();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        quickType = this.bindExtra("quickType", true, "");
        insuredOrgs = (ArrayList<InsuredOrgItem>) UserHelper.getInstance().getInsureds();
    }

    @Override
    public void injectViews() {
        super.injectViews();

        cityRecyclerView = (RecyclerView) bindView(R.id.m_choose_city_rv);
        locationLayout = bindView(R.id.location_ll);
        locationText = (TextView) bindView(R.id.location_tv);
        cbdLayout = bindView(R.id.ll_cbd);
        cbdRecyclerView = (RecyclerView) bindView(R.id.rv_cbd);
        bindView(R.id.location_tv).setOnClickListener(this);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        cbdRecyclerView.setLayoutManager(flexboxLayoutManager);
        flexAdapter = new InsuranceFlexAdapter();
        cbdRecyclerView.setAdapter(flexAdapter);
        // A tap on a chip in the matched-organisation list launches the entry the same way as the
        // main list.
        flexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InsuranceBean bean = (InsuranceBean) flexAdapter.getData().get(position);
                launchInsurance(bean);
            }
        });
    }

    private void initPlaceholder() {
    }

    private void configActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "选择城市");
    }

    private void initCityList() {
        // The guard keeps one adapter and one listener across repeated calls, but the layout
        // manager and adapter are still set again each time.
        if (cityAdapter == null) {
            cityAdapter = new InsuranceAdapter();
            // The main list reacts to clicks on child views inside a row, not on the whole row.
            cityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    InsuranceBean bean = (InsuranceBean) cityAdapter.getData().get(position);
                    launchInsurance(bean);
                }
            });
        }

        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityRecyclerView.setAdapter(cityAdapter);
    }

    private void updateLocation(AMapLocation aMapLocation) {
        // Only a fix with both a province and an adcode is used; the province becomes the visible
        // text and the adcode is stored as the tag for prefix matching.
        if (aMapLocation != null && !TextUtils.isEmpty(aMapLocation.getProvince()) && !TextUtils.isEmpty(aMapLocation.getAdCode())) {
            locationText.setText(aMapLocation.getProvince());
            locationText.setTag(aMapLocation.getAdCode());
            highlightLocation();
        }
    }

    public final void highlightLocation() {

        // Returns when the list has not loaded yet; the next check returns when no location has
        // been shown yet.
        if (cityAdapter.getData().size() <= 0) return;

        if (TextUtils.isEmpty(locationText.getText().toString())) return;

        // Example: tag "110105" and an entry with area "110000" give the prefix "110", which
        // matches; the first matching entry wins, and if none match, the row's visibility and tag
        // stay as they were.
        String areaCode = (String) locationText.getTag();
        for (InsuranceBean bean : cityAdapter.getData()) {
            // Each entry's area must have at least three characters, or substring throws
            // StringIndexOutOfBoundsException.
            if (areaCode.startsWith(bean.getArea().substring(0, 3))) {
                locationLayout.setVisibility(View.VISIBLE);
                locationLayout.setTag(bean);
                break;
            }
        }
    }

    public final void filterCbdList() {
        matchedInsurances.clear();

        // 按参保机构编码前缀匹配城市，复制一份后写入地区名
        for (InsuredOrgItem insuredOrg : insuredOrgs) {
            for (int i = 0; i < insuranceList.size(); i++) {
                // The Gson round trip gives an independent copy, so setAreaName does not change
                // the entry shown in the main list.
                InsuranceBean bean = new Gson().fromJson(new Gson().toJson(insuranceList.get(i)), InsuranceBean.class);
                String areaCode = bean.getArea().substring(0, 3);
                // Each organisation adds at most its first matching entry; two organisations with
                // the same prefix add two copies, each named after its own organisation.
                if (insuredOrg.getOrgCode().startsWith(areaCode)) {
                    bean.setAreaName(insuredOrg.getOrgName());
                    matchedInsurances.add(bean);
                    break;
                }
            }
        }

        flexAdapter.setNewData(matchedInsurances);
        cbdLayout.setVisibility(matchedInsurances.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public final void loadInsuranceList() {
        showLoading();
        new InsuranceListRequest(quickType).schedule(this, new ApiCallback<List<InsuranceBean>>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject header, List<InsuranceBean> response) {
                ChooseCityToAppletActivity.this.dismissLoading();
                // A null or empty response leaves the previous lists and location row untouched;
                // loading is dismissed on every path.
                if (response != null && response.size() > 0) {
                    cityAdapter.setNewData(response);
                    insuranceList = response;
                    highlightLocation();
                    filterCbdList();
                }
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                ChooseCityToAppletActivity.this.dismissLoading();
            }
        });
    }

    public final void launchInsurance(InsuranceBean bean) {
        final String iconUrl = bean.getIconUrl();
        final String ProviceName = bean.getApplicationName();
        final String appletId = bean.getAppId();
        // The version stored for this applet id decides the path: none stored means a fresh
        // download, otherwise the server is asked.
        final String uniVersion = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getUniVersion(appletId);

        if (TextUtils.isEmpty(uniVersion)) {
            // Download is forced, using the entry's own package URL and version.
            openUniSplash(true, bean.getPackageUploadUrl(), bean.getPath(), iconUrl, ProviceName, appletId, bean.getVersion(), bean.getAreaName());
        } else {
            checkUniVersion(appletId, uniVersion, bean.getPath(), iconUrl, ProviceName, bean.getAreaName());
        }
    }

    // 检查版本信息
    public final void checkUniVersion(final String appletId, String version, final String pagePath, final String iconUrl, final String proviceName, final String areaName) {

        showLoading();

        new CheckUniVersionRequest(appletId, version).schedule(this, new ApiCallback<CheckUniVersionBean>() {
            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                ChooseCityToAppletActivity.this.dismissLoading();
            }

            @Override
            public void onSuccess(JsonObject header, CheckUniVersionBean response) {
                ChooseCityToAppletActivity.this.dismissLoading();

                // The server's result flag becomes needDownload, and its URL, applet id and
                // version replace the entry's; page path, icon, name and area name still come from
                // the tapped entry. On failure nothing opens.
                openUniSplash(response.isResult(),
                        response.getPackageUploadUrl(), pagePath, iconUrl, proviceName,
                        response.getAppletId(), response.getVersion(), areaName);
            }
        });
    }

    public final void openUniSplash(boolean needDownload, String uniappDownloadUrl, String uniappPage, String iconUrl, String proviceName, String appletId, String version, String areaName) {
        ExtParams extParams = new ExtParams();
        extParams.putBoolean("NEED_DOWNLOAD", needDownload);
        extParams.putString("UNIAPP_DOWNLOAD_URL", uniappDownloadUrl);
        extParams.putString("UNIAPP_PAGE", uniappPage);
        extParams.putString("ICON", iconUrl);
        extParams.putString("PROVICEN", proviceName);
        extParams.putString("APPLETID", appletId);
        extParams.putString("VERSION", version);
        extParams.putString("AREA_NAME", areaName);

        Router.open(this, "native://uniapp/UniSplash", extParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.location_tv) {
            // Only highlightLocation sets this tag, so until a location match exists it is null
            // and the tap does nothing.
            InsuranceBean bean = (InsuranceBean) locationLayout.getTag();
            if (bean != null) {
                launchInsurance(bean);
            }
        }
    }

    public final void initPermission() {
        // The callback is kept in a field so onDestroy can pass the same instance to stopLocation.
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                updateLocation(aMapLocation);
            }

            @Override
            public void onLocationFailure() {
                locationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPermissionDenied() {
                // Refusing location permission closes the whole screen.
                finish();
            }
        };

        LocationService.startLocation(ChooseCityToAppletActivity.this, LocationRequestInfo.LocationScene.OTHER.getValue(), locationCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止定位
        LocationService.stopLocation(locationCallback);
    }
}
