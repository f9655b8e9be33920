/*
 * Drives the quick filing screen. It shows a total count read from the config response and a list
 * of down-time entries that scrolls as a marquee when it is long enough. It also offers entry
 * points that open other modules through ModuleUtils using the HOME_PAGE_CONFIG settings. The
 * feedback entry first requires login and then real-name authentication. onCreate calls
 * showTotalNum without looking up views itself, so it relies on onContentReady having already set
 * them. onContentReady also builds the adapter before requestDownPlace fills it.
 */
package cn.melreza.app.home.ui.quickbeian;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.DownAdapter;
import cn.melreza.app.home.bean.DownPlaceBean;
import cn.melreza.app.home.bean.DownTimeBean;
import cn.melreza.app.home.dialog.HomeTipsDialog;
import cn.melreza.app.home.net.DownPlaceRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.view.MarqueeView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;
import cn.melreza.app.request.ConfigRequest;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * FileName: QuickBeiAnActivity
 *
 * @describe: 快速备案
 */
@RouterTarget(name = "/quickbeian", group = "quickbeian", host = "快速备案")
public class QuickBeiAnActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG5 = "QuickBeiAnActivity";
    /**
     * Request codes matched in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 10;
    private static final int REQUEST_REAL_NAME = 11;
    /**
     * Looked up once in onCreate and used for the login check in onClick.
     */
    private UserService userService;
    public MarqueeView marqueeView;
    public DownAdapter downAdapter;
    private TextView beianNumView;
    /**
     * Kept so that showTipsDialog can skip a second dialog and onActivityResult can hand it the
     * login result.
     */
    private HomeTipsDialog tipsDialog;
    private TextView noDataView;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_bei_an);
        userService = Router.getService("PersonalModule", "userService", UserService.class);
        bindClicks();
        setupActionBar();
        loadBeianNum();
        showTotalNum("0");
    }

    /**
     * Fills the down-time list from the response's organization entries; a failure or a null body
     * leaves the list as it is.
     */
    private void requestDownPlace() {
        DownPlaceRequest request = new DownPlaceRequest();
        request.execute(this, new DataCallback<DownPlaceBean>() {
            @Override
            public void onSuccess(JsonObject originData, DownPlaceBean downTimeBean) {
                LogUtils.d(TAG5, "======" + downTimeBean);
                if (downTimeBean != null) {
                    showDownTimes(downTimeBean.organization);
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void showDownTimes(List<DownTimeBean> data) {
        // More than two entries start the marquee: 2 entries stay still, while 3 start scrolling.
        // A null or empty list shows the no-data text and clears the adapter.
        if (data != null && data.size() > 0) {
            noDataView.setVisibility(View.GONE);
            marqueeView.setVisibility(View.VISIBLE);
            downAdapter.setNewData(data);
            if (data.size() > 2) {
                marqueeView.startScroll();
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            marqueeView.setVisibility(View.GONE);
            downAdapter.setNewData(null);
        }

    }

    private void showTotalNum(String beianNum) {
        // Inserts the count into a string resource and renders it as HTML, so the resource can
        // carry markup around the number.
        beianNumView.setText(Html.fromHtml(getString(R.string.m_home_num_total, (beianNum + ""))));
    }

    private void setupActionBar() {
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.m_base_ic_white_left_arrow, "");
    }

    /**
     * Stores the response head JSON in AppCache, then shows the body's indexBakNum field. Only
     * success is handled here, so the "0" set in onCreate stays until a success arrives.
     */
    private void loadBeianNum() {
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.execute(this, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject headData, JsonObject bodyData) {
                AppCache.getInstance(AppContextHolder.getContext()).saveHeadData(headData.toString());

                String num = JSON.parseObject(bodyData.toString()).getString("indexBakNum");
                showTotalNum(num);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        beianNumView = (TextView) findView(R.id.m_home_beian_num_tv);
        marqueeView = (MarqueeView) findView(R.id.m_home_down_list);
        marqueeView.setNestedScrollingEnabled(false);
        noDataView = (TextView) findView(R.id.tv_no_data);
        // The adapter must be attached before requestDownPlace, whose callback calls setNewData on
        // it.
        initAdapter();
        requestDownPlace();


    }

    public void initAdapter() {
        // Created once; later calls only reattach it to the marquee.
        if (downAdapter == null) {
            LogUtils.d(TAG5, "initAdapter");
            downAdapter = new DownAdapter(this);
        }
        marqueeView.setAdapter(downAdapter);
    }

    private void bindClicks() {
        findView(R.id.m_home_tongchouqukaitongxinxi_view).setOnClickListener(this);
        findView(R.id.m_home_yididingdianyiyaojigou_view).setOnClickListener(this);
        findView(R.id.m_home_yidijingbanjigou_view).setOnClickListener(this);
        findView(R.id.m_home_beian_feedback).setOnClickListener(this);
        findView(R.id.m_home_look_more_tv).setOnClickListener(this);
        findView(R.id.m_home_bei_an_btn).setOnClickListener(this);
        findView(R.id.m_quick_help_iv).setOnClickListener(this);
        findView(R.id.tv_quick_help_iv).setOnClickListener(this);

        scrollView = (NestedScrollView) findView(R.id.nsv_quick);
        // Shows the white title once the page is scrolled down and blanks it with a single space
        // back at the top. For example, scrollY going from 0 to 40 sets the title, scrolling back
        // up to 20 keeps it, and reaching 0 clears it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    ActionBarUtils.updateCustomActionBarTitle(QuickBeiAnActivity.this, "跨省异地就医备案", R.color.white);
                }
                if (scrollY == 0) {
                    ActionBarUtils.updateCustomActionBarTitle(QuickBeiAnActivity.this, " ");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.m_home_tongchouqukaitongxinxi_view) {
            //统筹区开通信息
            CityLocation location = getCityLocation();
            if (null != location) {
                isModuleEnabled("统筹区开通信息", "curing", "curing_area_open",
                        String.format("?areaCode=%1$s&regionName=%2$s", location.getCityCode(), location.getCityName()));
            } else {
                isModuleEnabled("统筹区开通信息", "curing", "curing_area_open", "");
            }

        } else if (id == R.id.m_home_yididingdianyiyaojigou_view) {
            // Same location handling as the branch above, for the designated medical institution
            // module.
            CityLocation location = getCityLocation();
            if (null != location) {
                isModuleEnabled("异地定点医药机构", "curing", "curing_agency_query",
                        String.format("?areaCode=%1$s&regionName=%2$s", location.getCityCode(), location.getCityName()));
            } else {
                isModuleEnabled("异地定点医药机构", "curing", "curing_agency_query", "");
            }

        } else if (id == R.id.m_home_yidijingbanjigou_view) {
            // Same location handling again, for the handling agency module.
            CityLocation location = getCityLocation();
            if (null != location) {
                isModuleEnabled("异地经办机构", "curing", "curing_organization",
                        String.format("?areaCode=%1$s&regionName=%2$s", location.getCityCode(), location.getCityName()));
            } else {
                isModuleEnabled("异地经办机构", "curing", "curing_organization", "");
            }

        } else if (id == R.id.m_home_beian_feedback) {
            // Feedback needs a logged-in user first and then real-name authentication; only after
            // both checks is the module opened.
            if (!userService.isLogin()) {
                Router.route2(QuickBeiAnActivity.this, "native://login/login");
            } else if (isNotRealNameAuth()) {
                ExtParams params = new ExtParams();
                //EnableRealNameAuthWhenFaceAuthFailed 表示当人脸授权失败时，是否允许进入实名认证方案规划
                params.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                Router.route(QuickBeiAnActivity.this, "native://personal/realnameauthplana", params);
            } else {
                isModuleEnabled("备案问题反馈", "curing", "curing_face_back_list", "");
            }

        } else if (id == R.id.m_home_look_more_tv) {
            openDowntimeWeb();

        } else if (id == R.id.m_home_bei_an_btn) {
            // A config item with status 1 means the filing module is offered; a missing item or
            // any other status opens the upkeep page instead.
            NewModuleBean.Item item = ModuleUtils.getItemByModuleSubKey("HOME_PAGE_CONFIG", "curing", "curing_record");

            if (null != item && 1 == item.getModuStas()) {
                //快速备案
                if (!isModuleEnabled("快速备案", "curing", "curing_record", "")) {
                    // When ModuleUtils reports that nothing was opened, a tips dialog is shown
                    // instead.
                    showTipsDialog();
                }
            } else {
                Router.route2(QuickBeiAnActivity.this, "native://home/upkeep");
            }

        } else if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.m_quick_help_iv || id == R.id.tv_quick_help_iv) {
            LogUtils.d(TAG5, "m_quick_help_iv  ===============");
            // Both help views open a public guide page in the common web view.
            openWebUrl("https://fuwu.nhsa.gov.cn/guide/ydjy/index.html");
        }
    }

    /**
     * The cached location may be null, in which case the callers pass no location parameters.
     */
    private CityLocation getCityLocation() {
        AppCache cache = AppCache.getInstance(this);
        return cache.getCityLocation();
    }

    private void openDowntimeWeb() {
        openWebUrl("https://fuwu.nhsa.gov.cn/curing/#/Downtime");
    }

    /**
     * Passes the address as targetUrl to the common web view route.
     */
    void openWebUrl(String url) {
        ExtParams params = new ExtParams();
        params.putString("targetUrl", url);

        Router.route(QuickBeiAnActivity.this, "native://webview/commonWeb", params);
    }

    /**
     * Returns the result of ModuleUtils.openActivityWithBiz; callers treat false as not opened.
     */
    private boolean isModuleEnabled(String hostName, String groupName, String targetName, String params) {
        return ModuleUtils.openActivityWithBiz(this, "HOME_PAGE_CONFIG", hostName, groupName, targetName, params, "other");
    }


    private void openWaitingPage(String title) {
        ExtParams params = new ExtParams();
        params.putString("title", title);

        Router.route(this, "native://home/waiting", params);
    }

    private void showTipsDialog() {
        // Returns early while an earlier dialog is still visible, so repeated taps do not stack
        // dialogs.
        if (null != tipsDialog && tipsDialog.isVisible()) return;
        tipsDialog = HomeTipsDialog.newInstance();
        tipsDialog.show(getSupportFragmentManager(), "HomeTipsDialog");
    }


    /**
     * 是否未实名认证
     */
    private boolean isNotRealNameAuth() {
        // Any exception while reading the user info returns false, which onClick treats as
        // authenticated, so it goes on to open the feedback module.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isNotAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                // Hands the returned intent to the tips dialog to set its city; this expects
                // tipsDialog to have been created earlier by showTipsDialog.
                if (data != null) {
                    tipsDialog.setCityFromIntent(data);
                }
                break;
            case REQUEST_REAL_NAME:
                //成功认证返回
                if (data != null && data.getBooleanExtra("extra_auth_result", false)) {
                    // Missing data or a false auth result leaves the screen unchanged.
                    openHomeTip();
                }
                break;
        }

    }

    private void openHomeTip() {
        Router.route2(QuickBeiAnActivity.this, "native://home/hometip");
    }
}
