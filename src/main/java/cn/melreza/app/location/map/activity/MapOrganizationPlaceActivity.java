/*
 * Lists organizations on the map screen of BaseMapPlaceActivity, with only the inherited search
 * text and area code as conditions. Location updates, searches and back presses in the error state
 * all call request. request sends the area code, currentPage, a page size of 10, the user's
 * coordinates and the search text, then passes the page to setData or shows the empty or error
 * view. The class also supplies the layout, the normal and enlarged marker icons, and the web page
 * opened for an item's details.
 */
package cn.melreza.app.location.map.activity;

import android.text.TextUtils;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.map.BaseMapBean;
import cn.melreza.app.bean.map.OrganizationBean;
import cn.melreza.app.dao.bean.ModuleDefault;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import search.OrganizationSearchRequest;

/**
 * 机构位置信息
 */

@RouterTarget(desc = "地方机构位置信息", match = "/organization", tag = "organization")
public class MapOrganizationPlaceActivity extends BaseMapPlaceActivity {
    @Override
    public void injectViews() {
        super.injectViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_base_activity_map_organization;
    }

    @Override
    public int getMapFlagBigBitmapResource() {
        return R.drawable.m_base_ic_location_mark_organization_big;
    }

    @Override
    public int getMapFlagBitmapResource() {
        return R.drawable.m_base_ic_location_mark_organization;
    }

    @Override
    public boolean isFirstInitState() {
        // True before any location, or when the area matches the first location's and there is no
        // search text.
        if (firstLocation == null) {
            return true;
        }
        return TextUtils.equals(currentAdCode, firstLocation.getAdCode())
                && TextUtils.isEmpty(currentSearchContent);
    }

    @Override
    public void onReceiveLocation(String cityCode, double lat, double lng) {
        request(cityCode, lat, lng, currentSearchContent);
    }

    @Override
    public void onBackPressedWhenErrorState(AMapLocation aMapLocation) {
        // Clears the search text and reloads for the location's own area code.
        currentSearchContent = "";
        request(aMapLocation.getAdCode(), userLat, userLng, currentSearchContent);
    }

    @Override
    public void searchByCondition() {
        request(currentAdCode, userLat, userLng, currentSearchContent);
    }

    @Override
    public void clickItemMore(BaseMapBean baseMapBean) {
        ExtParams extParams = new ExtParams();
        // Same web view route as the hospital screen, but with the organization module path in
        // front of the item's JSON.
        extParams.putString("targetUrl", ModuleDefault.organization_organization.getPath() + JSON.toJSONString(baseMapBean));
        Router.open(this, "native://webview/commonWeb", extParams);
    }

    private void request(String cityCode, double userLat, double userLng, String searchContent) {

        // showLoading runs before the guards, so requestNoData has to dismiss it; area codes that
        // are empty or shorter than 4 characters send no request.
        showLoading();

        if (TextUtils.isEmpty(cityCode)) {
            requestNoData();
            return;
        }

        if (cityCode.length() < 4) {
            requestNoData();
            return;
        }

        OrganizationSearchRequest ordinaryRequest = new OrganizationSearchRequest(cityCode, currentPage, 10, userLat, userLng, searchContent);
        ordinaryRequest.schedule(this, new ApiCallback<OrganizationBean>(new RequestContext(this)) {
            @Override
            public void onFailed(Throwable e) {
                // Failure shows the error view, and a load-more request also has its footer
                // closed.
                super.onFailed(e);
                dismissLoading();
                showCallback(DataErrorCallback.class);
                if (!isFirstPage()) {
                    loadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(JsonObject object, OrganizationBean response) {
                dismissLoading();
                // total is kept even for an empty page; an empty first page shows the empty view,
                // while an empty later page only shows a toast.
                total = response.getTotal();
                if (!isFirstPage()) {
                    loadMoreCompleted();
                }
                ArrayList<OrganizationBean.Organization> list = response.getList();
                if (HSAListUtils.isEmpty(list)) {
                    if (isFirstPage()) {
                        showCallback(DataEmptyCallback.class);
                    } else {
                        HSAToastUtils.show("暂无更多数据");
                    }
                    return;
                }

                showSuccessCallback();
                setData(list, isFirstPage());
            }
        });
    }


    private void requestNoData() {
        // Mirrors an empty server response when no request is sent: the empty view on page one,
        // otherwise the load-more footer is closed and a toast is shown.
        dismissLoading();
        if (isFirstPage()) {
            showCallback(DataEmptyCallback.class);
        } else {
            loadMoreCompleted();
            HSAToastUtils.show("暂无更多数据");
        }
    }


}
