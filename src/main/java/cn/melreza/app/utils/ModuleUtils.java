/*
 * Stores per-page module configuration, looks up the groups, children and items in it, filters
 * them by status, and routes the user to native or H5 pages. Configuration is saved per user under
 * a key built from the first insured org code and the user id when logged in, otherwise in shared
 * storage. getPageConfig reads it back in the same order, falling back to shared data. Access
 * checks at levels 0 to 5 call the lower checks first (login, face auth, activation, insured) and
 * open login, real-name or activation pages when a step fails. Static state holds a cached
 * UserService, a pending post-login link, a cold-start flag and a URL prefix list that is extended
 * once from remote config.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.FindPasswordPhoneCheckBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.searchfunction.CommonlyFunctionBean;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.LifeCycle;
import cn.melreza.app.dao.bean.ModuleConfig;
import cn.melreza.app.dao.bean.ModuleDefault;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.dao.bean.NewModuleDataBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.collector.RealPersonStatusCollector;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.app.widget.FindPwdByPhoneCodeDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import dialog.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lxj.xpopup.XPopup;

import request.PhoneCheckRequest;

public class ModuleUtils {

    private static final String TAG = "ModuleUtils";
    /**
     * Pending link read by hasUnJumpedLink and openPageAfterLogin under the keys "url" and
     * "linkType". openPageAfterLogin sets it to null after use, and both methods then treat it as
     * empty.
     */
    private static Map<String,String> unJumpLink=new HashMap<>();
    /**
     * Cached UserService, fetched lazily from the router by getPersonalService and the isActive
     * variants, then shared by every login and auth check here.
     */
    private static UserService personalService;
    /**
     * Starts true and is read and written only through isColdStart and setColdStart.
     */
    private static boolean isColdStart=true;

    /**
     * Prefixes that isHSAUrl matches with startsWith; it is seeded with two entries and may grow
     * once with domains from remote config.
     */
    private static List<String> schemeDomainList = new ArrayList<>(Arrays.asList("hsafront", "/hsafront"));
    /**
     * Becomes true only after a remote-config read that throws nothing, so a failing read is tried
     * again on the next isHSAUrl call.
     */
    private static boolean hasGetConfig = false;

    /**
     * 校验该模块在 [模块和功能组合配置表] 中的状态
     *
     * @param item 子模块项
     */
    @ModuleConfig.FinalEnableState
    public static int checkFinalEnableState(NewModuleBean.Item item) {
        // A null item is reported as 2, the hidden state, so callers that drop state-2 entries
        // also drop it.
        if (null == item) {
            return 2;
        }
        // 若存在父类，则响应父类的状态
        NewModuleBean parentBean = item.getParentBean();
        // With no parent, only the item's own status 0 or 2 is passed through; any other value
        // falls to the final return 1, for example moduStas 3 gives 1.
        if (null == parentBean) {
            switch (item.getModuStas()) {
                case 0:
                    return 0;
                case 2:
                    return 2;
                default:
                    break;
            }
        } else {
            // 父类为 [隐藏] 时，子类也需要全部隐藏
            String grpStas = parentBean.getGrpStas();
            // The parent status is a String compared with TextUtils.equals, so a null or unknown
            // grpStas matches neither branch and leaves the decision to the item.
            if (TextUtils.equals(grpStas, "2")) {
                return 2;
            }
            // A parent at "0" overrides the child even when the child's own moduStas is 1.
            if (TextUtils.equals(grpStas, "0")) {
                return 0;
            }
            switch (item.getModuStas()) {
                case 0:
                    return 0;
                case 2:
                    return 2;
                default:
                    break;
            }
        }
        // Reached only when neither the parent nor the item is in state 0 or 2.
        return 1;
    }

    /**
     * Maps the bean's check level to a gate: 0 always passes, 1 to 5 call the login, real-name,
     * face-auth, activation and insured checks, and any other value is denied. The checks may open
     * login or auth pages themselves, so false usually means a redirect has already started.
     */
    public static boolean checkLevel(Activity context, IModuleBean item) {
        switch (item.getCheckLevel()) {
            case 0:
                return true;
            case 1:
                return isLogin(context);
            case 2:
                return isRealName(context);
            case 3:
                return isFaceAuth(context);
            case 4:
                return isActive(context);
            case 5:
                return hasInsured(context);
            default:
                return false;
        }
    }

    /**
     * Same level gate, but only for items whose moduStas is exactly 1; any other status returns
     * false without opening any page.
     */
    public static boolean checkLevel(Activity context, NewModuleBean.Item item) {
        if (1 == item.getModuStas()) {
            switch (item.getCheckLevel()) {
                case 0:
                    return true;
                case 1:
                    return isLogin(context);
                case 2:
                    return isRealName(context);
                case 3:
                    return isFaceAuth(context);
                case 4:
                    return isActive(context);
                case 5:
                    return hasInsured(context);
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Dismisses the loading dialog on the main thread. When called from another thread it reposts
     * itself through runOnUiThread, and the repost then takes the dismiss branch.
     */
    private static void dismissLoading(Activity context, Dialog mWaitDialog) {
        try {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading(context, mWaitDialog);
                    }
                });
            } else
                try {
                    // Errors from dismiss are swallowed here, and anything thrown by the thread
                    // check or the repost is logged by the outer catch.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                } catch (Exception e) {
                }
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }

    /**
     * Starts the change-password flow for the electronic voucher. After a fast-click guard and a
     * block on offline-registered accounts, it asks the server for the phone bound to the user's
     * certificate. The reply either shows the SMS-code dialog through showPhoneVerify or explains
     * why the flow cannot go on. mWaitDialog is only dismissed here and is never shown here.
     */
    public static void doModifyEvoucherPwdAuth(Activity context, Dialog mWaitDialog) {

        // Repeated taps within the fast-click window return without sending a second request.
        if (HSAClickUtils.isFastClick()) {
            return;
        }

        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

        // Offline-registered accounts get a toast telling them to change the code password at
        // their local insurance office, and no request is sent.
        if(userService.getUserInfo().accountInfo.isRegisterCertOfflineYn()){
            HSAToastUtils.show("线下激活用户请联系参保地医保部门修改医保码密码");
            return;
        }

        PhoneCheckRequest getCheckPhone =
                new PhoneCheckRequest(
                        userService.getUserInfo().accountInfo.getName(),
                        userService.getUserInfo().accountInfo.getCertNo(),
                        userService.getUserInfo().accountInfo.getCertType());

        // The Activity is cast to LifeCycle to tie the request to it, so a context that does not
        // implement LifeCycle throws ClassCastException here.
        getCheckPhone.schedule(
                (LifeCycle) context,
                new ApiCallback<FindPasswordPhoneCheckBean>() {
                    @Override
                    public void onFailed(Throwable t) {
                        dismissLoading(context, mWaitDialog);
                        // Errors that are not RequestException get code 0, so they always take the
                        // toast branch.
                        int errorCode = t instanceof RequestException ? ((RequestException) t).getCode() : 0;
                        // Only this one server code gets a modal tip dialog with the server
                        // message; every other failure shows that message as a toast.
                        if (errorCode == 600708) {
                            TipDialog.create(
                                    context,
                                    true,
                                    "温馨提示",
                                    t.getMessage(),
                                    "知道了",
                                    true,
                                    null)
                                    .show();
                        } else {
                            HSAToastUtils.show(t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(
                            JsonObject jsonObject,
                            final FindPasswordPhoneCheckBean bean) {
                        // The loading dialog is dismissed before branching, so it closes on both
                        // the bound-phone and no-phone paths.
                        dismissLoading(context, mWaitDialog);
                        //如果后台没有查询到手机号则不能展示下一页面
                        if (bean != null) {
                            // The certificate number and type are copied from the account onto the
                            // reply before the phone-code dialog receives it.
                            bean.setCertNo(
                                    userService.getUserInfo().accountInfo.getCertNo());
                            bean.setCertType(
                                    userService.getUserInfo().accountInfo.getCertType());

                            showPhoneVerify(
                                    context,
                                    bean,
                                    userService);
                        } else {
                            // A null reply means no phone number was found; the dialog tells the
                            // user to change the password at a local service window.
                            TipDialog.create(
                                    context,
                                    true,
                                    "温馨提示",
                                    "您尚未绑定手机号，暂不支持线上办理该业务，建议您前往当地医保经办窗口进行修改。",
                                    "知道了",
                                    true,
                                    null)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Shows the SMS-code dialog. Its positive action opens native face auth with the account's
     * name, certificate number, nationality and certificate type, purpose 18 and the serial number
     * from the phone-check reply. The captcha argument is not put into the extras.
     */
    private static void showPhoneVerify(Activity context, FindPasswordPhoneCheckBean bean, UserService userService) {

        FindPwdByPhoneCodeDialog phoneVerityDialog = new FindPwdByPhoneCodeDialog(context, bean,
                new FindPwdByPhoneCodeDialog.PosClickListener() {
                    @Override
                    public void onPosClick(final FindPasswordPhoneCheckBean bean, String captcha) {

                        ExtParams extParams = new ExtParams();
                        extParams.putString("extra_real_name", userService
                                .getUserInfo().accountInfo.getName());
                        extParams.putString("extra_card_no", userService
                                .getUserInfo().accountInfo.getCertNo());
                        extParams.putString("extra_cert_country", userService
                                .getUserInfo().accountInfo.getNtly());
                        extParams.putString("extra_cert_type", userService
                                .getUserInfo().accountInfo.getCertType());
                        // Disables the fallback to real-name auth when face auth fails, and marks
                        // the auth scene as 1 for the face-auth page.
                        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
                        extParams.putInt("extra_auth_sence", 1);
                        extParams.putInt("EXTRA_PURPOSE", 18);
                        extParams.putString("EXTRA_SERIAL_NUM", bean.getSerialNum());
                        Router.openWithParams(context,"native://personal/faceauth", extParams);
                    }
                }, true);

        // Back press and outside touch are both disabled, so the popup closes only through the
        // dialog's own controls.
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(phoneVerityDialog)
                .show();
    }

    /**
     * Opens an entry of HOME_PAGE_CONFIG with an empty H5 suffix. It returns false, after opening
     * the waiting page, when key or subKey is empty.
     */
    public static boolean openHomePageConfigActivity(Activity context, String title, String key,
                                                     String subKey) {
        HSALogUtils.i(TAG, "openHomePageConfigActivity");
        return openActivity(context, "HOME_PAGE_CONFIG", title, key, subKey, "");
    }

    /**
     * Same as openHomePageConfigActivity but passes the caller's biz string through as the route
     * type.
     */
    public static boolean openHomePageConfigActivityWithBiz(Activity context, String title, String key,
                                                            String subKey, String biz) {
        HSALogUtils.i(TAG, "openHomePageConfigActivity");
        return openActivityWithBiz(context, "HOME_PAGE_CONFIG", title, key, subKey, "", biz);
    }

    /**
     * Routes a generic bean with an empty type string.
     */
    private static void openActivity(Activity context, IModuleBean moduleBean) {
        openActivityWithBiz(context, moduleBean, "");
    }

    /**
     * Routes a config item with the fixed biz "other" and an empty H5 suffix.
     */
    public static void openActivity(Activity context, NewModuleBean.Item item) {
        openActivityWithBiz(context, item, "other");
    }

    public static void openActivityWithBiz(Activity context, NewModuleBean.Item item, String biz) {
        CommonRouter.getInstance().execute(context, item, biz, "");
    }

    /**
     * Builds RouteData from the bean's URL, link type and check level, with the type string as the
     * builder's first argument, and hands it to CommonRouter. A null bean is ignored.
     */
    public static void openActivityWithBiz(Activity context, IModuleBean moduleBean, String type) {
        if (moduleBean == null) {
            return;
        }
        HSALogUtils.i(TAG, "moduleBean type:" + moduleBean.getLinkType()
                + ",url:" + moduleBean.getUrl());
        RouteData routeData = RouteData.builder(type, moduleBean.getUrl())
                .linkType(moduleBean.getLinkType())
                .checkLevel(moduleBean.getCheckLevel())
                .build();
        CommonRouter.getInstance().execute(context, routeData);
    }

    /**
     * Convenience overload that fixes the route type to "other".
     */
    private static boolean openActivity(Activity context, String module, String title,
                                        String key, String subKey, String h5value) {
        return openActivityWithBiz(context, module, title, key, subKey, h5value, "other");
    }

    /**
     * An empty key or subKey opens the waiting page with the title and returns false. Otherwise
     * the item is looked up and passed to CommonRouter even when no child matched and it is null,
     * and the method returns true.
     */
    public static boolean openActivityWithBiz(Activity context, @ModuleConfig.Module String module, String title,
                                              String key, String subKey, String h5value, String type) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(subKey)) {
            ExtParams extParams = new ExtParams();
            extParams.putString("title", title);
            Router.openWithParams(context,"native://home/waiting", extParams);
            return false;
        }
        NewModuleBean.Item item = getItemByModuleSubKey(module, key, subKey);
        HSALogUtils.i(TAG, "openActivity with key,subkey,h5value");

        CommonRouter.getInstance().execute(context, item, type, h5value);
        return true;
    }

    /**
     * Opens the built-in route for subkey from ModuleDefault. A path starting with "native" opens
     * directly with the title, while any other path becomes an H5 URL with h5value appended and
     * opens in the common web view. An unknown or null subkey makes valueOf throw, and the catch
     * opens the waiting page, the same as when isNotNull rejects the path.
     */
    public static void openDefault(Activity context, String title, String subkey, String h5value) {
        try {
            String path = ModuleDefault.valueOf(subkey).getPath();
            HSALogUtils.e("openDefault", "title:" + title + "    subkey:" + subkey + "    path:" + path);
            if (HSAStringUtils.isNotNull(path)) {
                if (path.startsWith("native")) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("title", title);
                    Router.openWithParams(context,path, extParams);
                } else {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("targetUrl", H5URlConstant.machiningH5(path) + h5value);
                    Router.openWithParams(context,"native://webview/commonWeb", extParams);
                }
            } else {
                ExtParams extParams = new ExtParams();
                extParams.putString("title", title);
                Router.openWithParams(context,"native://home/waiting", extParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ExtParams extParams = new ExtParams();
            extParams.putString("title", title);
            Router.openWithParams(context,"native://home/waiting", extParams);
        }
    }

    /**
     * Stores the configuration with no org code, so the two-argument form takes it from the first
     * cached insured entry when the user is logged in.
     */
    public static void setPageConfig(NewModuleDataBean dataBean) {
        setPageConfig(null, dataBean);
    }

    /**
     * 存储维度配置
     *
     * @param orgCode  参保地编码
     * @param dataBean 维度数据
     */
    public static void setPageConfig(String orgCode, NewModuleDataBean dataBean) {
        // When logged in, saves the whole data bean under orgCode plus the user id, using the
        // given orgCode or the first insured entry's org code. For example, org "A1" and user "42"
        // give the key "A142". Without a login or any org code, and after any exception, the data
        // goes to shared storage through setAllPageConfig.
        try {
            if (isUserData()) {
                if (TextUtils.isEmpty(orgCode)) {
                    List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
                    if (!HSAListUtils.isEmpty(insureds)) {
                        orgCode = insureds.get(0).getOrgCode();
                        HSALogUtils.d(TAG, "setPageConfig: 未传入orgCode，取参保地缓存 orgCode=" + orgCode);
                    } else {
                        HSALogUtils.d(TAG, "setPageConfig: 未传入orgCode且参保地列表为空，降级存储公共配置");
                    }
                } else {
                    HSALogUtils.d(TAG, "setPageConfig: 使用传入的 orgCode=" + orgCode);
                }

                if (!TextUtils.isEmpty(orgCode)) {
                    // This key is built the same way getPageConfig builds its read key, so both
                    // must use the first insured entry for the user-level data to be found again.
                    String key = orgCode + getPersonalService().getUserId();
                    SharePreferenceManager.getInstance(HSACoreUtils.getApp())
                            .setInsHomeData(key, dataBean);
                    HSALogUtils.d(TAG, "setPageConfig: 保存用户维度数据, key=" + key);
                } else {
                    setAllPageConfig(dataBean);
                }
            } else {
                HSALogUtils.d(TAG, "setPageConfig: 不存在用户维度，存储公共配置");
                setAllPageConfig(dataBean);
            }
        } catch (Exception e) {
            HSALogUtils.e(TAG, "setPageConfig异常: " + e.getMessage());
            setAllPageConfig(dataBean);
        }
    }

    /**
     * Rewrites shared storage page by page from the data bean. It writes under module names that
     * match getModulePage, except for the tab bar, which has its own setter.
     */
    private static void setAllPageConfig(NewModuleDataBean dataBean) {
        // Clearing first means a page that is missing or empty in the new data stays empty rather
        // than keeping its previous value.
        SPHelper.clearAllPageConfig();
        List<NewModuleBean> homePage = dataBean.getHomePage();
        List<NewModuleBean> ecodePage = dataBean.getEcodePage();
        List<NewModuleBean> ctsPage = dataBean.getCtsPage();
        List<NewModuleBean> personalPage = dataBean.getPersonalPage();
        List<NewModuleBean> familyPage = dataBean.getFamilyPage();
        List<NewModuleBean> certifyPage = dataBean.getCertifyPage();
        List<NewModuleBean> bindTypePage = dataBean.getBindTypePage();
        List<NewModuleBean> homeCarePage = dataBean.getHomeCarePage();
        List<NewModuleBean> selectDownPage = dataBean.getSelectDownPage();
        List<NewModuleBean> loginPage = dataBean.getLoginPage();
        List<NewModuleBean> guidePage = dataBean.getHandleGuidePage();
        List<NewModuleBean> regionPage = dataBean.getRegionPage();
        List<NewModuleBean> settlementPage = dataBean.getSettlementPage();
        // Each page from here to the guide page is written only when its list is non-empty.
        if (!HSAListUtils.isEmpty(homePage)) {
            HSALogUtils.e(TAG, "homePage:" + homePage.size());
            setPageConfig("HOME_PAGE_CONFIG", homePage);
        }

        if (!HSAListUtils.isEmpty(ecodePage)) {
            HSALogUtils.e(TAG, "ecodePage:" + ecodePage.size());
            setPageConfig("ECODE_PAGE_CONFIG", ecodePage);
        }

        if (!HSAListUtils.isEmpty(ctsPage)) {
            HSALogUtils.e(TAG, "ctsPage:" + ctsPage.size());
            setPageConfig("CTS_PAGE_CONFIG", ctsPage);
        }

        if (!HSAListUtils.isEmpty(personalPage)) {
            HSALogUtils.e(TAG, "personalPage:" + personalPage.size());
            setPageConfig("PERSONAL_PAGE_CONFIG", personalPage);
        }

        if (!HSAListUtils.isEmpty(familyPage)) {
            HSALogUtils.e(TAG, "familyPage:" + familyPage.size());
            setPageConfig("FAMILY_PAGE_CONFIG", familyPage);
        }

        if (!HSAListUtils.isEmpty(certifyPage)) {
            HSALogUtils.e(TAG, "certifyPage:" + certifyPage.size());
            setPageConfig("CERTIFY_PAGE_CONFIG", certifyPage);
        }

        if (!HSAListUtils.isEmpty(bindTypePage)) {
            HSALogUtils.e(TAG, "bindTypePage:" + bindTypePage.size());
            setPageConfig("BINDTYPE_PAGE_CONFIG", bindTypePage);
        }

        if (!HSAListUtils.isEmpty(homeCarePage)) {
            HSALogUtils.e(TAG, "homeCarePage:" + homeCarePage.size());
            setPageConfig("HOME_CARE_PAGE_CONFIG", homeCarePage);
        }

        if (!HSAListUtils.isEmpty(selectDownPage)) {
            HSALogUtils.e(TAG, "selectDownPage:" + selectDownPage.size());
            setPageConfig("HOME_PULL_REFRESH_PAGE_CONFIG", selectDownPage);
        }

        if (!HSAListUtils.isEmpty(loginPage)) {
            HSALogUtils.e(TAG, "loginPage:" + loginPage.size());
            setPageConfig("FIND_LOGIN_PASSWORD_CONFIG", loginPage);
        }
        if (!HSAListUtils.isEmpty(guidePage)) {
            HSALogUtils.e(TAG, "guidePage:" + guidePage.size());
            setPageConfig("GUIDE_PAGE_CONFIG", guidePage);
        }
        // Region and settlement pages are written unconditionally, even when their lists are null
        // or empty.
        HSALogUtils.e(TAG, "regionPage:" + (regionPage != null ? regionPage.size() : ""));
        setPageConfig("REGION_PAGE_CONFIG", regionPage);
        HSALogUtils.e(TAG, "settlementPage:" + (settlementPage != null ? settlementPage.size() : ""));
        setPageConfig("SETTLE_PAGE_CONFIG", settlementPage);
    }

    /**
     * Maps a module name to the matching getter of the data bean. A null bean or an unknown module
     * gives null, which getPageConfig turns into an empty list.
     */
    private static List<NewModuleBean> getModulePage(NewModuleDataBean dataBean, @ModuleConfig.Module String module) {
        if (dataBean == null) {
            return null;
        }
        switch (module) {
            case "HOME_PAGE_CONFIG":
                return dataBean.getHomePage();
            case "ECODE_PAGE_CONFIG":
                return dataBean.getEcodePage();
            case "CTS_PAGE_CONFIG":
                return dataBean.getCtsPage();
            case "PERSONAL_PAGE_CONFIG":
                return dataBean.getPersonalPage();
            case "FAMILY_PAGE_CONFIG":
                return dataBean.getFamilyPage();
            case "CERTIFY_PAGE_CONFIG":
                return dataBean.getCertifyPage();
            case "BINDTYPE_PAGE_CONFIG":
                return dataBean.getBindTypePage();
            case "HOME_CARE_PAGE_CONFIG":
                return dataBean.getHomeCarePage();
            case "HOME_PULL_REFRESH_PAGE_CONFIG":
                return dataBean.getSelectDownPage();
            case "FIND_LOGIN_PASSWORD_CONFIG":
                return dataBean.getLoginPage();
            case "TABBAR_PAGE_CONFIG":
                return dataBean.getTabBarPage();
            case "GUIDE_PAGE_CONFIG":
                return dataBean.getHandleGuidePage();
            case "REGION_PAGE_CONFIG":
                return dataBean.getRegionPage();
            case "SETTLE_PAGE_CONFIG":
                return dataBean.getSettlementPage();
            default:
                return null;
        }
    }

    /**
     * Writes one module's list to shared storage through SPHelper.
     */
    public static void setPageConfig(@ModuleConfig.Module String module, List<NewModuleBean> beanList) {
        SPHelper.setPageConfig(module, beanList);
    }

    /**
     * A null or empty list is ignored, so any tab bar configuration already stored stays in place.
     */
    public static void setTabBarPageConfig(List<NewModuleBean> beanList) {
        if (!HSAListUtils.isEmpty(beanList)) {
            HSALogUtils.e(TAG, "tabBarPage:" + beanList.size());
            setPageConfig("TABBAR_PAGE_CONFIG", beanList);
        }
    }

    /**
     * 获取页面配置，已登录时优先取用户维度数据
     *
     * @param module 页面module
     * @return 页面配置数据
     */
    @NonNull
    public static List<NewModuleBean> getPageConfig(@ModuleConfig.Module String module) {
        // Never returns null. A logged-in user with a first insured org and stored user-level JSON
        // is served from that JSON. Every other case reads shared storage, and any exception gives
        // an empty list.
        try {
            // 1. 已登录：优先取用户维度缓存（降级取公共配置）
            if (getPersonalService().isLoggedIn()){
                String orgCode = null;
                List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
                if (!HSAListUtils.isEmpty(insureds)) {
                    orgCode = insureds.get(0).getOrgCode();
                    String key = orgCode + getPersonalService().getUserId();
                    String json = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getInsHomeData(key);
                    // Once user-level JSON exists, it answers for every module: a module missing
                    // from it returns an empty list and does not fall back to shared storage.
                    if (!TextUtils.isEmpty(json)) {
                        // The stored JSON is parsed again with Gson on each call, and the result
                        // is not cached.
                        NewModuleDataBean dataBean = GsonSingleton.getGson().fromJson(json, NewModuleDataBean.class);
                        List<NewModuleBean> page = getModulePage(dataBean, module);
                        HSALogUtils.d(TAG, "getPageConfig: 命中用户维度数据" +
                                ", module=" + module +
                                ", key=" + key +
                                ", pageListSize=" + (page != null ? page.size() : 0));
                        return page != null ? page : new ArrayList<>();
                    } else {
                        HSALogUtils.d(TAG, "getPageConfig: 用户维度数据为空, key=" + key + ", 降级读取公共配置");
                    }
                } else {
                    HSALogUtils.d(TAG, "getPageConfig: 参保地列表为空, 降级读取公共配置");
                }
            } else {
                HSALogUtils.d(TAG, "getPageConfig: 未登录, 降级读取公共配置");
            }

            // 2. 未登录 / 无参保地维度 / 维度数据为空 → 读公共配置
            List<NewModuleBean> swichStatusList = SPHelper.getPageConfig(module);
            HSALogUtils.d(TAG, "getPageConfig: 读取公共配置" +
                    ", module=" + module +
                    ", listSize=" + (swichStatusList != null ? swichStatusList.size() : 0));
            return swichStatusList != null ? swichStatusList : new ArrayList<>();
        } catch (Exception e) {
            HSALogUtils.e(TAG, "getPageConfig error, module=" + module, e);
            return new ArrayList<>();
        }
    }

    /**
     * True only when the item exists and its own moduStas is 1; unlike checkFinalEnableState, the
     * parent group's status is not consulted here.
     */
    public static boolean openModule(@ModuleConfig.Module String module, String key, String subKey) {
        NewModuleBean.Item itemBean = getItemByModuleSubKey(module, key, subKey);
        if (null != itemBean) {
            return 1 == itemBean.getModuStas();
        }
        return false;
    }

    /**
     * Keeps children in source order, dropping those marked hidden and those whose final state is
     * 2. Children without an item are kept, and items in state 0 are kept as well.
     */
    public static List<NewModuleBean.NewChildModuleBean> filterChildItemBean(List<NewModuleBean.NewChildModuleBean> sourceList) {
        List<NewModuleBean.NewChildModuleBean> filterBeanList = new ArrayList<>();
        for (NewModuleBean.NewChildModuleBean moduleBean : sourceList) {
            if (moduleBean.isHide()) {
                continue;
            }
            NewModuleBean.Item item = moduleBean.getItem();


            // A child without an item cannot be status-checked, so it is kept as is.
            if (null == item) {
                // 缺少 item
                filterBeanList.add(moduleBean);
                continue;
            }
            if (2 == checkFinalEnableState(item)) {
                continue;
            }
            filterBeanList.add(moduleBean);
        }
        return filterBeanList;
    }

    /**
     * Stricter filter: the child's own grpStas must be "1" and its item's final state must be 1.
     * Children without an item still pass once their grpStas is "1".
     */
    public static List<NewModuleBean.NewChildModuleBean> filterEnableChildItemBean(List<NewModuleBean.NewChildModuleBean> sourceList) {
        List<NewModuleBean.NewChildModuleBean> filterBeanList = new ArrayList<>();
        for (NewModuleBean.NewChildModuleBean moduleBean : sourceList) {
            if(!TextUtils.equals(moduleBean.getGrpStas(),"1")){
                continue;
            }
            NewModuleBean.Item item = moduleBean.getItem();
            if (null == item) {
                // 缺少 item
                filterBeanList.add(moduleBean);
                continue;
            }
            if (1 == checkFinalEnableState(item)) {
                // 可用项
                filterBeanList.add(moduleBean);
            }
        }
        return filterBeanList;
    }

    /**
     * Same as the one-argument filter, but also keeps only children whose key equals the given
     * key. With duplicate keys, every match is returned.
     */
    public static List<NewModuleBean.NewChildModuleBean> filterEnableChildItemBean(List<NewModuleBean.NewChildModuleBean> sourceList, String key) {
        List<NewModuleBean.NewChildModuleBean> filterBeanList = new ArrayList<>();
        for (NewModuleBean.NewChildModuleBean moduleBean : sourceList) {
            if(!TextUtils.equals(moduleBean.getGrpStas(),"1")){
                continue;
            }
            NewModuleBean.Item item = moduleBean.getItem();
            if (TextUtils.equals(moduleBean.getKey(), key)) {
                if (null == item) {
                    // 缺少 item
                    filterBeanList.add(moduleBean);
                    continue;
                }
                if (1 == checkFinalEnableState(item)) {
                    // 可用项
                    filterBeanList.add(moduleBean);
                }
            }

        }
        return filterBeanList;
    }

    /**
     * Links the item back to its child bean so that checkFinalEnableState can apply the parent's
     * grpStas. The lookups call it before returning an item or child.
     */
    public static void fillChildModuleAndItem(NewModuleBean.NewChildModuleBean childModuleBean) {
        if (null == childModuleBean) {
            return;
        }
        NewModuleBean.Item item = childModuleBean.getItem();
        if (null == item) {
            return;
        }
        item.setParentBean(childModuleBean);
    }

    /**
     * 获取个人中心我的订单配置
     */
    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getPersonalMyOrderConfig() {
        // Children of the "my_order" group on the personal page, with hidden and state-2 entries
        // removed.
        List<NewModuleBean.NewChildModuleBean> beanList = ModuleUtils.getChildsByModuleKey("PERSONAL_PAGE_CONFIG", "my_order");
        if (HSAListUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }
        return ModuleUtils.filterChildItemBean(
                ModuleUtils.filterChildItemBean(beanList));
    }

    /**
     * 获取个人中心医疗服务配置
     */
    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getPersonalMeddicalServiceConfig() {
        // Children of the "medical_service" group on the personal page, filtered like the order
        // list.
        List<NewModuleBean.NewChildModuleBean> beanList = ModuleUtils.getChildsByModuleKey("PERSONAL_PAGE_CONFIG", "medical_service");
        if (HSAListUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }
        return ModuleUtils.filterChildItemBean(
                ModuleUtils.filterChildItemBean(beanList));
    }

    /**
     * 获取个人中心修改密码配置
     */
    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getPersonalEditPasswordConfig() {
        // Children of the "retrieve_pwd" group on the personal page, filtered like the order list.
        List<NewModuleBean.NewChildModuleBean> beanList = ModuleUtils.getChildsByModuleKey("PERSONAL_PAGE_CONFIG", "retrieve_pwd");
        if (HSAListUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }
        return ModuleUtils.filterChildItemBean(
                ModuleUtils.filterChildItemBean(beanList));
    }


    /**
     * 获取找回登录密码页页面配置
     */
    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getLoginFindPasswordConfig() {
        // Only the first module of the find-login-password page is used, and any later modules in
        // that list are ignored.
        List<NewModuleBean> beanList = ModuleUtils.getPageConfig("FIND_LOGIN_PASSWORD_CONFIG");
        if (HSAListUtils.isEmpty(beanList)) {
            return new ArrayList<>();
        }

        NewModuleBean newModuleBean = beanList.get(0);
        List<NewModuleBean.NewChildModuleBean> tempList = newModuleBean.getChilds();

        if (HSAListUtils.isEmpty(tempList)) {
            return new ArrayList<>();
        }

        return ModuleUtils.filterChildItemBean(
                ModuleUtils.filterChildItemBean(tempList));
    }

    /**
     * 获取 subKey 对应菜单在 module 页面 key 分组下的配置项
     *
     * @param module 页面 module
     * @param key    分组 key
     * @param subKey 菜单 key
     * @return 配置项
     */
    public static NewModuleBean.Item getItemByModuleSubKey(@ModuleConfig.Module String module,
                                                           String key,
                                                           String subKey) {

        // Finds the child whose key equals subKey and returns its item only if the item's own
        // subKey also matches. No status filtering is applied, so hidden or disabled items can be
        // returned.
        NewModuleBean.NewChildModuleBean childModuleBean = getChildByModuleKey(module, key, subKey);
        if (null != childModuleBean) {
            NewModuleBean.Item item = childModuleBean.getItem();
            if(null!=item && TextUtils.equals(subKey, item.getSubKey())) {
                fillChildModuleAndItem(childModuleBean);
                return item;
            }
        }
        return null;
    }
    public static NewModuleBean.NewChildModuleBean getChildByModuleKey(@ModuleConfig.Module String page,
                                                                       String key,
                                                                       String subKey) {
        // The first child with a matching key wins when keys are duplicated.
        List<NewModuleBean.NewChildModuleBean> childModuleBeanList = getChildsByModuleKey(page, key);
        if (!HSAListUtils.isEmpty(childModuleBeanList)) {
            for (NewModuleBean.NewChildModuleBean childModuleBean : childModuleBeanList){
                if (TextUtils.equals(subKey, childModuleBean.getKey())) {
                    fillChildModuleAndItem(childModuleBean);
                    return childModuleBean;
                }
            }
        }
        return null;
    }

    /**
     * 获取 subKey 对应菜单在 module 页面 key 分组下的可用配置项
     *
     * @param module 页面 module
     * @param key    分组 key
     * @param subKey 菜单 key
     * @return 配置项
     */
    public static NewModuleBean.Item getEnableItemByModuleSubKey(@ModuleConfig.Module String module, String key, String subKey) {

        // Returns an item only when its group has grpStas "1", its child has grpStas "1" and key
        // equal to subKey, its final state is 1 and its own subKey matches. Children without an
        // item pass the filter but are skipped here.
        List<NewModuleBean.NewChildModuleBean> children = getEnableChildsByModuleKey(module, key);
        if (children != null) {
            List<NewModuleBean.NewChildModuleBean> childrenAlive = filterEnableChildItemBean(children,subKey);
            if (childrenAlive != null) {
                for (int i = 0; i < childrenAlive.size(); i++) {
                    NewModuleBean.NewChildModuleBean child = childrenAlive.get(i);
                    if (child != null) {
                        NewModuleBean.Item item = child.getItem();
                        if (item != null && TextUtils.equals(subKey, item.getSubKey())) {
                            fillChildModuleAndItem(child);
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }


    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getChildsByModuleKey(
            @ModuleConfig.Module String page, String key) {
        // Uses the first group whose key matches and fills the parent link of each child. It gives
        // an empty list when there is no match or the group has no children.
        List<NewModuleBean> beanList = getPageConfig(page);
        if (!HSAListUtils.isEmpty(beanList)) {
            for (NewModuleBean moduleBean : beanList) {
                String moduleKey = moduleBean.getKey();
                if (TextUtils.equals(key, moduleKey)) {
                    List<NewModuleBean.NewChildModuleBean> childModuleBeanList = moduleBean.getChilds();
                    if (HSAListUtils.isEmpty(childModuleBeanList)) {
                        return new ArrayList<>();
                    }
                    for (NewModuleBean.NewChildModuleBean childModuleBean : childModuleBeanList) {
                        fillChildModuleAndItem(childModuleBean);
                    }
                    return childModuleBeanList;
                }
            }
        }
        return new ArrayList<>();
    }

    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getEnableChildsByModuleKey(
            @ModuleConfig.Module String page, String key) {
        // Also requires group grpStas "1", so a disabled group is skipped and a later group with
        // the same key and status "1" can still match.
        List<NewModuleBean> beanList = getPageConfig(page);
        if (!HSAListUtils.isEmpty(beanList)) {
            for (NewModuleBean moduleBean : beanList) {
                String moduleKey = moduleBean.getKey();
                if (TextUtils.equals(key, moduleKey) && TextUtils.equals(moduleBean.getGrpStas(), "1")) {
                    List<NewModuleBean.NewChildModuleBean> childModuleBeanList = moduleBean.getChilds();
                    if (HSAListUtils.isEmpty(childModuleBeanList)) {
                        return new ArrayList<>();
                    }
                    for (NewModuleBean.NewChildModuleBean childModuleBean : childModuleBeanList) {
                        fillChildModuleAndItem(childModuleBean);
                    }
                    return childModuleBeanList;
                }
            }
        }
        return new ArrayList<>();
    }

    @NonNull
    public static List<NewModuleBean.NewChildModuleBean> getItemByModuleKey(@ModuleConfig.Module String pageName, String key) {

        // Unlike getChildsByModuleKey, this collects the children of every group with the key,
        // without filling parent links or filtering by status.
        List<NewModuleBean> childs = ModuleUtils.getPageConfig(pageName);
        List<NewModuleBean.NewChildModuleBean> returnList = new ArrayList<>();
        for (NewModuleBean child : childs) {
            if (TextUtils.equals(child.getKey(), key)) {
                List<NewModuleBean.NewChildModuleBean> firstChilds = child.getChilds();
                if (firstChilds != null) {
                    for (NewModuleBean.NewChildModuleBean firstChild : firstChilds) {
                        returnList.add(firstChild);
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * 按校验等级检查当前用户状态，不满足时跳转到对应页面
     *
     * @param context 当前Activity
     * @param level   当前页面要求的校验等级
     * @return 是否满足校验等级
     */
    public static boolean checkLevel(Activity context, @ModuleConfig.CheckLevel int level) {
        // Same dispatch as the bean-based checkLevel, taking the level directly.
        switch (level) {
            case 0:
                return true;
            case 1:
                return isLogin(context);
            case 2:
                return isRealName(context);
            case 3:
                return isFaceAuth(context);
            case 4:
                return isActive(context);
            case 5:
                return hasInsured(context);
            default:
                return false;
        }
    }

    /**
     * Returns the highest level reached instead of a boolean. For level 5, a logged-in,
     * face-authenticated user with an insured org other than a lone "000000" gives 5, and a
     * logged-out user gives 0 with the login page opened. Level 0 and unknown levels give 0.
     */
    public static int checkLevelNew(Activity context, @ModuleConfig.CheckLevel int level, String traceId) {
        switch (level) {
            case 1:
                return isLogin(context, traceId);
            case 2:
                return isRealName(context, traceId);
            case 3:
                return isFaceAuth(context, traceId);
            case 4:
                return isActive(context, traceId);
            case 5:
                return hasInsured(context, traceId);
            case 0:
            default:
                return 0;
        }
    }

    /**
     * 是否有参保地，若没有，弹出提示
     * */
    private static boolean hasInsured(Activity context) {
        // An empty insured list, or one whose only entry has org code "000000", shows the
        // not-insured dialog and fails. isActive may already have redirected the user before this
        // point.
        if (isActive(context)) {
            List<InsuredOrgItem> insuredOrgItemList = UserHelper.getInstance().getInsureds();
            if (HSAListUtils.isEmpty(insuredOrgItemList)) {
                showKnowInsuredDialog(context);
                return false;
            } else if (insuredOrgItemList.size() == 1 && TextUtils.equals("000000", insuredOrgItemList.get(0).getOrgCode())) {
                showKnowInsuredDialog(context);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The positive button opens the health_insurance default page in the common web view, and the
     * negative button does nothing.
     */
    public static void showKnowInsuredDialog(Activity context) {
        CommonUpDownDialog.showWithOptions(context,
                true,
                "温馨提示",
                "您正处于未参保状态，无法使用该服务",
                "了解医保",
                "不了,谢谢",
                true,
                new CommonUpDownDialog.ItemClickListener() {
                    @Override
                    public void onPosClick() {
                        ExtParams extParams = new ExtParams();
                        extParams.putString("targetUrl", H5URlConstant.machiningH5(
                                ModuleDefault.health_insurance.getPath()));
                        Router.openWithParams(context,"native://webview/commonWeb", extParams);
                    }

                    @Override
                    public void onNegClick() {
                    }
                });
    }

    /**
     * Returns 5 only when the activation step reached 4 and a usable insured org exists. In the
     * no-insured cases it stays at 4, and the dialog is shown only when UserHelper reports the
     * user as authenticated.
     */
    private static int hasInsured(Activity activity, String traceId) {
        int activeState = isActive(activity, traceId);
        if (activeState == 4) {
            List<InsuredOrgItem> insuredOrgItemList = UserHelper.getInstance().getInsureds();
            if (HSAListUtils.isEmpty(insuredOrgItemList)) {
                if (UserHelper.getInstance().isAuth()) {
                    showKnowInsuredDialog(activity);
                }
                return 4;
            } else if (insuredOrgItemList.size() == 1 && TextUtils.equals("000000", insuredOrgItemList.get(0).getOrgCode())) {
                if (UserHelper.getInstance().isAuth()) {
                    showKnowInsuredDialog(activity);
                }
                return 4;
            } else {
                return 5;
            }
        }
        return activeState;
    }

    /**
     * A logged-in user without the real-name flag falls back to the face-auth check, which opens
     * the real-name auth page when face auth is also missing.
     */
    private static boolean isRealName(Activity context) {
        if (isLogin(context)) {
            if (getPersonalService().getUserInfo().accountInfo.isRealNameAuth()) {
                return true;
            } else {
                return isFaceAuth(context);
            }
        }
        return false;
    }

    /**
     * Any logged-in user counts as level 2 here; the real-name flag is not read.
     */
    private static int isRealName(Activity context, String traceId) {
        int loginState = isLogin(context, traceId);
        if (loginState == 1) {
            return 2;
        } else {
            return loginState;
        }
    }

    /**
     * Redirecting form: a missing login or face auth opens the matching page.
     */
    private static boolean isFaceAuth(Activity context) {
        return isFaceAuth(context, true);
    }

    /**
     * needDirect controls whether the login and real-name auth pages are opened; with false it is
     * a silent check.
     */
    private static boolean isFaceAuth(Activity context, boolean needDirect) {
        if (isLogin(context, needDirect)) {
            if (getPersonalService().getUserInfo().accountInfo.isFaceAuth()) {
                return true;
            }  else {
                if(needDirect){
                    Router.open(context,"native://personal/realnameauthplana");
                }
            }
        }
        return false;
    }

    /**
     * Returns 3 when face-authenticated, 1 when logged in but not face-authenticated (after
     * starting the status collector and opening real-name auth with the trace id), and 0 when
     * logged out.
     */
    private static int isFaceAuth(Activity context, String traceId) {
        int loginState = isLogin(context, traceId);
        if (loginState == 1) {
            if (getPersonalService().getUserInfo().accountInfo.isFaceAuth()) {
                return 3;
            } else {
                ExtParams extParams = new ExtParams();
                // A null trace id is sent to the page as an empty string, while startProcess
                // receives the value unchanged.
                extParams.putString("routeTraceId", traceId != null ? traceId : "");
                RealPersonStatusCollector.getInstance().startProcess(traceId);
                Router.openWithParams(context, "native://personal/realnameauthplana", extParams);
                return 1;
            }
        } else {
            return 0;
        }
    }

    private static boolean isLogin(Activity context) {
        return isLogin(context, true);
    }

    /**
     * Opens the login page on failure only when needDirect is true.
     */
    private static boolean isLogin(Activity context, boolean needDirect) {
        if (getPersonalService().isLoggedIn()) {
            return true;
        } else {
            if (needDirect){
                Router.open(context,"native://login/login");
            }
            return false;
        }
    }

    /**
     * Returns 1 when logged in. Otherwise it returns 0 after opening login with the trace id, or
     * an empty string when the trace id is null.
     */
    private static int isLogin(Activity context, String traceId) {
        if (getPersonalService().isLoggedIn()) {
            return 1;
        } else {
            ExtParams extParams = new ExtParams();
            extParams.putString("routeTraceId", traceId != null ? traceId : "");
            Router.openWithParams(context,"native://login/login", extParams);
            return 0;
        }
    }

    /**
     * Reads only the UserHelper active and auth flags; it does not check login or face auth and
     * never opens a page.
     */
    public static boolean isActiveNoToGo() {
        if (personalService == null) {
            personalService = Router.getService("PersonalModule", "userService", UserService.class);
        }
        return (UserHelper.getInstance().isActive() && UserHelper.getInstance().isAuth());
    }

    public static boolean isActive(Activity context) {
        return isActive(context, true);
    }

    /**
     * Needs face auth first, then both the active and the auth flags from UserHelper. A failure at
     * this second step opens the voucher code page whatever needDirect is.
     */
    public static boolean isActive(Activity context, boolean needDirect) {
        if (personalService == null) {
            personalService = Router.getService("PersonalModule", "userService", UserService.class);
        }
        if (isFaceAuth(context, needDirect)) {
            if (UserHelper.getInstance().isActive()) {
                if (UserHelper.getInstance().isAuth()) {
                    return true;
                } else {
                    Router.open(context,"native://evoucher/code_show");
                }
            } else {
                Router.open(context,"native://evoucher/code_show");
            }
        }
        return false;
    }

    /**
     * Maps face-auth result 3 to 4 and returns lower results unchanged; the UserHelper activation
     * flags are not read in this variant.
     */
    public static int isActive(Activity context, String traceId) {
        if (personalService == null) {
            personalService = Router.getService("PersonalModule", "userService", UserService.class);
        }
        int isFaceAuth = isFaceAuth(context, traceId);
        if (isFaceAuth == 3) {
            return 4;
        } else {
            return isFaceAuth;
        }
    }

    /**
     * Lazily fetches the user service from the router and keeps it in the shared static field.
     */
    private static UserService getPersonalService() {
        if (personalService == null) {
            personalService = Router.getService("PersonalModule", "userService", UserService.class);
        }
        return personalService;
    }

    /**
     * 带参数跳转
     * @param router objective?number=myNumber&child=boy
     */
    public static void openActivityWithParam(Activity activity,String router){
        // router must contain "?", and every pair must have "=" followed by a value. For example,
        // "a/b?x=1&y=2" opens "a/b" with x="1" and y="2". A value that itself contains "=" is kept
        // whole.
        String[] rou_par=router.split("\\?");
        String thin_router=rou_par[0];
        String[] paramStrList=rou_par[1].split("&");
        ExtParams params=new ExtParams();
        for(String param:paramStrList){
            String[] key_val=param.split("=",2);
            params.putString(key_val[0],key_val[1]);
        }



        Router.openWithParams(activity,thin_router, params);
    }

    /**
     * True only while the pending-link map is non-null and non-empty; after openPageAfterLogin
     * sets it to null, this always returns false.
     */
    public static boolean hasUnJumpedLink(){

        boolean res=false;
        if(unJumpLink!=null&&!unJumpLink.isEmpty()){
            HSALogUtils.d(TAG,"hasUnJumpedLink");
            return true;

        }

        HSALogUtils.d(TAG,"has no UnJumpedLink");
        return res;
    }

    public static void openPageAfterLogin(Activity activity){
        if(unJumpLink==null||unJumpLink.isEmpty()){
            return;
        }


        HSALogUtils.i(TAG,"openPageAfterLogin");
        String url=unJumpLink.get("url");
        String linkType=unJumpLink.get("linkType");
        switch (linkType){
            case "1":
                if (url.contains("?")) {
                    openActivityWithParam(activity, "native://" + url);
                } else {
                    Router.open(activity, "native://" + url);
                }
                break;
            case "2" :
                String targetUrl =
                        getTargetUrl(url);
                HSALogUtils.e("openActivity", "WebUrl:" + targetUrl);
                ExtParams extParams4 = new ExtParams();
                extParams4.putString("targetUrl", targetUrl);
                Router.openWithParams(activity, "native://webview/commonWeb", extParams4);
                break;
        }

        // The map is cleared and set to null even for unmatched link types, so a saved link is
        // acted on at most once.
        ModuleUtils.unJumpLink.clear();
        ModuleUtils.unJumpLink=null;


    }

    /**
     * 是否存在用户维度（已登录）
     */
    private static boolean  isUserData(){
        // Login state is the only test of whether user-level data applies, both when saving and
        // when reading page configuration.
        if (getPersonalService().isLoggedIn())     {
            HSALogUtils.d(TAG, "存在用户维度");
            return true;
        } else{
            HSALogUtils.d(TAG, "不存在用户维度");
            return false;
        }
    }

    /**
     * Plain accessors for the cold-start flag, which starts as true.
     */
    public static boolean isColdStart() {
        return isColdStart;
    }

    public static void setColdStart(boolean coldStart) {
        isColdStart = coldStart;
    }

    /**
     * Minimal routing contract (URL, link type, check level) used by checkLevel and
     * openActivityWithBiz for beans that are not config items.
     */
    public interface IModuleBean {
        String getUrl();

        @CommonlyFunctionBean.LinkType
        String getLinkType();

        @ModuleConfig.CheckLevel
        int getCheckLevel();
    }

    public static boolean isHSAUrl(String url) {
        try {
            if (!hasGetConfig) {
                String key = "scheme_addDomainList";
                String pushAddDomainJson = MPConfigService.getConfig(key);
                if (!TextUtils.isEmpty(pushAddDomainJson)) {
                    HSALogUtils.i(TAG, key + ":" + pushAddDomainJson);
                    JSONArray array = JSON.parseArray(pushAddDomainJson);
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            String domain = array.getString(i);
                            if (!schemeDomainList.contains(domain)) {
                                schemeDomainList.add(domain);
                            }
                        }
                    }
                }
                // Setting the flag only after a read that threw nothing lets a failed remote read
                // be tried again later.
                hasGetConfig = true;
            }
        } catch (Throwable e) {
            HSALogUtils.e(TAG,"", e);
        }
        for (String domain:
             schemeDomainList) {
            if(url.startsWith(domain)){
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a configured path to a full H5 URL through machiningH5 and logs the input and
     * output.
     */
    public static String getTargetUrl(String sourceUrl) {
        HSALogUtils.i(TAG, "getTargetUrl input:" + sourceUrl);
        String targetUrl = H5URlConstant.machiningH5(sourceUrl);
        HSALogUtils.i(TAG, "getTargetUrl output:" + targetUrl);
        return targetUrl;
    }

    /**
     * Prefers the masked certificate number from the server and otherwise masks the raw number
     * with sensitiveName.
     */
    public static String getDesCerNo(){
        if (getPersonalService().getUserInfo().accountInfo.getDesenCertNo()!=null){
            return getPersonalService().getUserInfo().accountInfo.getDesenCertNo();
        }else {
            return SensitiveDeal.sensitiveName(getPersonalService().getUserInfo().accountInfo.getCertNo());
        }
    }
    /**
     * Prefers the masked name from the server and otherwise masks the raw name with sensitiveName.
     */
    public static String getDesName(){
        if (getPersonalService().getUserInfo().accountInfo.getDesenName()!=null){
            return getPersonalService().getUserInfo().accountInfo.getDesenName();
        }else {
            return SensitiveDeal.sensitiveName(getPersonalService().getUserInfo().accountInfo.getName());
        }
    }

    /**
     * Returns true unless the "open_opt" config value is exactly "false". A missing value or a
     * thrown error also gives true.
     */
    private static boolean useOpertimizedOpening() {
        boolean useOpertimizedOpening = true;
        try {
            String key = "open_opt";
            String openOptJson = MPConfigService.getConfig(key);
            if (!TextUtils.equals("false", openOptJson)) {
                useOpertimizedOpening = true;
            } else {
                useOpertimizedOpening = false;
            }
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "useOpertimizedOpening", e);
        }
        return useOpertimizedOpening;
    }
}
