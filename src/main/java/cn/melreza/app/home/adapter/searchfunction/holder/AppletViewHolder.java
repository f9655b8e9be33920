/*
 * Shows one search-result section of mini-app entries and launches the one the user taps. The base
 * constructor calls initAdapter, which binds an AppletAdapter to the inner list. bindData then
 * keeps the section's list in appletList and gives it to that adapter, so a click position indexes
 * the same list the adapter shows. A click goes through openApplet, which stops and routes to
 * login when the user service reports no login. Otherwise it either launches at once when no
 * version is saved for the app id, or first asks the server through CheckUniVersionRequest and
 * launches with the reply. Every launch ends in launchUniApp, which packs the values into route
 * parameters for the splash screen.
 */
package cn.melreza.app.home.adapter.searchfunction.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.bean.searchfunction.AppletFunctionBean;
import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.adapter.searchfunction.AppletAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.UniAppLaunchTracker;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import cn.melreza.app.request.CheckUniVersionRequest;

public class AppletViewHolder extends BaseSearchFunctionHolder<SearchFunctionBean.Applet> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Created once in initAdapter during construction and reused for every item this holder binds.
     */
    public AppletAdapter appletAdapter;
    /**
     * Holds the list last passed to bindData; onItemClick reads from it by adapter position, so it
     * must stay the list the adapter was given.
     */
    public ArrayList<AppletFunctionBean> appletList;


    public AppletViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initAdapter(View itemView) {
        appletAdapter = new AppletAdapter();
        appletAdapter.bindToRecyclerView(functionRecycler);
        appletAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindData(SearchFunctionBean.Applet item, int position) {
        functionNameView.setText(item.getFuncName());
        appletList = item.getAppletList();
        appletAdapter.setNewData(appletList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns without action when the bound list is empty as judged by HSAListUtils.
        if (HSAListUtils.isEmpty(appletList)) {
            return;
        }
        AppletFunctionBean bean = appletList.get(position);

        openApplet(bean);
    }

    /**
     * 是否登录
     */
    public boolean checkLogin(AppletFunctionBean bean) {
        // The user service is looked up through the router by module and service name on each call
        // rather than kept in a field.
        UserService userService = Router.getService("PersonalModule","userService", UserService.class);
        if (!userService.isLogin()) {
            Router.navigate(context, "native://login/login");
            // Records a failed open with code 1008 and a not-logged-in reason, tagged with source
            // search and the entry's id, name, package URL, version and area.
            UniAppLaunchTracker.trackOpenEvent(1008,"未登录","search",bean.getAppId(),bean.getApplicationName(),bean.getPackageUploadUrl(),bean.getVersion(),bean.getAreaName());
            return false;
        }
        return true;
    }

    /**
     * Final, so subclasses cannot change the order of login check, version lookup and launch.
     */
    public final void openApplet(AppletFunctionBean bean) {
        //判断是否登录
        if (!checkLogin(bean)) {
            return;
        }

        String icon = bean.getIconUrl();
        String appName = bean.getApplicationName();
        String appId = bean.getAppId();
        //判断是否存在uinApp版本信息
        String uniVersion = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getUniVersion(appId);
        // With no saved version, the launch forces a download and uses the bean's own package URL
        // and version; any saved value is sent to the server first, and both branches pass an
        // empty page.
        if (TextUtils.isEmpty(uniVersion)) {
            //直接启动uniapp
            launchUniApp(true, bean.getPackageUploadUrl(), "", icon, appName, appId, bean.getVersion(),bean.getAreaName());
        } else {
            //请求接口判断是否要下载
            checkUniVersion(appId, uniVersion, "", icon, appName,bean.getAreaName());
        }

    }

    private void checkUniVersion(String appId, String uniVersion, String uniPage, String iconUrl,
                                 String applicationName,String areaName) {
        //请求接口判断是否要下载
        showLoading();
        // The request carries the app id and the locally saved version, and the server's reply
        // decides whether a new download is needed.
        CheckUniVersionRequest request = new CheckUniVersionRequest(appId, uniVersion);
        // Both callbacks call hideLoading, so the indicator shown above is dismissed whether the
        // check succeeds or fails.
        request.schedule(null, new ApiCallback<CheckUniVersionBean>() {
            @Override
            public void onSuccess(JsonObject result, CheckUniVersionBean versionBean) {
                hideLoading();

                // isResult becomes the download flag, and the app id and version passed on come
                // from the reply, not from the tapped bean.
                boolean needNewDownload = versionBean.isResult();
                String url = versionBean.getPackageUploadUrl();

                //进入uniapp运行
                launchUniApp(needNewDownload, url, uniPage, iconUrl, applicationName, versionBean.getAppletId(), versionBean.getVersion(),areaName);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                hideLoading();
                // On failure nothing is launched; the event is tracked with code 1002, the error
                // message appended to the reason, an empty package URL and the locally saved
                // version.
                UniAppLaunchTracker.trackOpenEvent(1002,"检查更新失败" + e.getMessage(),"search",appId,applicationName,"",uniVersion,areaName);
            }
        });

    }

    /**
     * The cast throws when the holder's context is not a BaseActivity; the exception is printed
     * and the loading state is left as it was.
     */
    private void hideLoading(){
        try {
            ((BaseActivity) context).dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading(){
        try {
            ((BaseActivity) context).showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras use fixed key strings; FROM is always search here, and the application name goes
     * under the PROVICEN key.
     */
    private void launchUniApp(boolean needNewDownload, String url, String uniPage, String iconUrl, String appName, String appId, String version,String areaName) {
        ExtParams params = new ExtParams();
        params.putBoolean("NEED_DOWNLOAD", needNewDownload);
        params.putString("UNIAPP_DOWNLOAD_URL", url);
        params.putString("UNIAPP_PAGE", uniPage);
        params.putString("ICON", iconUrl);
        params.putString("PROVICEN", appName);
        params.putString("APPLETID", appId);
        params.putString("VERSION", version);
        params.putString("FROM", "search");
        params.putString("AREA_NAME", areaName);

        Router.route(context, "native://uniapp/UniSplash", params);
    }


}
