/*
 * Shows a location-based tab of regional services. Once location permission is granted, a location
 * reaches this fragment through its LocationManager listener. It then fetches opened and
 * not-yet-opened services for a four-column grid with section titles, and then fetches header data
 * for the located area code to install an expanded or closed header. The header response sets
 * currentServer, which the header title, the quick entries and the quick-entry empty text all
 * read. Opening a service routes to the uni-app splash page: directly with a download flag when no
 * installed path is cached, otherwise after a version-check request. A message-center request
 * drives the red dot on resume and when the tab becomes visible.
 */
package cn.melreza.app.home.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.request.MessageCenterListRequest;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.request.CheckUniVersionRequest;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.LocalHeaderQuickAdapter;
import cn.melreza.app.home.adapter.LocalServerAdapter;
import cn.melreza.app.home.bean.LocalHeaderDataBean;
import cn.melreza.app.bean.LocalServerItemBean;
import cn.melreza.app.bean.LocalServerItemData;
import cn.melreza.app.home.bean.LocalServerTitleBean;
import cn.melreza.app.home.net.LocalHeaderRequest;
import cn.melreza.app.home.net.LocalServerRequest;
import cn.melreza.app.location.LocationManager;
import cn.melreza.app.location.LocationService;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the title bar and header views, the location listener, and the
 * child-click listener of the service grid.
 */
public class LocalFragment extends BaseFragment implements View.OnClickListener, LocationManager.LocationListener,
        BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG = "LocalFragment";

    /**
     * Null until initView fetches it through Router, which is why requestRedState and
     * setUserVisibleHint check it before use.
     */
    UserService userService;

    //列表与标题栏
    private RecyclerView recyclerView;
    private View redDot;
    private TextView chooseLocalButton;

    /**
     * Both are set only in onLocationReceived. The province is shown on the button and compared
     * with the area name, and the first two characters of adCode match list areas and select the
     * header data.
     */
    private String province;
    private String adCode;

    //服务列表
    private LocalServerAdapter serverAdapter;
    /**
     * The adapter is built over this same list, so showServerData rebuilds it in place instead of
     * handing the adapter a new list.
     */
    private List<MultiItemEntity> serverItems = new ArrayList<>();
    /**
     * Reset to null at the start of each service load and filled from the header response, so
     * header-title and quick-entry taps do nothing until header data has arrived.
     */
    private LocalServerItemBean currentServer = null;
    private View quickEmptyView;
    private View emptyView;

    //头部
    private View headView;//展开顶部
    private View closeHeadView;//关闭顶部
    //头部广告图
    private ImageView headImage;
    //头部标题
    private TextView headTitle;
    //头部快捷适配器
    private LocalHeaderQuickAdapter quickAdapter;
    //头部快捷入口
    private RecyclerView quickRecyclerView;
    //最新动态
    private TextView newsText;

    //是否可见
    private boolean userVisible;

    /**
     * Returns an instance with an empty argument bundle.
     */
    public static LocalFragment newInstance() {
        LocalFragment fragment = new LocalFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local, container, false);
    }

    /**
     * Refreshes the red dot every time the fragment resumes; requestRedState itself skips the call
     * when the user is not logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestRedState();
    }


    @Override
    protected void initView() {
        super.initView();

        userService = Router.getService("PersonalModule", "userService", UserService.class);
        // 计算透明状态栏的高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // Padding the root by the status bar height keeps the content below a transparent status
        // bar.
        View root = findView(R.id.m_local_fragment_root);
        root.setPadding(0, statusBarHeight, 0, 0);

        //获取消息小红点控件
        redDot = findView(R.id.tv_red);
        //列表
        recyclerView = (RecyclerView) findView(R.id.m_local_server_rv);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 去除Animator改变事件
        //选择地址
        chooseLocalButton = (TextView) findView(R.id.btn_choose_local);
        chooseLocalButton.setOnClickListener(this);
        // requestLocation replaces this text with a locating placeholder a few lines later.
        chooseLocalButton.setText(province);
        //消息中心
        findView(R.id.image_msg).setOnClickListener(this);
        // The grid must be set up before requesting location, because a received location calls
        // loadServerData, whose success path uses serverAdapter.
        initServerList();

        requestLocation();
    }

    @SuppressLint("CheckResult")
    private void requestLocation() {
        // The listener is registered before permissions are requested so that a location delivered
        // after the service starts reaches onLocationReceived; onDestroy removes it.
        LocationManager.getInstance().addListener(this);
        chooseLocalButton.setText("正在定位...");
        // requestEach emits one Permission per requested permission, so onPermissionResult runs
        // once for each of the two.
        new RxPermissions(this).requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    onPermissionResult(permission);
                });
    }

    /**
     * A denial of either permission shows the failure text even when the other is granted and
     * starts the service; a later location then overwrites that text.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)
                || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
            if (permission.granted) {
                LocationService.getInstance().start();
            } else {
                chooseLocalButton.setText("定位失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so LocationManager stops calling back into a destroyed fragment.
        LocationManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    //初始化服务列表
    private void initServerList() {
        // The adapter is created once and kept across calls, always backed by serverItems.
        if (serverAdapter == null) {
            serverAdapter = new LocalServerAdapter(serverItems);
        }
        serverAdapter.setOnItemChildClickListener(this);
        // 1.创建GridLayoutManager,跨度为4
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // 2.设置GridLayoutManager监听器
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为2的条目占1格，其余条目占满一行
                return serverAdapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setAdapter(serverAdapter);
        recyclerView.setLayoutManager(layoutManager);
        serverAdapter.expandAll();
    }

    //加载数据
    private void loadServerData() {
        if (userVisible) {
            // 正在加载
            showLoading();
        }
        new LocalServerRequest().request(this, new ApiCallback<LocalServerItemData>() {
            @Override
            public void onSuccess(JsonObject jsonObject, LocalServerItemData data) {
                // 加载成功
                hideLoading();
                if (serverAdapter != null) {
                    showServerData(data);
                    loadHeaderData(adCode);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // 加载失败
                hideLoading();
                serverAdapter.setEmptyView(getEmptyView());
            }
        });
    }

    /**
     * Clears currentServer and the list, drops the first opened service whose area matches the
     * located code, then appends a title with the opened list, a title with the unopened list, and
     * one trailing "more" item if anything was added. Example: three opened with one match and two
     * unopened gives title, two items, title, two items and the more item, seven entries. The
     * response's own opened list is modified by the removal.
     */
    private void showServerData(LocalServerItemData data) {
        currentServer = null;
        if (serverItems != null) {
            serverItems.clear();
        }
        List<LocalServerItemBean> openList = data.getOpenList();
        List<LocalServerItemBean> unOpenList = data.getUnOpenList();

        //开通区域移除当前地区条目
        if (!HSAListUtils.isEmpty(openList)) {
            for (Iterator<LocalServerItemBean> it = openList.iterator(); it.hasNext(); ) {
                LocalServerItemBean item = it.next();

                // The loop breaks after the first match, so at most one opened entry is removed.
                if (isAreaMatch(item.getArea())) {
                    it.remove();
                    break;
                }
            }
        }
        //先放已开通列表
        if (!HSAListUtils.isEmpty(openList)) {
            LocalServerTitleBean title1 = new LocalServerTitleBean("地方专区");
            serverItems.add(title1);
            serverItems.addAll(openList);
        }
        //再放未开通列表
        if (!HSAListUtils.isEmpty(unOpenList)) {
            LocalServerTitleBean title2 = new LocalServerTitleBean("更多地方专区正在接入中…");
            serverItems.add(title2);
            serverItems.addAll(unOpenList);
        }

        if (!HSAListUtils.isEmpty(serverItems)) {
            LocalServerItemBean emptyItem = LocalServerItemBean.getEmptyMoreItem();
            serverItems.add(emptyItem);
        }
    }

    /**
     * Compares the first two characters of adCode against the area text. Example: adCode "440300"
     * gives "44", which an area string "440000" contains. An empty adCode, or one shorter than two
     * characters where substring throws, gives false.
     */
    private boolean isAreaMatch(String area) {
        if (TextUtils.isEmpty(adCode)) {
            return false;
        }
        String adPrefix = "";
        try {
            adPrefix = adCode.substring(0, 2);
        } catch (Exception e) {
            return false;
        }
        return area.contains(adPrefix);
    }

    //刷新顶部列表
    private void updateHeader(String url, List<LocalHeaderDataBean.QuickEntry> quickEntries) {
        // Removes any previous header so that only one header shows. The expanded header is used
        // when the located province matches currentServer's area; otherwise the closed one is
        // used.
        serverAdapter.removeAllHeaderView();
        if (hasLocalArea()) {
            initHeadView(url, quickEntries);
            serverAdapter.addHeaderView(headView);
        } else {
            initCloseHeadView();
            serverAdapter.addHeaderView(closeHeadView);
        }
        serverAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the expanded header and looks up its views only once; later calls only rebind the
     * banner, title and quick entries. An empty banner URL falls back to the bundled background
     * image.
     */
    private void initHeadView(String url, List<LocalHeaderDataBean.QuickEntry> quickEntries) {
        if (headView == null) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            headView = getLayoutInflater().inflate(R.layout.list_local_head_view, parent, false);
            headImage = headView.findViewById(R.id.home_local_card_main_iv);
            headTitle = headView.findViewById(R.id.home_local_card_main_tv);
            headTitle.setOnClickListener(this);
            quickRecyclerView = headView.findViewById(R.id.home_local_rv_quick);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            quickRecyclerView.setLayoutManager(layoutManager);
            newsText = headView.findViewById(R.id.m_head_local_news);
            newsText.setOnClickListener(this);
        }
        //banner
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(this).
                    load(R.mipmap.home_local_title_bg).into(headImage);
        } else {
            ImageLoader.with(this).load(url).into(headImage);
        }
        //reset title
        headTitle.setText(province + "医保公共服务平台");
        //reset quick-entries
        bindQuickEntries(quickEntries);
    }

    /**
     * The closed header is inflated once and needs no data binding.
     */
    private void initCloseHeadView() {
        if (closeHeadView == null) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            closeHeadView = getLayoutInflater().inflate(R.layout.list_local_close_head_view, parent, false);
        }

    }

    /**
     * The first call creates the quick-entry adapter bound to quickRecyclerView and sets its click
     * handler; later calls only replace its data. A null or empty list shows the empty view with
     * the empty-state background.
     */
    private void bindQuickEntries(List<LocalHeaderDataBean.QuickEntry> entries){
        if(quickAdapter==null){
            quickAdapter = new LocalHeaderQuickAdapter(entries);
            quickAdapter.bindToRecyclerView(quickRecyclerView);
            quickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps do nothing until currentServer is set. The tapped entry's path opens as
                    // a page inside currentServer's app, downloading it first when AppCache has no
                    // installed path for its id.
                    if(!HSAListUtils.isEmpty(adapter.getData()) && currentServer != null){
                        LocalHeaderDataBean.QuickEntry entry = (LocalHeaderDataBean.QuickEntry) adapter.getData().get(position);
                        String appId = currentServer.getAppId();
                        String appPath = AppCache.getInstance(AppContextHolder.get()).getInstalledPath(appId);
                        if(TextUtils.isEmpty(appPath)){
                            openUniApp(true, currentServer.getPackageUploadUrl(), entry.getPath(), currentServer.getIconUrl(), currentServer.getApplicationName(), appId, currentServer.getVersion());
                        } else {
                            checkAndOpenApplet(appId, appPath, entry.getPath(), currentServer.getIconUrl(), currentServer.getApplicationName());
                        }

                    }
                }
            });
        } else {
            quickAdapter.setNewData(entries);
        }
        if(HSAListUtils.isEmpty(entries)){
            quickAdapter.setEmptyView(getQuickEmptyView());
            quickRecyclerView.setBackgroundResource(R.drawable.home_local_header_quick_empty_bg);
        } else {
            quickRecyclerView.setBackgroundResource(R.drawable.home_local_header_quick_bg);
        }
    }

    /**
     * Inflated once; its description comes from currentServer at the time of that first inflation
     * only.
     */
    private View getQuickEmptyView(){
        if(quickEmptyView == null){
            quickEmptyView = getLayoutInflater().inflate(R.layout.layout_header_quick_empty, (ViewGroup) quickRecyclerView.getParent(), false);
            TextView textView = quickEmptyView.findViewById(R.id.tv_des);
            if(currentServer != null){
                textView.setText(currentServer.getDescription());
            }
        }
        return quickEmptyView;
    }

    /**
     * Inflated once; tapping it retries the whole service load.
     */
    private View getEmptyView(){
        if(emptyView == null){
            emptyView = getLayoutInflater().inflate(R.layout.m_base_list_empty_record_view, (ViewGroup) recyclerView.getParent(), false);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadServerData();
                }
            });
        }
        return emptyView;
    }

    /**
     * True when the province and currentServer's area name are both non-empty and either contains
     * the other. Example: province "广东省" and area name "广东" match because the province contains
     * the area name.
     */
    private boolean hasLocalArea(){
        if(!TextUtils.isEmpty(province) && currentServer != null && !TextUtils.isEmpty(currentServer.getAreaName())
                && (currentServer.getAreaName().contains(province) || province.contains(currentServer.getAreaName()))){
            return true;
        }
        return false;
    }

    //加载快捷入口和轮播图
    private void loadHeaderData(String code) {
        new LocalHeaderRequest(code).request(this, new ApiCallback<ArrayList<LocalHeaderDataBean>>() {
            @Override
            public void onSuccess(JsonObject jsonObject, ArrayList<LocalHeaderDataBean> headerList) {
                String bannerUrl = "";
                if (!HSAListUtils.isEmpty(headerList)) {
                    LocalHeaderDataBean bean = headerList.get(0);
                    currentServer = bean.getAppInfo();
                    List<LocalHeaderDataBean.Banner> banners = bean.getBanners();
                    List<LocalHeaderDataBean.QuickEntry> quickEntries = bean.getQuickEntries();
                    if (!HSAListUtils.isEmpty(banners)) {
                        bannerUrl = banners.get(0).getBannerUrl();
                    }
                    updateHeader(bannerUrl, quickEntries);
                } else {
                    updateHeader("", null);
                }
                // This notification also publishes the list that showServerData rebuilt before
                // this request.
                serverAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                updateHeader("", null);
                serverAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Records visibility for loadServerData's loading indicator, and refreshes the red dot when
     * the tab becomes visible to a logged-in user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "setUserVisibleHint======" + isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (userService != null && userService.isLogin()) {
                requestRedState();
            }
        }
    }

    /**
     * Sends the message-center request only when logged in, and sets the dot from isSignRed only
     * when the response and its type list are non-null.
     */
    private void requestRedState() {
        if (userService != null && userService.isLogin()) {
            MessageCenterListRequest messageCenterListRequest = new MessageCenterListRequest();
            messageCenterListRequest.request(this, new ApiCallback<MessageCenterList>() {
                @Override
                public void onSuccess(JsonObject jsonObject, MessageCenterList messageCenterList) {
                    if (messageCenterList != null && messageCenterList.msgTypeList != null) {
                        LogUtils.d(TAG, messageCenterList + "MessageCenterListRequest");
                        if (messageCenterList != null && messageCenterList.msgTypeList != null) {
                            showRedDot(messageCenterList.isSignRed);
                        }
                    }
                }
            });
        }
    }

    //显示消息小红点
    private void showRedDot(boolean isRedDot) {
        // redDot is null before initView, so calls made that early change nothing.
        if (redDot != null) {
            LogUtils.e("initRedView ", "" + isRedDot);
            redDot.setVisibility(isRedDot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles clicks by view id. The location button restarts the whole locate-and-load flow, the
     * header title opens currentServer once it is known, and the news line does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_msg) {
            // 消息
            navigate("native://personal/messagecenter");
        } else if (v.getId() == R.id.btn_choose_local) {
            // 重新定位
            requestLocation();
        } else if (v.getId() == R.id.home_local_card_main_tv) {
            //main区域，打开当前地区服务
            if (currentServer != null) {
                openServerItem(currentServer);
            }
        } else if (v.getId() == R.id.m_head_local_news) {
            //最新动态区域暂无操作
        }
    }

    /**
     * Sends the user to the login route and returns false when not logged in.
     */
    public boolean checkLogin() {
        if (!userService.isLogin()) {
            navigate("native://login/login");
            return false;
        }
        return true;
    }

    /**
     * 人脸认证是否成功
     */
    private boolean isFaceAuthed() {
        // Any exception along the user-info chain gives false.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isFaceAuth();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Items with a package URL open; otherwise a toast says the item's area is still being
        // connected.
        LocalServerItemBean bean = (LocalServerItemBean)adapter.getItem(position);
        if(bean != null && !TextUtils.isEmpty(bean.getPackageUploadUrl())){
            openServerItem(bean);
        } else {
            ToastUtils.show(bean.getAreaName() + "正在接入中");
        }

    }

    /**
     * After the login check, looks up the app's installed path in AppCache. With no path it opens
     * with a download flag and the item's package URL; with a path it first asks the server for a
     * version check. The empty page string opens the app's default page.
     */
    private void openServerItem(LocalServerItemBean bean){
        if (checkLogin()) {
            String iconUrl = bean.getIconUrl();
            String applicationName = bean.getApplicationName();
            String appId = bean.getAppId();
            String appPath = AppCache.getInstance(AppContextHolder.get()).getInstalledPath(appId);
            if(TextUtils.isEmpty(appPath)){
                openUniApp(true, bean.getPackageUploadUrl(), "", iconUrl, applicationName, appId, bean.getVersion());
            } else {
                checkAndOpenApplet(appId, appPath, "", iconUrl, applicationName);
            }
        }
    }

    private void openWaitingPage(String txt) {
        // Routes to the waiting page with the given text as its title.
        ExtParams params = new ExtParams();
        params.putString("title", txt);
        Router.route(getActivity(), "native://home/waiting", params);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // An empty province falls back to "北京市" with adCode "100000" before the button text is set
        // and the services are loaded.
        province = location.getProvince();
        adCode = location.getAdCode();
        if (TextUtils.isEmpty(province)) {
            adCode = "100000";
            province = "北京市";
        }
        chooseLocalButton.setText(province);
        loadServerData();
    }

    /**
     * Nothing happens here, so the button keeps showing the locating placeholder.
     */
    @Override
    public void onLocationUnavailable() {

    }

    /**
     * Shows loading during the version check. On success the server's result flag becomes the
     * download flag, together with the returned package URL, applet id and version. On failure the
     * loading indicator is hidden and nothing opens.
     */
    private void checkAndOpenApplet(String appId, String appPath, String uniPage, String applicationIcon, String applicationName){
        showLoading();
        new CheckUniVersionRequest(appId, appPath).request(this, new ApiCallback<CheckUniVersionBean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, CheckUniVersionBean checkUniVersionBean) {
                hideLoading();
                openUniApp(checkUniVersionBean.isResult(), checkUniVersionBean.getPackageUploadUrl(), uniPage, applicationIcon, applicationName, checkUniVersionBean.getAppletId(), checkUniVersionBean.getVersion());
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideLoading();
            }
        });
    }

    private void openUniApp(boolean needDown, String downloadUrl, String uniPage, String applicationIcon, String applicationName, String appId, String version){
        // These keys, spelled exactly as given, must match those the UniSplash route reads; the
        // "PROVICEN" key carries the application name.
        ExtParams params = new ExtParams();
        params.putBoolean("NEED_DOWNLOAD", needDown);
        params.putString("UNIAPP_DOWNLOAD_URL", downloadUrl);
        params.putString("UNIAPP_PAGE", uniPage);
        params.putString("ICON", applicationIcon);
        params.putString("PROVICEN", applicationName);
        params.putString("APPLETID", appId);
        params.putString("VERSION", version);
        navigateWithParams("native://uniapp/UniSplash", params);
    }

}
