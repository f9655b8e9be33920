/*
 * Lists nearby medical institutions on the shared map screen of BaseMapPlaceActivity, adding a
 * level filter and an openElec filter to the inherited search text and area code. Each trigger
 * ends in requestData: a new location, a search, a filter choice or a back press in the error
 * state. requestData sends the area code, currentPage, a page size of 10, the user's coordinates
 * and the filter values, then passes the page to setData or shows the empty or error view. In
 * currentLevel and openElec an empty string means no filter. Level choices are fetched by a
 * dictionary request on the first tap of the level filter and cached in dicBeans.
 */
package cn.melreza.app.location.map.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.DicBean;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.bean.map.HospitalBean;
import cn.melreza.app.dao.bean.ModuleDefault;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.dialog.MapConditionFilterDialog;
import cn.melreza.app.widget.dialog.MapHospitalLevelDialog;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import dictionary.DicListRequest;

import search.HospitalSearchRequest;

import com.lxj.xpopup.XPopup;

/**
 * 地方医院位置信息
 */
@RouterTarget(desc = "地方医院位置信息", match = "/hospital", tag = "hospital")
public class MapHospitalPlaceActivity extends BaseMapPlaceActivity {

    private TextView tvFilterLevel;
    private TextView tvFilterMore;
    private MapConditionFilterDialog filterDialog;
    private MapHospitalLevelDialog levelDialog;

    /**
     * Empty string means no level filter; isFirstInitState treats all-empty filters as the initial
     * state.
     */
    private String currentLevel = "";
    /**
     * Set to "1" when the filter dialog's option is on, empty otherwise.
     */
    private String openElec = "";
    /**
     * Level dictionary with a 全部 entry of empty value prepended; null until requestLevel succeeds.
     */
    private ArrayList<DicBean> dicBeans;

    @Override
    public void injectViews() {
        super.injectViews();
        tvFilterLevel = bindView(R.id.tvFilterLevel);
        tvFilterLevel.setOnClickListener(this);

        tvFilterMore = bindView(R.id.tvFilterMore);
        tvFilterMore.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.m_base_activity_map_hospital;
    }

    @Override
    public int getMapFlagBigBitmapResource() {
        return R.drawable.m_base_ic_location_mark_hospital_big;
    }

    @Override
    public int getMapFlagBitmapResource() {
        return R.drawable.m_base_ic_location_mark_hospital;
    }

    @Override
    public void onReceiveLocation(String cityCode, double lat, double lng) {
        // Passes the current search text and filters, so a new location keeps whatever conditions
        // are set.
        requestData(cityCode, lat, lng, currentSearchContent, openElec, currentLevel);
    }

    @Override
    public void onBackPressedWhenErrorState(AMapLocation aMapLocation) {
        // Resets search text, both filters and their labels, and drops filterDialog so it is
        // rebuilt on next use, then reloads for the location's own area code.
        currentSearchContent = "";
        openElec = "";
        currentLevel = "";
        tvFilterLevel.setText("医院等级");
        tvFilterMore.setText("更多筛选");
        filterDialog = null;
        requestData(aMapLocation.getAdCode(), userLat, userLng, currentSearchContent, openElec, currentLevel);
    }

    @Override
    public boolean isFirstInitState() {
        // True before any location, or when the area equals the first location's and search text,
        // openElec and level are all empty, as after picking 全部 with no search in the original
        // area.
        if (firstLocation == null) {
            return true;
        }
        return TextUtils.equals(currentAdCode, firstLocation.getAdCode())
                && TextUtils.isEmpty(currentSearchContent)
                && TextUtils.isEmpty(openElec)
                && TextUtils.isEmpty(currentLevel);
    }

    @Override
    public void searchByCondition() {
        requestData(currentAdCode, userLat, userLng, currentSearchContent, openElec, currentLevel);
    }

    @Override
    public void clickItemMore(BaseMapBean baseMapBean) {
        ExtParams extParams = new ExtParams();
        // Appends the item, serialized to JSON by fastjson, to the module's path and opens it in
        // the common web view route.
        extParams.putString("targetUrl", ModuleDefault.organization_institutions.getPath() + JSON.toJSONString(baseMapBean));
        Router.open(this, "native://webview/commonWeb", extParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvFilterLevel) {
            showLevelDialog();
        } else if (id == R.id.tvFilterMore) {
            showFilterDialog();
        }
    }

    private void requestData(String cityCode, double userLat, double userLng, String searchContent, String openElec, String specialties) {
        // The parameters shadow same-named fields, so the values passed in are what gets sent.
        // showLoading comes first, so each exit path, including both guards, has to dismiss it.
        showLoading();

        if (TextUtils.isEmpty(cityCode)) {
            requestNoData();
            return;
        }

        // Area codes shorter than 4 characters send no request; a two-character code shows the
        // empty state on page one.
        if (cityCode.length() < 4) {
            requestNoData();
            return;
        }

        // Page size is fixed at 10; every caller passes currentLevel as the last argument.
        HospitalSearchRequest ordinaryRequest = new HospitalSearchRequest(cityCode, currentPage, 10, userLat, userLng, openElec, searchContent, "", specialties);
        ordinaryRequest.schedule(this, new ApiCallback<HospitalBean>(new RequestContext(this)) {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
                showCallback(DataErrorCallback.class);
                // Only a load-more request needs its footer closed; on page one the error view
                // takes the list's place.
                if (!isFirstPage()) {
                    loadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(JsonObject object, HospitalBean response) {
                dismissLoading();
                // total is stored before the empty check, so it holds the server's count even for
                // an empty page.
                total = response.getTotal();
                if (!isFirstPage()) {
                    loadMoreCompleted();
                }
                ArrayList<HospitalBean.Hospital> list = response.getList();
                // An empty first page shows the empty view; an empty later page keeps the list and
                // only shows a toast.
                if (HSAListUtils.isEmpty(list)) {
                    if (isFirstPage()) {
                        showCallback(DataEmptyCallback.class);
                    } else {
                        HSAToastUtils.show("暂无更多数据");
                    }
                    return;
                }

                showSuccessCallback();
                // isFirstPage tells setData whether this result is the first page.
                setData(list, isFirstPage());

            }
        });
    }

    private void requestNoData() {
        // Same outcome as an empty server page, used when no request is sent.
        dismissLoading();
        if (!isFirstPage()) {
            loadMoreCompleted();
        }
        if (isFirstPage()) {
            showCallback(DataEmptyCallback.class);
        } else {
            HSAToastUtils.show("暂无更多数据");
        }
    }

    private void showFilterDialog() {
        // Built once and reused, so its selection lasts between showings until
        // onBackPressedWhenErrorState clears it.
        if (filterDialog == null) {
            filterDialog = new MapConditionFilterDialog(this, new MapConditionFilterDialog.ConditionSelectListener() {
                @Override
                public void onSelect(boolean openElec) {
                    if (openElec) {
                        MapHospitalPlaceActivity.this.openElec = "1";
                    } else {
                        MapHospitalPlaceActivity.this.openElec = "";
                    }
                    // Any filter change restarts at page 1 and scrolls the pager back to its first
                    // item before reloading.
                    currentPage = 1;
                    MapHospitalPlaceActivity.this.vpHospital.setCurrentItem(0, true);
                    requestData(currentAdCode, userLat, userLng, currentSearchContent, MapHospitalPlaceActivity.this.openElec, currentLevel);
                }
            });
        }

        new XPopup.Builder(this).asCustom(filterDialog).show();
    }

    private void showLevelDialog() {
        // Without cached levels, requestLevel fetches them and calls back here; the prepended 全部
        // entry makes the list non-empty, so the second call shows the dialog instead of fetching
        // again.
        if (HSAListUtils.isEmpty(dicBeans)) {
            requestLevel();
        } else {
            if (levelDialog == null) {
                levelDialog = new MapHospitalLevelDialog(this, dicBeans, new MapHospitalLevelDialog.LevelSelectListener() {
                    @Override
                    public void onSelected(DicBean dicBean) {
                        // The value drives the request and the text becomes the filter label; 全部
                        // has an empty value, which clears the level filter.
                        currentLevel = dicBean.getValue();
                        tvFilterLevel.setText(dicBean.getText());
                        currentPage = 1;
                        MapHospitalPlaceActivity.this.vpHospital.setCurrentItem(0, true);
                        requestData(currentAdCode, userLat, userLng, currentSearchContent, openElec, currentLevel);
                    }
                });
            }

            new XPopup.Builder(this).asCustom(levelDialog).show();
        }
    }


    /**
     * On failure only the loading indicator is dismissed, so the next tap on the level filter
     * fetches again.
     */
    private void requestLevel() {
        showLoading();
        DicListRequest ordinaryRequest = new DicListRequest("MEDINSLV");
        ordinaryRequest.schedule(this, new ApiCallback<ArrayList<DicBean>>() {
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
            }

            @Override
            public void onSuccess(JsonObject object, ArrayList<DicBean> response) {
                dismissLoading();
                dicBeans = response;

                DicBean dicBean = new DicBean();
                dicBean.setText("全部");
                dicBean.setValue("");

                dicBeans.add(0, dicBean);
                showLevelDialog();
            }
        });
    }
}
