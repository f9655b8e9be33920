/*
 * Shows the signed-in user's messages in a paged RecyclerView, with pull-to-refresh and load-more,
 * and sends a tapped message to a mini-program, a settlement-code check, a router link or a detail
 * page. The fields page, pageSize and total are shared by loadMessages and applyMessages: a
 * request goes out for the current page, applyMessages replaces or appends the rows and decides
 * whether more pages remain, then advances page, so any full reload must first reset page to 1. On
 * create it also clears the server-side unread count when the launch extra carried a positive
 * count. On every resume it decides whether to show the notification-permission banner.
 */
package cn.melreza.app.personal.ui.messagecenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.bean.LocalServerItemBean;
import cn.melreza.app.bean.LocalServerItemData;
import cn.melreza.app.bean.SettleDetailBean;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.MessageRedPotBean;
import cn.melreza.app.common.request.MessageUnreadClearRequest;
import cn.melreza.app.common.request.MessageUnreadRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.MsgCenterListAdapter;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.personal.bean.MessageRecordList;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.ActivityUtils;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSANotificationUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.UniAppLaunchTracker;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import cn.melreza.app.personal.request.EditMsgTypeReadStateRequest;
import cn.melreza.app.personal.request.MessageRecordRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import event.ClearUnreadEvent;
import event.UnreadCountEvent;

import cn.melreza.app.home.net.LocalServerRequest;
import cn.melreza.app.request.CheckUniVersionRequest;
import cn.melreza.app.request.EditMsgReadStateRequest;
import request.ScanCodeCheckRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心
 */
@RouterTarget(tag = "newMessageCenter", match = "/newmessagecenter", login = true, desc = "消息中心")
public class MessageListActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "MessageListActivity";

    /**
     * Looked up from the router when the activity is constructed; fetchUnreadCount checks it for
     * null before using it.
     */
    public UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    // 页码
    public int page = 1;
    //默认分页数量，动态从接口获取
    public int pageSize = 10;
    /**
     * Total message count from the latest response; applyMessages compares it with page * pageSize
     * to decide whether the list has ended.
     */
    public int total = 0;
    public RecyclerView recyclerView;
    public MsgCenterListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView footerTipView;
    /**
     * Message type sent with the mark-all-read request and passed to the detail page.
     */
    public int msgType;
    /**
     * Inflated once in initRecycler and attached to the adapter only when the last page has been
     * reached.
     */
    public View footerView;

    /**
     * Extra key read in injectMembers; its value decides whether clearUnreadCount calls the server
     * at all.
     */
    public static final String NOT_READ_KEY = "notRead";
    //未读数量
    public int notReadCount;

    /**
     * Notification-permission banner and its close and open-settings controls, wired up in
     * checkNotifyBanner.
     */
    public LinearLayout tipLayout;
    public ImageView closeIcon;
    public TextView openText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        setContentView(R.layout.m_personal_activity_message_list);
        // Must run before reloadMessages, because the response handler uses adapter for setNewData
        // and loadMoreEnd.
        initRecycler();
        reloadMessages();
        //在消息中心页面清空消息中心的徽章数据
        clearUnreadCount();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Defaults to 0 when the extra is absent, which makes clearUnreadCount return without a
        // request.
        notReadCount = bindExtra(NOT_READ_KEY, true, 0);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        recyclerView = (RecyclerView) bindView(R.id.m_message_center_rv);
        refreshLayout = (SwipeRefreshLayout) bindView(R.id.refreshLayout);
        // The listener is this activity; onRefresh below reloads page 1 without the loading
        // dialog.
        refreshLayout.setColorSchemeResources(R.color.color_3F86FF);
        refreshLayout.setOnRefreshListener(this);
        tipLayout = findViewById(R.id.ll_tip);
        closeIcon = findViewById(R.id.iv_close);
        openText = findViewById(R.id.tv_open);
        HSATracker.bindView(openText, "a4774.b124972.c424183.d592789");
    }

    private void initRecycler() {

        // Inflated with a null parent; it is not shown until applyMessages sets it as the footer
        // on the last page.
        footerView = getLayoutInflater().inflate(R.layout.m_personal_msg_fotter, null);
        footerTipView = footerView.findViewById(R.id.tv_msg_tip);

        // The adapter and its item-click listener are created only once, starting with null data;
        // the first response fills it through setNewData.
        if (adapter == null) {

            adapter = new MsgCenterListAdapter(null);

            adapter.setOnItemClickListener(this);
        }
        // applyMessages has already advanced page by the time this fires, so reloadMessages here
        // requests the next page rather than page 1.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                reloadMessages();
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getSpmId() {
        return "a4774.b124972";
    }

    @Override
    public void onReloadEvent(View view) {
        // Resetting page makes the response count as a reload, so the adapter data is replaced
        // instead of appended to.
        page = 1;
        reloadMessages();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.actionbar_next_step) {
            // Only the rows already loaded are counted, so unread messages on pages not yet
            // fetched do not enable the dialog.
            if (hasUnread()) {
                showMarkAllDialog();
            } else {
                HSAToastUtils.show("当前无未读消息");
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early if the adapter has no item at this position.
        MessageRecordBean record = (MessageRecordBean) adapter.getItem(position);
        if (record == null) {
            return;
        }
        // 标记已读
        if (record.readStas == 0) {
            markItemRead(record);
        }
        String rediAddr = record.rediAddr;

        // Checked in order: a "prog" jump type opens a mini-program service, else a non-empty
        // redirect address is routed, else the native detail page opens. For example, jumpType
        // "prog" with an empty progAreaCode shows a toast and opens nothing.
        if (!TextUtils.isEmpty(record.jumpType) && TextUtils.equals(record.jumpType, "prog")) {
            if (!TextUtils.isEmpty(record.progAreaCode)) {
                openProgService(record.progAreaCode, record.rediAddr);
            } else {
                HSAToastUtils.show("未获取到结算省份信息，请联系当地医保局咨询");
            }
        } else if(!TextUtils.isEmpty(rediAddr)) {
            // This address is not routed; instead the serial number is parsed out of the message
            // content and checked by handleSettleCode.
            if (rediAddr.contains("evoucher/pwd_code_scan")) {
                handleSettleCode(this, record.cont);
            } else {
                RouteData data = RouteData.builder("message", rediAddr)
                        .linkType("0").checkLevel(0).build();
                CommonRouter.getInstance().execute(this, data);
            }
        } else {
            // The whole record is passed as a serializable extra together with msgType.
            ExtParams params = new ExtParams();
            params.putSerializable("EXTRA_MESSAGE", record);
            params.putInt("msgType", this.msgType);
            Router.open(this, "native://personal/messageDetail", params);
        }
    }

    /**
     * 以消息来源打开指定地址
     */
    private void routeMessage(String url) {
        // Builds a route tagged with source "message" and link type "2", unlike the link type "0"
        // used in onItemClick.
        RouteData data = RouteData.builder("message", url).linkType("2").checkLevel(0).build();
        CommonRouter.getInstance().execute(this, data);
    }

    /**
     * 打开消息中心对应的服务
     */
    private void openProgService(String areaCode,String redirectAddr) {
        // Every callback path below dismisses this loading dialog before showing a result or a
        // toast.
        showLoading();
        new LocalServerRequest().schedule(this, new ApiCallback<LocalServerItemData>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject originalObj, LocalServerItemData data) {
                dismissLoading();
                // A null response or an empty service list is treated the same as a network
                // failure.
                if (data == null || HSAListUtils.isEmpty(data.getAllList())) {
                    HSAToastUtils.show("服务或网络异常，请稍后再试");
                    return;
                }
                // The full service list is cached as JSON in SPHelper before matching, even when
                // no area matches.
                SPHelper.setLocalPageConfig(GsonSingleton.getGson().toJson(data));
                // The first entry whose area equals areaCode wins; if none matches, the "not yet
                // launched in this province" toast is shown.
                for (LocalServerItemBean localServerItemBean : data.getAllList()) {
                    if (TextUtils.equals(localServerItemBean.getArea(), areaCode)) {
                        openUniApp(localServerItemBean, redirectAddr);
                        return;
                    }
                }
                HSAToastUtils.show("该省份暂未上线服务，请联系当地医保局咨询");
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
                HSAToastUtils.show("服务或网络异常，请稍后再试");
            }

            @Override
            public boolean onTimeOutError() {
                dismissLoading();
                HSAToastUtils.show("服务或网络异常，请稍后再试");
                return true;
            }

            @Override
            public boolean onNoNetError() {
                dismissLoading();
                HSAToastUtils.show("服务或网络异常，请稍后再试");
                return true;
            }
        });
    }

    private void openUniApp(LocalServerItemBean bean, String redirectAddr) {
        final String icon = bean.getIconUrl();
        final String appName = bean.getApplicationName();
        final String appId = bean.getAppId();
        // An empty stored version for this appId means no local package, so the splash opens with
        // download forced to true and the package URL from the list; otherwise the server is asked
        // whether an update is needed.
        String version = SharePreferenceManager.getInstance(HSACoreUtils.getApp()).getUniVersion(appId);
        if (TextUtils.isEmpty(version)) {
            openUniSplash(true, bean.getPackageUploadUrl(), redirectAddr, icon,
                    appName, appId, bean.getVersion(), bean.getAreaName());
        } else {
            checkUniVersionAndOpen(appId, version, redirectAddr, icon, appName, bean.getAreaName());
        }
    }

    private void checkUniVersionAndOpen(final String appId, String version, String uniPage,
                                        String icon, String appName, String areaName){
        showLoading();
        new CheckUniVersionRequest(appId, version).schedule(this, new ApiCallback<CheckUniVersionBean>() {
            @Override
            public void onSuccess(JsonObject originalObj, CheckUniVersionBean data) {
                dismissLoading();
                // The server's result becomes the NEED_DOWNLOAD flag, and the applet id, version
                // and package URL come from this response rather than from the list entry.
                openUniSplash(data.isResult(),data.getPackageUploadUrl(),uniPage,
                        icon,appName,data.getAppletId(),data.getVersion(),areaName);
            }
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
                // On failure the event is only tracked with code 1002 and the error message; the
                // user sees the loading dialog close and no toast.
                UniAppLaunchTracker.trackOpenEvent(1002,
                    "检查更新失败"+e.getMessage(), "message", appId, appName,"", version,
                        areaName);
            }
        });
    }
    /**
     * Packs the launch data into extras for the UniSplash route; callers pass the application name
     * as provician, which is stored under the PROVICEN key.
     */
    private void openUniSplash(boolean checkResult, String downLoadUrl, String page,
                               String icon, String provician, String appletId, String version,
                               String areaName) {
        ExtParams extParams = new ExtParams();
        extParams.putBoolean("NEED_DOWNLOAD", checkResult);
        extParams.putString("UNIAPP_DOWNLOAD_URL", downLoadUrl);
        extParams.putString("UNIAPP_PAGE", page);
        extParams.putString("ICON", icon);
        extParams.putString("PROVICEN", provician);
        extParams.putString("APPLETID", appletId);
        extParams.putString("VERSION", version);
        extParams.putString("FROM", "message");
        extParams.putString("AREA_NAME", areaName);
        Router.open(this,"native://uniapp/UniSplash", extParams);
    }

    /**
     * 加载数据
     */
    private void reloadMessages() {
        // Always shows the loading dialog; pull-to-refresh calls loadMessages(false) instead,
        // because the swipe indicator is already visible.
        loadMessages(true);
    }

    private void loadMessages(final boolean showProgress) {
        HSALogUtils.e(TAG, "loadMore=======");
        if (showProgress) showLoading();
        // The request captures page and pageSize at the moment it is scheduled.
        new MessageRecordRequest(page, pageSize).schedule(this, new ApiCallback<MessageRecordList>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject originalObj, MessageRecordList data) {
                if (showProgress) dismissLoading();
                // page is still the requested page here, because only applyMessages increments it.
                boolean isReload = (page == 1);
                // total is updated even when the page comes back empty.
                total = data.total;
                // An empty first page shows the empty state. An empty later page ends load-more
                // without the footer, and page is not advanced.
                if (HSAListUtils.isEmpty(data.msgList)) {
                    if (isReload) {
                        showCallback(DataEmptyCallback.class);
                    } else {
                        HSAToastUtils.show("暂无更多数据");
                        showSuccessCallback();
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    showSuccessCallback();
                    applyMessages(isReload, data.msgList);
                }

                // A positive server page size is adopted only after this page has been applied, so
                // it takes effect from the next request and the next end-of-list check.
                if (data.pageSize > 0) {
                    pageSize = data.pageSize;
                }
            }


            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (showProgress) dismissLoading();
                // A failure on any page switches to the error state; onReloadEvent then restarts
                // from page 1.
                showCallback(DataErrorCallback.class);
            }
        });
    }

    /**
     * Static so it can be called from any BaseActivity. The serial number is the text after the
     * "流水号:" marker, e.g. "…流水号:123" gives "123". If the marker is missing or content is null, the
     * exception is swallowed and an empty serial number is sent.
     */
    public static void handleSettleCode(final BaseActivity page, String content) {
        String serialNo = "";
        try {
            serialNo = content.split("流水号:")[1];
        } catch (Exception e) {

        }
        page.showLoading();
        new ScanCodeCheckRequest(serialNo, "", "").schedule(page, new ApiCallback<SettleDetailBean>() {
            @Override
            public void onSuccess(JsonObject originalObj, SettleDetailBean data) {
                page.dismissLoading();
                // checkFlag "1" shows an expired toast, and "2" opens the scan-to-settle page with
                // the whole response as JSON; any other value only dismisses the loading dialog.
                if (TextUtils.equals("1", data.getCheckFlag())) {
                    HSAToastUtils.show("已过期");
                    return;
                } else if (!TextUtils.equals("0", data.getCheckFlag()) && TextUtils.equals("2", data.getCheckFlag())) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("EXTRA_SCAN_CODE_TO_SETTLE", new Gson().toJson(data));
                    // Opens from whichever activity is currently in front, not necessarily page.
                    Router.open(ActivityUtils.getCurrentActivity(), "native://evoucher/pwd_code_scan", extParams);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                page.dismissLoading();
            }
        });
    }

    private void fetchUnreadCount() {
        // Skipped when the service is unavailable or the user is logged out, so no badge update is
        // posted.
        if (userService == null || !userService.isLogin()) {
            return;
        }
        new MessageUnreadRequest().schedule(this, new ApiCallback<MessageRedPotBean>() {
            @Override
            public void onSuccess(JsonObject originalObj, MessageRedPotBean data) {
                // Broadcasts the server's unread total so that subscribers can update their
                // badges.
                EventBus.getDefault().post(new UnreadCountEvent(data.getNotRead()));
            }
        });
    }

    private void markItemRead(final MessageRecordBean item) {
        // Only on success is the local flag set and the list redrawn; a failed request leaves the
        // row shown as unread.
        new EditMsgReadStateRequest(item.msgId).schedule(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject originalObj, Object data) {
                HSALogUtils.d("EditMsgReadStateRequest ", "标记已读");
                item.readStas = 1;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void markAllRead() {
        // After the server marks this msgType as read, every loaded row is flagged read, and the
        // unread count is fetched again so the badge matches the server.
        new EditMsgTypeReadStateRequest(msgType).schedule(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject originalObj, Object data) {
                HSALogUtils.d("EditMsgTypeReadStateRequest ", "标记已读");
                for (MessageRecordBean item : adapter.getData()) {
                    item.readStas = 1;
                }
                adapter.notifyDataSetChanged();
                HSAToastUtils.show("已将所有消息标记为已读");
                fetchUnreadCount();
            }
        });
    }

    private void applyMessages(boolean isReload, List<MessageRecordBean> list) {

        // A null list counts as size 0, so nothing is appended on a non-reload.
        int size = list == null ? 0 : list.size();
        if (isReload) {
            // A reload replaces the whole data set, which also covers a refresh after earlier
            // pages were appended.
            adapter.setNewData(list);
        } else if (size > 0) {
            adapter.addData(list);
        }

        // page is the number just loaded, so page * pageSize is the most rows loaded so far.
        // Example with total 23 and pageSize 10: pages 1 and 2 give 10 and 20, so loading
        // continues; page 3 gives 30 ≥ 23, so the list ends and the footer appears. A total of
        // exactly 50 shows the "only the latest 50" text.
        if ((page * pageSize) >= total) {
            adapter.loadMoreEnd(true);
            adapter.setFooterView(footerView);
            if (this.total == 50) {
                footerTipView.setText("仅显示最近50条数据");
            } else {
                footerTipView.setText("没有更多数据");
            }
        } else {
            adapter.loadMoreComplete();
        }

        // Incremented after the end check, so the next load-more request asks for the following
        // page.
        page++;
    }

    private void configActionBar() {
        Drawable leftIcon = getResources().getDrawable(R.drawable.back2);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", leftIcon, "消息中心", null, null);
    }

    /************************************************页面判断条件**************************************************************/

    private boolean hasUnread() {
        // Before the adapter exists there is nothing to mark, so the dialog is not offered.
        if (adapter == null) {
            return false;
        }
        int unreadCount = 0;
        for (MessageRecordBean item : adapter.getData()) {
            if (item.readStas == 0) {
                unreadCount++;
            }
        }
        return unreadCount != 0;
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 without the loading dialog; the spinner below is hidden after a fixed
        // 1500 ms, whether or not the response has arrived.
        page = 1;
        loadMessages(false);
        //更新UI
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新完毕设置为false
                refreshLayout.setRefreshing(false);
            }
        }, 1500);
    }

    /*************************************************others*********************************************************/


    private void showMarkAllDialog() {
        // Only the confirm button triggers markAllRead; cancel just closes the dialog.
        CommonUpDownDialog.showWithOptions(this, true, "温馨提示", "确定将所有消息标记为已读？",
                "确定", "取消", false, new CommonUpDownDialog.ItemClickListener() {
                    @Override
                    public void onPosClick() {
                        markAllRead();
                    }

                    @Override
                    public void onNegClick() {

                    }
                });
    }

    /**
     * 清空未读消息数量
     */

    public final void clearUnreadCount(){
        // A count of zero or less, including a missing extra, skips the server call and the badge
        // events.
        if(notReadCount<=0){
            return;
        }
        showLoading();
        new MessageUnreadClearRequest().schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject originalObj, Boolean data) {
                dismissLoading();
                // The badge events are posted only when the server reports true; false or a
                // failure leaves the badges unchanged.
                if(data){
                    //清空消息中心未读数量
                    EventBus.getDefault().post(new UnreadCountEvent(0));
                    EventBus.getDefault().post(new ClearUnreadEvent());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
            }
        });
    }

    /**
     * 检查并显示通知权限提示
     */
    public final void checkNotifyBanner() {
        // Stays "true" if reading the config throws; only the exact value "false" disables the
        // banner, so a null config value still lets it show.
        String hsa_show_notification_enable = "true";
        try {
            hsa_show_notification_enable = MPConfigService.getConfig("hsa_show_notification_enable");
        } catch (Exception e) {
            HSALogUtils.e(TAG, e.getMessage());
        }
        if (TextUtils.equals(hsa_show_notification_enable, "false")) {
            return;
        }

        // A close time of 0 means the user has never closed the banner.
        long closeTime = SPHelper.getMessageNotifyCloseTime();
        boolean withinOneWeek = isWithinOneWeek(closeTime);
        // The banner shows only when notifications are off and it was either never closed or
        // closed more than a week ago. For example, closed 3 days ago means hidden; closed 8 days
        // ago means visible again.
        boolean notifyEnabled = HSANotificationUtils.isNotifyEnabled(this);
        if (!notifyEnabled) {
            if (closeTime == 0) {//没有关闭
                tipLayout.setVisibility(View.VISIBLE);
            } else {//有关闭过
                tipLayout.setVisibility(withinOneWeek ? View.GONE : View.VISIBLE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every resume; closing hides the banner and records the time
        // used by the one-week check.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                SPHelper.setMessageNotifyCloseTime(System.currentTimeMillis());
            }
        });

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HSANotificationUtils.go2NotificationSettings(MessageListActivity.this);
            }
        });

    }

    /**
     * Returns true only if the time lies strictly between seven days ago and now. A time of 0 or a
     * future time returns false.
     */
    public static boolean isWithinOneWeek(long dateInMillis) {
        Date currentDate = Calendar.getInstance().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Date oneWeekAgo = calendar.getTime();
        Date targetDate = new Date(dateInMillis);
        return targetDate.after(oneWeekAgo) && targetDate.before(currentDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner updates after the user comes back from the
        // notification settings screen.
        checkNotifyBanner();
    }
}
