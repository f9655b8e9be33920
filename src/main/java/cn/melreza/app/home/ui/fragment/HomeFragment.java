/*
 * Runs the home screen: a module list built from server module config, plus news, location-based
 * local modules, a latest-notice bar and dialog, a message red dot and an insured-city label.
 * initView wires a two-level pull header and the list, then requests app config and the module
 * list. Once modules are set, from the server or from the cached copy, news and location are
 * requested; location either reuses a cached area code or asks for permissions and waits for
 * onLocationReceived before loading local modules. onResume, visibility changes and onRetry
 * refresh the red dot, the city label, news and the notice. moduleAdapter, localCities, noticeUrl,
 * userService and noticeGate are shared across these callbacks.
 */
package cn.melreza.app.home.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.common.request.MessageCenterListRequest;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.dao.bean.NewModuleDataBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.HomeModuleAdapter;
import cn.melreza.app.home.bean.LatestNoticeBean;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.home.dialog.LatestNoticeDialog;
import cn.melreza.app.home.dialog.HomeTipsDialog;
import cn.melreza.app.home.event.SecondFloorEvent;
import cn.melreza.app.home.net.LocalModuleInfoBean;
import cn.melreza.app.home.net.LatestNoticeRequest;
import cn.melreza.app.home.net.NewsInfoRequest;
import cn.melreza.app.home.net.LocalModuleRequest;
import cn.melreza.app.home.notice.NoticeGate;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.location.LocationManager;
import cn.melreza.app.location.LocationService;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.ConfigRequest;
import cn.melreza.app.request.ModuleListRequest;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.HSAPermissionUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, LocationManager.LocationListener {


    public static final String TAG = "HomeFragment";

    /**
     * Fades out while the header is pulled down; see onHeaderMoving.
     */
    private View actionBarView;
    private SmartRefreshLayout refreshLayout;
    private TwoLevelHeader twoLevelHeader;
    private FrameLayout secondFloorLayout;

    private RecyclerView moduleList;
    private HomeModuleAdapter moduleAdapter;
    private View moduleFooter;
    private View emptyView;

    private TextView localCityView;
    private View redDotView;
    private UserService userService;

    /**
     * The logged-in user's insured places minus any with org code "000000"; rebuilt by
     * loadInsuredCities and passed to the choose-city page.
     */
    private List<InsuredOrgItem> localCities = new ArrayList<>();
    /**
     * Created lazily by showTips and reused afterwards.
     */
    private HomeTipsDialog tipsDialog;
    // 公告信息点击地址
    private String noticeUrl;

    /**
     * Decides whether the latest notice may be requested for a user type (1 guest, 2 logged in);
     * requestLatestNotice asks canRequest and then calls markRequested.
     */
    private NoticeGate noticeGate = new NoticeGate();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_home, container, false);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.findViewById(R.id.home_fragment_root).setPadding(0, statusBarHeight, 0, 0);

        redDotView = view.findViewById(R.id.tv_red);

        localCityView = (TextView) view.findViewById(R.id.btn_choose_local);
        // These three views share onClick, which tells them apart by id.
        localCityView.setOnClickListener(this);
        view.findViewById(R.id.image_msg).setOnClickListener(this);
        view.findViewById(R.id.image_saoma).setOnClickListener(this);
        return view;
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        actionBarView = findView(R.id.m_home_health_care_actionbar_rl);

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh);
        // Load-more and normal refresh are switched off here; the header's moving, refresh and
        // two-level callbacks are still wired below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        twoLevelHeader = (TwoLevelHeader) findView(R.id.two_level_header);
        secondFloorLayout = (FrameLayout) findView(R.id.fl_second_floor);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragification, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Alpha is 1 minus the pull percent, capped at 1: a 0.4 pull gives 0.6, and any
                // pull at or past full header height leaves the bar fully transparent.
                actionBarView.setAlpha(1 - Math.min(percent, 1));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Any refresh is closed after 2000 ms, since nothing is reloaded here.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // Leaving the TwoLevel state fades the second floor out over 1000 ms and posts
                // SecondFloorEvent(false) so subscribers know it closed.
                if (oldState == RefreshState.TwoLevel) {
                    secondFloorLayout.animate().alpha(0F).setDuration(1000);
                    EventBus.getDefault().post(new SecondFloorEvent(false));
                }
            }

        });

        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
                // Entering the second floor fades it in over 2000 ms and posts
                // SecondFloorEvent(true); returning true lets the header open it.
                secondFloorLayout.animate().alpha(1F).setDuration(2000);
                EventBus.getDefault().post(new SecondFloorEvent(true));
                return true;
            }
        });

        moduleList = (RecyclerView) findView(R.id.rv_home_module);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        moduleList.setLayoutManager(linearLayoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) moduleList.getItemAnimator();
        // Change animations are off so in-place item updates such as news, local or notice
        // refreshes redraw without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        // Inflated against the list's parent for layout params but not attached; setModules adds
        // it only when there are modules.
        moduleFooter = getLayoutInflater().inflate(R.layout.m_home_module_list_footer,
                (ViewGroup) moduleList.getParent(), false);
        moduleAdapter = new HomeModuleAdapter();

        moduleList.setAdapter(moduleAdapter);
        // Config and modules are requested independently; only the module callbacks go on to news
        // and location.
        requestConfig();
        requestModules();
    }

    /**
     * 状态栏高度，取不到时返回 72
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int statusHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        // A zero size from the platform "status_bar_height" dimension is replaced with 72 px.
        return statusHeight == 0 ? 72 : statusHeight;

    }

    // ============================================== 模块 ===================================================

    private void requestModules() {
        // Every showLoading here is matched by hideLoading in both callbacks.
        showLoading();
        new ModuleListRequest().execute(this, new DataCallback<NewModuleDataBean>() {
            @Override
            public void onSuccess(JsonObject data, NewModuleDataBean response) {
                hideLoading();
                List<NewModuleBean> list = response.getHomePage();
                //存储数据
                ModuleUtils.setPageConfig(response);
                setModules(list);
                // 加载新闻
                requestNews();
                // 定位
                requestLocation();
            }

            @Override
            public void onFailed(Throwable throwable) {
                hideLoading();
                //失败读取本地数据
                setModules(ModuleUtils.getPageConfig("HOME_PAGE_CONFIG"));
                // 加载新闻
                requestNews();
                // 定位
                requestLocation();
            }
        });
    }


    /**
     * An empty or null list shows the empty view and removes any footer; otherwise the modules are
     * set and the footer is added only if none is present, so repeated loads never add it twice.
     * Any exception is printed and swallowed.
     */
    private void setModules(List<NewModuleBean> list) {
        try {
            if (moduleAdapter == null) {
                return;
            }
            if (HSAListUtils.isEmpty(list)) {
                moduleAdapter.setEmptyView(getEmptyView());
                if (moduleAdapter.getFooterLayout() != null) {
                    moduleAdapter.removeAllFooterView();
                }
            } else {
                moduleAdapter.setModules(list);
                if (moduleAdapter.getFooterLayout() == null) {
                    moduleAdapter.addFooterView(moduleFooter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated once and reused; tapping it runs requestModules again, loading indicator included.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,
                    (ViewGroup) moduleList.getParent(), false);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeFragment.this.requestModules();
                }
            });
        }
        return emptyView;
    }

    // ============================================== 新闻 ===================================================

    private void requestNews() {
        // 请求网络获取新闻
        new NewsInfoRequest().execute(this, new DataCallback<NewsInfoList>() {
            @Override
            public void onSuccess(JsonObject json, NewsInfoList data) {
                LogUtils.e("NewsTotalRequest", "initNewTextView_size:" + data.list.size());
                if (moduleAdapter != null) {
                    moduleAdapter.refreshNews(data);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                LogUtils.e("NewsTotalRequest", "onFailed:" + e.getMessage());
                if (moduleAdapter != null) {
                    // Null tells the adapter there is no news to show.
                    moduleAdapter.refreshNews(null);
                }
            }
        });
    }


    // ============================================== 定位 ===================================================

    private void requestLocation() {
        // 判断是否需要更新定位
        LocationManager manager = LocationManager.getInstance();
        // An area code left by an earlier location fix; an empty or null value means a new fix is
        // needed.
        String adCode = manager.getAdCode();
        // 如果为空则重新定位
        if (TextUtils.isEmpty(adCode)) {
            // The listener is registered before location starts so the fix reaches
            // onLocationReceived.
            manager.setLocationListener(this);
            // requestEach emits one Permission per requested permission, so onLocationPermission
            // runs once for each of the two, and location starts on each one that is granted.
            new RxPermissions(this)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(HomeFragment::onLocationPermission);
        } else {
            // 如果不为空则直接使用
            requestLocalModules(adCode);
        }

    }

    /**
     * If no permission is granted, location never starts and local modules are not requested.
     */
    private static void onLocationPermission(Permission permission) throws Exception {
        if (permission.granted) {
            LocationService.getInstance().startLocation();
        }
    }

    private void requestLocalModules(String adCode) {
        new LocalModuleRequest(adCode).execute(this, new ApiCallback<LocalModuleInfoBean>() {
            @Override
            public void onSuccess(JsonObject data, LocalModuleInfoBean response) {
                if (moduleAdapter != null) {
                    // A null response on failure tells the adapter there are no local modules.
                    moduleAdapter.refreshLocal(response);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if (moduleAdapter != null) {
                    moduleAdapter.refreshLocal(null);
                }
            }
        });
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // The area code of the new fix drives the local module request.
        requestLocalModules(location.getAdCode());
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("HomeFragment", "onResume=======");
        LogUtils.debug("HomeFragment", "getLcdHeight=======" + HSADisplayUtils.getLcdHeight(getActivity()));
        LogUtils.debug("HomeFragment", "getStatusBarHeight=======" + getStatusBarHeight(getActivity()));
        // userService is fetched again on each resume; onHiddenChanged, setUserVisibleHint,
        // openWebPageForLogin and shouldShowNotice read this field.
        userService = Router.getService("PersonalModule", "userService", UserService.class);
        refreshRedDotIfLogin();
        if (userService.isLogin()) {
            requestMessageRedDot();
        }

        // The rest of the refresh goes through onRetry, which also rebuilds the city label.
        onRetry();
    }

    @Override
    public void onRetry() {
        if (moduleAdapter != null) {
            moduleAdapter.refreshItemType(1);
        }
        loadInsuredCities();
    }

    /**
     * Filters the user's insured places into localCities, skipping org code "000000"
     * (case-insensitive), then sets the label by count: 0 shows the placeholder, 1 shows its name,
     * 2 or more show the first name and enable the view. For example, [A, 000000, B] leaves [A,
     * B], size 2, so the label reads A and is enabled.
     */
    public void loadInsuredCities() {

        userService = Router.getService("PersonalModule", "userService", UserService.class);
        LogUtils.debug("HomeFragment", "getLocalCityList=======");
        if (!userService.isLogin()) {
            // A guest gets the placeholder here, but the list below still decides the final label.
            updateCityText(0, "");
        }
        if (localCities == null) {
            localCities = new ArrayList<>();
        }

        localCities.clear();
        List<InsuredOrgItem> localCityList = UserHelper.getInstance().getInsureds();
        for (int i = 0; i < localCityList.size(); i++) {
            // 跳过编码为 000000 的参保地
            if (!"000000".equalsIgnoreCase(localCityList.get(i).getOrgCode())) {
                localCities.add(localCityList.get(i));
            }
        }


        int listSize = localCities.size();
        if (listSize == 0) {
            updateCityText(0, "");
            return;
        }
        if (listSize == 1) {
            updateCityText(1, localCities.get(0).getOrgName());
            return;
        }

        // With two or more cities the label is only updated while attached to an activity.
        if (getActivity() == null) {
            return;
        }

        updateCityText(2, localCities.get(0).getOrgName());
    }


    private void moveCityToFront(InsuredOrgItem city) {
        if (localCities != null && localCities.contains(city)) {
            localCities.remove(city);
            localCities.add(0, city);
        }
    }


    /**
     * Type 0 shows the placeholder and type 1 shows the name; only the default branch also enables
     * the view, so types 0 and 1 leave its enabled state as it was.
     */
    private void updateCityText(int type, String name) {
        if (localCityView == null) {
            return;
        }
        switch (type) {
            case 0:
                localCityView.setText("参保地");
                return;
            case 1:
                localCityView.setText(name);
                return;
            default:
                localCityView.setText(name);
                localCityView.setEnabled(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug("HomeFragment", "onHiddenChanged======" + hidden);

        // When shown again, a logged-in user's red dot is refreshed.
        if (!hidden) {
            if (userService.isLogin()) {
                requestMessageRedDot();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug("HomeFragment", "setUserVisibleHint======" + isVisibleToUser);

        if (isVisibleToUser) {
            // The null check covers calls that arrive before onResume has fetched the service.
            if (userService != null && userService.isLogin()) {
                requestMessageRedDot();
            }
        }

        if (isVisibleToUser) {
            // News and the latest notice are requested on every visible call, whether or not the
            // user is logged in.
            requestNews();
            requestLatestNotice();
        }
    }

    private void refreshRedDotIfLogin() {
        if (userService.isLogin()) {
            requestMessageRedDot();
        }
    }

    /**
     * 信息请求红点
     */
    private void requestMessageRedDot() {
        new MessageCenterListRequest().execute(this, new ApiCallback<MessageCenterList>() {
            @Override
            public void onSuccess(JsonObject data, MessageCenterList response) {
                // The dot is updated only when the response and its msgTypeList are present;
                // isSignRed then sets visibility.
                if (response != null && response.msgTypeList != null) {
                    LogUtils.e("requestRedState ", "" + response);
                } else {
                    return;
                }
                if (response != null && response.msgTypeList != null) {
                    showRedDot(response.isSignRed);
                }
            }
        });
    }

    /**
     * 展示信息小红点
     */
    private void showRedDot(boolean isRedDot) {
        // No-op before onCreateView has found the dot view.
        if (redDotView == null) return;
        LogUtils.e("initRedView ", "" + isRedDot);
        // 显示小红点
        redDotView.setVisibility(isRedDot ? View.VISIBLE : View.GONE);
    }


    private void requestConfig() {
        new ConfigRequest().execute(this, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, JsonObject response) {
                // The raw data object, as text, is what AppCache saves as the config.
                AppCache.getInstance(getContext().getApplicationContext()).saveConfig(data.toString());
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose_local) {//选择本地
            if (ModuleUtils.isActive(getActivity())) {
                // With at least one city, the chooser opens for a result with the city list; with
                // none, the insured-place dialog appears instead.
                if (localCities.size() > 0) {
                    ExtParams params = new ExtParams();
                    // The cast works because localCities is only ever assigned an ArrayList, which
                    // is Serializable.
                    params.putSerializable("citys", (ArrayList) localCities);
                    navigateForResult("native://home/choosecity", params, HomeActivity.REQUEST_CHOOSE_CITY);
                } else {
                    ModuleUtils.showKnowInsuredDialog(getActivity());
                }
            }
        } else if (v.getId() == R.id.image_msg) {//信息
            navigate("native://personal/messagecenter");
        } else if (v.getId() == R.id.image_saoma) {//扫码
            if (ModuleUtils.isActive(getActivity())) {
                // The scanner opens here only if the camera check passes;
                // onRequestPermissionsResult also opens it when a PERMISSIONS_REQUEST_CODE result
                // grants every permission.
                if (HSAPermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                    navigate("native://home/scanCode");
                }
            }
        } else if (v.getId() == R.id.m_home_public_notice_tv) {
            // 公告栏点击时，若链接不为空
            if (!TextUtils.isEmpty(noticeUrl)) {
                openWebPage(noticeUrl);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case HSAPermissionUtils.PERMISSIONS_REQUEST_CODE:

                boolean isAllGranted = true;

                for (int i = 0; i < permissions.length; i++) {
                    //判断是否已经获取失败的权限，因为可能用户多选
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;

                        ToastUtils.show(permissions[i] + ":权限未能获取");
                        break;
                    }
                }
                if (isAllGranted) {
                    navigate("native://home/scanCode");
                }

                break;
            default:
                break;
        }
    }


    private void openWebPage(String targetUrl) {
        ExtParams params = new ExtParams();
        params.putString("targetUrl", targetUrl);
        navigateWithParams("native://webview/commonWeb", params);
    }

    private void openWebPageForLogin(String targetUrl, boolean loginUrl) {
        // Logged-in users get the web page; everyone else is sent to the login route instead.
        if (userService.isLogin()) {//判断是否登录

            ExtParams params = new ExtParams();
            params.putString("targetUrl", targetUrl);
            navigateWithParams("native://webview/commonWeb", params);
        } else {
            navigate("native://login/login");
        }
    }

    /**
     * 展示首页弹框
     */
    public void showTips(Intent data) {
        if (tipsDialog == null) {
            tipsDialog = HomeTipsDialog.newInstance();
        }
        // The intent from the city chooser is handed to the dialog as its city.
        tipsDialog.setCityFromIntent(data);
    }

    /**
     * 选择城市后，会从主页面传过来值
     */

    public void updateChosenCity(Intent chooseCityResultIntent) {

        // Any exception in this block is only logged, so a missing or wrongly typed "ChooseCity"
        // extra leaves the label as it was.
        try {
            InsuredOrgItem updateData = (InsuredOrgItem) chooseCityResultIntent.getSerializableExtra("ChooseCity");
            if (null != localCityView && null != updateData) {
                localCityView.setText(updateData.getOrgName());
                LogUtils.debug(TAG, "setChooseNativeCity:setText" + updateData.toString());

            }
            LogUtils.debug("setChooseNativeCity", updateData.toString());
        } catch (Exception e) {
            LogUtils.debug("setChooseNativeCity", e.getMessage());
        }
    }


    // ============================== 最新一条公告信息 ==============================

    public void requestLatestNotice() {

        // Nothing is requested when notices are disabled in AppCache.
        if (!AppCache.getInstance(getActivity()).isNoticeEnabled()) return;

        // 检查是否有最新公告信息
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        // 检查当前用户类型
        int type;
        // Type 2 for logged-in users and 1 for guests, so the gate tracks each separately and
        // logging in can allow a fresh request.
        if (userService.isLogin()) {
            type = 2;
        } else {
            type = 1;
        }

        if (noticeGate.canRequest(type)) {
            // The type is marked before the request is sent, and onFailed does not undo the mark.
            noticeGate.markRequested(type);

            new LatestNoticeRequest().execute(this, new DataCallback<LatestNoticeBean>() {

                @Override
                public void onSuccess(JsonObject json, LatestNoticeBean data) {
                    LogUtils.debug("requestLatestNoticeInfo ", json.toString());
                    if (moduleAdapter != null) {
                        moduleAdapter.refreshNotice(data);
                    }

                    // 检查是否展示弹框
                    boolean isShown = shouldShowNotice(data);
                    // Saved so a tap on the notice bar in onClick can open this address.
                    noticeUrl = data.getClikUrl();
                    if (isShown) {
                        showNoticeDialog(data);
                    }

                }

                @Override
                public void onFailed(Throwable e) {
                    LogUtils.e("HomeFragment", "requestLatestNoticeInfo onFailed" + e.getMessage());
                    if (moduleAdapter != null) {
                        moduleAdapter.refreshNotice(null);
                    }
                }
            });
        }
    }

    /**
     * Returns false unless the notice asks for a pop-up. A notice that needs login pops only for
     * logged-in users and is tracked by userId plus notice id; any other notice is tracked under
     * an empty user id. The first time, the notice is marked shown and true is returned; later
     * calls return the inverse of isOnce. For example, pop-up true, login false and once true
     * gives true on the first call and false after that. Calling this records the notice as shown.
     */
    private boolean shouldShowNotice(LatestNoticeBean data) {
        if (data == null) return false;
        // 是否需要弹框
        boolean isPopUp = data.isPopUpFlag();
        if (!isPopUp) return false;

        // 是否要求登录后才显示
        boolean isLgin = data.isLginFlag();
        String noticeId = data.getNotcId();
        String userId = data.getUserId();
        // 公告要求登录时，只对已登录用户弹框
        if (isLgin) {
            if (userService != null && userService.isLogin()) {
                // 检查该用户是否已提示过当前公告
                boolean shown = AppCache.getInstance(getContext().getApplicationContext()).isNoticeShown(userId, noticeId);
                if (!shown) {
                    // 首次提示，记录到本地
                    AppCache.getInstance(getContext().getApplicationContext()).markNoticeShown(userId, noticeId);
                    return true;
                } else {
                    // 已提示过：只提示一次的公告不再弹框
                    return !data.isOnce();
                }
            } else {
                return false;
            }
        } else {
            // 检查是否已提示过当前公告
            boolean shown = AppCache.getInstance(getContext().getApplicationContext()).isNoticeShown("", noticeId);
            if (!shown) {
                // 首次提示，记录到本地
                AppCache.getInstance(getContext().getApplicationContext()).markNoticeShown("", noticeId);

                return true;
            } else {
                // 已提示过：只提示一次的公告不再弹框
                return !data.isOnce();
            }
        }
    }

    private void showNoticeDialog(LatestNoticeBean data) {
        // 展示notice dialog
        LatestNoticeDialog noticeDialog = null;
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so a
            // failed dialog doesn't crash the screen.
            noticeDialog = new LatestNoticeDialog(getActivity(), data, null);
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onRefreshPage() {}
}
