/*
 * Keeps one shared cache of the bound family member list and the selected position in it, reached
 * through getInstance. loadFamilyList returns the cached list or fetches it with
 * FamilyListRequest, showing and hiding the activity's loading view and storing the result.
 * setFamilyList and setCurrentIndex replace the list or move the selection, and both keep the
 * index inside the list. bindAccountByConfig stands apart: it reads a remote config switch to
 * choose how the bind-account request body is built.
 */
package cn.melreza.app.utils;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.baseclass.LifeCycle;
import cn.melreza.app.retrofit.api.APIService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import java.util.ArrayList;

import call.ApiCall;

import cn.melreza.app.personal.request.FamilyListRequest;

public class BoundAccountUtil {

    private static BoundAccountUtil instance;
    private static ArrayList<Family> familyList;

    private int mIndex;

    public static synchronized BoundAccountUtil getInstance() {
        if (instance == null) {
            instance = new BoundAccountUtil();
        }
        return instance;
    }

    public ApiCall<JsonObject> bindAccountByConfig(APIService apiService, JSONObject params) {
        // The switch is read on each call. Only "true", in any letter case, passes "plain" as both
        // first arguments; any other value, including none, uses the single-argument body.
        String bindAccountEncryptPlainValue = MPConfigService.getConfig("bind_account_encrypt_plain");
        if ("true".equalsIgnoreCase(bindAccountEncryptPlainValue)) {
            String encryptValue = "plain";
            return apiService.bindAccount(RequestBodyFactory.create(encryptValue, encryptValue, null, params));
        } else {
            return apiService.bindAccount(RequestBodyFactory.create(params));
        }
    }

    public int getCurrentIndex() {
        int listSize = 0;
        if (familyList != null) {
            listSize = familyList.size();
        }
        // Example: with 3 members a stored 5 returns 0, and a null list always gives 0.
        if (mIndex >= 0 && mIndex < listSize) {
            return mIndex;
        }
        return 0;
    }

    public ArrayList<Family> getFamilyList() {
        return familyList;
    }

    public void setCurrentIndex(int currentIndex) {
        if (familyList != null && currentIndex >= 0 && currentIndex < familyList.size()) {
            this.mIndex = currentIndex;
        } else {
            this.mIndex = 0;
        }
    }

    public void setFamilyList(ArrayList<Family> familyList) {
        this.familyList = familyList;
        // An index still inside the new list is kept; a null, empty or shorter list resets it to
        // 0.
        if (this.familyList != null && !familyList.isEmpty() && mIndex < familyList.size()) {

        } else {
            mIndex = 0;
        }
    }

    /**
     * 返回已缓存的家庭成员列表，无缓存时请求接口获取并缓存
     */
    public void loadFamilyList(LifeCycle lifeCycle, BaseActivity activity, OnResultListener<ArrayList<Family>> onResultListener) {
        // The cache is used only when there is a listener. With a null listener the request still
        // runs and refreshes the list.
        if (HSAListUtils.isNotEmpty(familyList) && onResultListener != null) {
            onResultListener.onSuccess(familyList);
        } else {
            if (activity != null) {
                activity.showLoading();
            }
            new FamilyListRequest().schedule(lifeCycle, new ApiCallback<ArrayList<Family>>() {
                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                    if (onResultListener != null) {
                        onResultListener.onFailed(e);
                    }
                }

                @Override
                public void onSuccess(JsonObject response, ArrayList<Family> data) {
                    if (activity != null) {
                        activity.dismissLoading();
                    }
                    // Replaces the cache without touching mIndex; getCurrentIndex clamps it on the
                    // next read.
                    familyList = data;
                    if (onResultListener != null) {
                        onResultListener.onSuccess(data);
                    }
                }
            });
        }
    }

    public interface OnResultListener<T> {
        void onSuccess(T data);

        void onFailed(Throwable e);
    }
}
