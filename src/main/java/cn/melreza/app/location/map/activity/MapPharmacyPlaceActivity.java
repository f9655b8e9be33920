/*
 * Shows pharmacies on the base map screen. It supplies the layout and marker drawables, then loads
 * pharmacy pages for an area code, an optional keyword and an electronic-only filter. Location
 * fixes, searches, the filter dialog and back presses in the error state all lead into
 * requestData. That method shows loading and skips the network for unusable area codes. Its
 * response ends in an error or empty state, a toast, or a list passed to setData. The openElec
 * field is shared by every request and by isFirstInitState.
 */
package cn.melreza.app.location.map.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.bean.map.PharmacyBean;
import cn.melreza.app.dao.bean.ModuleDefault;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.dialog.MapConditionFilterDialog;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import com.lxj.xpopup.XPopup;
import request.PharmacyListRequest;

/**
 * 地方药店位置信息
 */
@RouterTarget(desc = "地方药店位置信息", match = "/drugStore", tag = "drugStore")
public class MapPharmacyPlaceActivity extends BaseMapPlaceActivity {

    /**
     * Filter flag sent with each request: "1" when only electronic pharmacies are wanted, empty
     * for no filter.
     */
    private String openElec = "";
    /**
     * Built on first use and reused so later openings keep the same instance; the error-state back
     * press sets it to null so the next opening builds a new one.
     */
    private MapConditionFilterDialog filterDialog;
    private TextView tvFilterMore;

    @Override
    public int getLayoutId() {
        return R.layout.m_base_activity_map_pharmacy;
    }

    @Override
    public int getMapFlagBitmapResource() {
        return R.drawable.m_base_ic_location_mark_pharmacy;
    }

    @Override
    public int getMapFlagBigBitmapResource() {
        return R.drawable.m_base_ic_location_mark_pharmacy_big;
    }

    @Override
    public void injectViews() {
        super.injectViews();
        tvFilterMore = (TextView) bindView(R.id.tvFilterMore);
        tvFilterMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvFilterMore) {
            showFilterDialog();
        }
    }

    /**
     * 显示条件选择dialog
     */
    private void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new MapConditionFilterDialog(this, new MapConditionFilterDialog.ConditionSelectListener() {
                @Override
                public void onSelect(boolean isOnlyElec) {
                    if (isOnlyElec) {
                        openElec = "1";
                    } else {
                        openElec = "";
                    }
                    // A new filter restarts at page 1 and returns the pager to its first item, so
                    // the result is loaded as the first page rather than as more data.
                    currentPage = 1;
                    vpHospital.setCurrentItem(0, true);
                    requestData(currentAdCode, userLat, userLng, currentSearchContent, openElec);
                }
            });
        }
        new XPopup.Builder(this).asCustom(filterDialog).show();
    }

    @Override
    public boolean isFirstInitState() {
        if (firstLocation == null) {
            return true;
        }
        // True only when the area matches the first location, no search text is set and no filter
        // is on; after choosing the electronic-only option, openElec is "1" and this returns
        // false.
        return TextUtils.equals(currentAdCode, firstLocation.getAdCode()) && TextUtils.isEmpty(currentSearchContent) && TextUtils.isEmpty(openElec);
    }

    @Override
    public void onBackPressedWhenErrorState(AMapLocation location) {
        // Keyword, filter, button label and dialog are all reset, so the reload uses the
        // location's area code with no conditions.
        currentSearchContent = "";
        openElec = "";
        tvFilterMore.setText("更多筛选");
        filterDialog = null;
        requestData(location.getAdCode(), userLat, userLng, currentSearchContent, openElec);
    }

    @Override
    public void searchByCondition() {
        requestData(currentAdCode, userLat, userLng, currentSearchContent, openElec);
    }

    @Override
    public void onReceiveLocation(String adCode, double userLat, double userLng) {
        requestData(adCode, userLat, userLng, currentSearchContent, openElec);
    }

    @Override
    public void clickItemMore(BaseMapBean bean) {
        ExtParams ext = new ExtParams();
        // The bean's JSON text is appended directly to the module path to form the web page
        // address.
        ext.putString("targetUrl", ModuleDefault.organization_search.getPath() + JSON.toJSONString(bean));
        Router.route(this, "native://webview/commonWeb", ext);
    }

    private void requestData(String adCode, double userLat, double userLng, String keyWord, String openElec) {
        showLoading();

        // Empty area codes and codes shorter than 4 characters never reach the network; for
        // example "110" gives the empty state on the first page, or a toast on later pages.
        if (TextUtils.isEmpty(adCode)) {
            requestNoData();
            return;
        }
        if (adCode.length() < 4) {
            requestNoData();
            return;
        }

        // Pages hold 10 items; the keyword is passed last, after the filter flag.
        new PharmacyListRequest(adCode, currentPage, 10, userLat, userLng, openElec, keyWord)
                .schedule(this, new ApiCallback<PharmacyBean>(new RequestContext(this)) {
                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        dismissLoading();
                        showCallback(DataErrorCallback.class);
                        // Only later pages end the load-more indicator, because the first page
                        // uses the full-screen error view instead.
                        if (!isFirstPage()) {
                            loadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject originRoot, PharmacyBean bean) {
                        dismissLoading();
                        // The total is stored even when the returned list is empty.
                        total = bean.getTotal();
                        if (!isFirstPage()) {
                            loadMoreCompleted();
                        }

                        ArrayList<PharmacyBean.Pharmacy> pharmacyList = bean.getList();
                        // An empty first page shows the empty view; an empty later page keeps the
                        // current list and only shows a toast.
                        if (HSAListUtils.isEmpty(pharmacyList)) {
                            if (isFirstPage()) {
                                showCallback(DataEmptyCallback.class);
                            } else {
                                HSAToastUtils.show("暂无更多数据");
                            }
                        } else {
                            showSuccessCallback();
                            setData(pharmacyList, isFirstPage());
                        }
                    }
                });
    }

    /**
     * Same outcome as an empty response, used when the area code is rejected before any request is
     * made.
     */
    private void requestNoData() {
        dismissLoading();
        if (isFirstPage()) {
            showCallback(DataEmptyCallback.class);
        } else {
            loadMoreCompleted();
            HSAToastUtils.show("暂无更多数据");
        }
    }
}
