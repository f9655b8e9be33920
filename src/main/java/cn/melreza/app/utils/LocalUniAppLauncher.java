/*
 * Opens a uniapp business package for a region: launch fetches the online region list, stores it
 * as the offline page config, and picks the first entry whose area equals the given code.
 * jumpUniApp then either starts the app straight from the list entry when no uniapp version is
 * cached for its appId, or first asks the server through checkUniVersion whether the cached
 * version must be updated. Both paths end in startUniApp, which builds a regional route and hands
 * it to CommonRouter. The network requests and the router all run against
 * ActivityUtils.getCurrentActivity, which the requests cast to BaseActivity.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.bean.LocalServerItemBean;
import cn.melreza.app.bean.LocalServerItemData;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.net.LocalServerRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RegionalRouteData;

import com.google.gson.JsonObject;

import cn.melreza.app.request.CheckUniVersionRequest;

public class LocalUniAppLauncher {

    /**
     * 通过区域信息启动 uniapp
     *
     * @param areaCode   编号
     * @param startPage  启动页
     */
    public static void launch(String areaCode, String startPage) {

        // Both the area code and the start page are required; a null or empty value returns
        // without any request.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(startPage)) {
            return;
        }

        //请求线上服转信息
        LocalServerRequest localServerListRequest = new LocalServerRequest();
        localServerListRequest.schedule((BaseActivity) ActivityUtils.getCurrentActivity(), new ApiCallback<LocalServerItemData>() {

            // A failed region-list request is passed only to the base callback; nothing is
            // launched or tracked here.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
            }

            // The full response is saved as JSON before matching, so the offline config is
            // refreshed even when no region matches and nothing launches.
            @Override
            public void onSuccess(JsonObject jsonObject, LocalServerItemData localServerItemData) {
                // 存储离线信息
                SPHelper.setLocalPageConfig(GsonSingleton.getGson().toJson(localServerItemData));

                //循环遍历线上服转的区域信息
                for (LocalServerItemBean itemBean : localServerItemData.getAllList()) {
                    //匹配 areaCode
                    if (itemBean.getArea().equals(areaCode)) {
                        //拉起 uniapp
                        jumpUniApp(itemBean, startPage);
                        // Only the first entry with a matching area launches; if none matches, no
                        // app is opened.
                        break;
                    }
                }
            }
        });
    }

    // 拉起 uniapp 业务包核心入口
    private static void jumpUniApp(LocalServerItemBean serverItemBean, String startPage) {
        // A missing cached version means the package was never stored locally, so the server
        // entry's own package URL and version are used, with force update set to true.
        String iconUrl = serverItemBean.getIconUrl();
        String applicationName = serverItemBean.getApplicationName();
        String appId = serverItemBean.getAppId();
        //提取本地 uniapp 版本号
        String uniVersion = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getUniVersion(appId);

        //若本地没有缓存uniapp版本
        if (TextUtils.isEmpty(uniVersion)) {

            //使用线上服转的版本信息
            startUniApp(true,
                    serverItemBean.getPackageUploadUrl(),
                    startPage,
                    iconUrl,
                    applicationName,
                    appId,
                    serverItemBean.getVersion(),
                    serverItemBean.getAreaName());
            return;
        }

        //拿本地版本号检测
        checkUniVersion(appId, uniVersion, startPage, iconUrl,
                applicationName,
                serverItemBean.getAreaName());
    }

    //检测线上服转版本
    private static void checkUniVersion(String appId, String version, String startPage,
                                        String iconUrl,
                                        String applicationName, String areaName) {

        // Sends the cached version to the server, whose answer decides the force-update flag, the
        // package URL, the app id and the version to launch.
        CheckUniVersionRequest request = new CheckUniVersionRequest(appId, version);
        request.schedule((BaseActivity) ActivityUtils.getCurrentActivity(), new ApiCallback<CheckUniVersionBean>() {
            // On failure the app is not launched; the open attempt is only tracked with code 1002
            // and the cached version.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                UniAppLaunchTracker.trackOpenEvent(1002, e.getMessage(), "local_zone",
                        appId, applicationName, "", version, areaName);
            }

            @Override
            public void onSuccess(JsonObject jsonObject, CheckUniVersionBean checkUniVersionBean) {
                // isResult is passed as the force-update flag, and the applet id from the reply
                // replaces the appId that was sent.
                startUniApp(checkUniVersionBean.isResult(),
                        checkUniVersionBean.getPackageUploadUrl(),
                        startPage,
                        iconUrl,
                        applicationName,
                        checkUniVersionBean.getAppletId(),
                        checkUniVersionBean.getVersion(),
                        areaName);
            }
        });
    }

    /**
     * 起uni首页
     *
     * @param isForceUpdate 是否强更新
     * @param packageUrl    业务包下载地址
     * @param startPage     页面起始地址
     * @param iconUrl       图标地址
     * @param title         title
     * @param appId         应用标志
     * @param version       应用版本
     * @param areaName      当前区域标识
     */
    private static void startUniApp(boolean isForceUpdate, String packageUrl, String startPage, String iconUrl, String title, String appId, String version, String areaName) {
        // Every argument from the caller is passed through unchanged; only the "push" action and
        // the value 2 are fixed here.
        RegionalRouteData regionalRouteData = RegionalRouteData.createRegionalRouteWithUniappPage("push", packageUrl,
                2, isForceUpdate, iconUrl, title, appId, version, areaName, startPage);
        CommonRouter.getInstance().execute(ActivityUtils.getCurrentActivity(), regionalRouteData);
    }

}
