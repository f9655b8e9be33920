/*
 * Builds the personal-center screen. It shows the account's avatar, nickname and face-auth state,
 * badge counts for filing records by status, a red dot for the message center, and a horizontal
 * family list with an add entry. Each time the screen becomes visible (onResume, onHiddenChanged,
 * setUserVisibleHint), it reloads this data through request callbacks when a login token exists;
 * otherwise it resets the badges from a fresh CountFiling. The callbacks write to view fields that
 * initView assigns. The instance stays registered on EventBus from onCreate to onDestroy, so
 * family added or changed events reload the list. One onClick maps view ids to router URLs.
 */
package cn.melreza.app.personal.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.MessageCenterListRequest;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.PersonFamilyAdapter;
import cn.melreza.app.personal.bean.CountFiling;
import cn.melreza.app.personal.event.FamilyAddedEvent;
import cn.melreza.app.personal.event.FamilyChangeEvent;
import cn.melreza.app.personal.request.CountFilingRequest;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.HSAPermissionUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, Serializable {

    private static final String TAG = "MineFragment";

    private ImageView mAvatarIv;

    private RelativeLayout mUserInfoRl;

    private TextView mNicknameTv;

    private TextView mFaceAuthTv;

    private TextView mGoFaceAuthTv;

    private ImageView mMessageCenterIv;

    private TextView mTvFamilyList;

    private ImageView mSaoma;

    private ViewGroup mAllRecordVg;

    private ViewGroup mDealingRecordVg;

    private ViewGroup mRejectedRecordVg;

    private ViewGroup mFinishedRecordVg;

    private TextView mRedDealingTv;

    private TextView mRedFinishedTv;

    private TextView mRedRejectedTv;

    private TextView mAddFamily;

    private View mLayoutFamily;
    private RecyclerView mFamilyRecycle;

    /**
     * Inflated once in initView; updateFamilyFooter adds this same view to the adapter or removes
     * it again.
     */
    private View footer;
    private PersonFamilyAdapter mFamilyAdapter;
    /**
     * The adapter is built on this same list, so loadFamilyList refills it in place with clear and
     * addAll and then notifies the adapter, rather than swapping in a new list.
     */
    private ArrayList<Family> mFamilyData = new ArrayList<>();

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy lets the onEvent handlers run
        // even while the fragment is hidden or its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_personal_frag_mine, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume======");
        // Login means a non-blank token in the stored user data. When logged out, the badges are
        // set from a new CountFiling, and setBadgeCount hides any count that is not above 0.
        if (isLoggedIn()) {
            loadCountFiling();
            loadMessageRedState();
            loadAccountInfo();
        } else {
            showFilingCounts(new CountFiling());
        }
    }

    @Override
    public void onHiddenChanged(boolean isShow){
        super.onHiddenChanged(isShow);
        LogUtils.d(TAG, "onHiddenChanged======" + isShow);
        // Fragment passes true when the fragment becomes hidden, so !isShow means it is now shown.
        // Becoming hidden takes the else branch and resets the badges even when logged in.
        if (!isShow && isLoggedIn()) {
            loadCountFiling();
            loadMessageRedState();
            loadAccountInfo();
        } else {
            showFilingCounts(new CountFiling());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "setUserVisibleHint======" + isVisibleToUser);
        // Unlike onResume, this path also refreshes the family section. It can run before
        // initView, which is why refreshFamilySection, showRedDot and setBadgeCount check their
        // views for null.
        if (isVisibleToUser && isLoggedIn()) {
            loadCountFiling();
            loadMessageRedState();
            loadAccountInfo();
            refreshFamilySection();
        } else {
            showFilingCounts(new CountFiling());
        }
    }

    @Override
    public void onRetry() {
        // A retry reloads only the family section, not the account, badge or message data.
        refreshFamilySection();
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        new AccountInfoRequest().call(this, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject responseObj, AccountInfo response) {
                // The default avatar is shown while the image loads and if it fails.
                ImageLoader.with(getActivity()).load(response.icon)
                        .placeholder(R.drawable.m_base_default_avatar)
                        .error(R.drawable.m_base_default_avatar)
                        .into(mAvatarIv);
                // A blank nickname falls back to the account name.
                if (!HSAStringUtils.isBlank(response.nickname)) {
                    mNicknameTv.setText(response.nickname);
                } else {
                    mNicknameTv.setText(response.account);
                }
                if (response.isFaceAuth()) {
                    mGoFaceAuthTv.setVisibility(View.GONE);
                    mFaceAuthTv.setVisibility(View.VISIBLE);
                } else {
                    mGoFaceAuthTv.setVisibility(View.VISIBLE);
                    mFaceAuthTv.setVisibility(View.GONE);
                }

                // The loaded AccountInfo is passed to the UserService found through the router,
                // then its listeners are told, so other screens see the fresh account.
                final UserService userService =
                        Router.getService("PersonalModule", "userService", UserService.class);
                userService.setAccountInfo(response);
                userService.notifyAccountChanged();
            }
        });
    }

    /**
     * 加载消息中心状态
     */
    private void loadMessageRedState() {
        new MessageCenterListRequest().call(this, new ApiCallback<MessageCenterList>() {
            @Override
            public void onSuccess(JsonObject responseObj, MessageCenterList response) {
                LogUtils.e("requestRedState ", response + "");
                // The dot changes only when both the response and its msgTypeList are present;
                // otherwise it keeps its last state.
                if (response != null && response.msgTypeList != null) {

                    showRedDot(response.isSignRed);
                }
            }
        });
    }

    private void showRedDot(boolean isSignRed) {
        if (mRedTv != null) {
            LogUtils.e("initRedView ", isSignRed + "");
            mRedTv.setVisibility(isSignRed ? View.VISIBLE : View.GONE);
        }
    }

    private TextView mRedTv;

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        // Only the token is checked, not the account's auth state; that is isAccountAuthed.
        return !HSAStringUtils.isBlank(UserDataManager.get().getUserData(HSACoreUtils.getApp()).token);
    }

    public boolean isAccountAuthed() {
        try {
            // Any exception while reading, such as a null user data or accountInfo, counts as not
            // authed.
            return !UserDataManager.get().getUserData(HSACoreUtils.getApp())
                    .accountInfo.isNotAuth();
        } catch (Exception exception) {
            return false;
        }
    }

    private ViewGroup mRootView;
    @Override
    protected void initView() {
        super.initView();

        mRootView = findView(R.id.m_personal_mine_root);
        mRootView.setPadding(0, 0, 0, 0);

        mNicknameTv = findView(R.id.m_personal_user_nickname_tv);
        mGoFaceAuthTv = findView(R.id.m_personal_not_face_auth_tv);

        mAddFamily = findView(R.id.add_family);
        mAddFamily.setOnClickListener(this);

        mFaceAuthTv = findView(R.id.m_personal_already_face_auth_tv);
        mAllRecordVg = findView(R.id.m_personal_all_record_ll);
        mDealingRecordVg = findView(R.id.m_personal_dealing_record_ll);
        mRejectedRecordVg = findView(R.id.m_personal_rejected_record_ll);
        mFinishedRecordVg = findView(R.id.m_personal_finished_record_ll);
        mAvatarIv = findView(R.id.m_personal_user_avatar_iv);
        mUserInfoRl = findView(R.id.m_personal_user_info_area_rl);
        mMessageCenterIv = findView(R.id.m_personal_message_notification_iv);
        mRedTv = findView(R.id.m_red_tv);
        mSaoma = findView(R.id.iv_mine_saoma);
        mTvFamilyList = findView(R.id.family_list);
        mRedDealingTv = findView(R.id.m_dealing_red_tv);
        mRedRejectedTv = findView(R.id.m_rejected_red_tv);
        mRedFinishedTv = findView(R.id.m_finished_red_tv);


        mLayoutFamily = findView(R.id.layout_family);
        // Each family member is shown side by side in a horizontal row.
        mFamilyRecycle = (RecyclerView) findView(R.id.family_recycle);

        // 设置布局横向排列
        mFamilyRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 创建适配器并传入数据
        mFamilyAdapter = new PersonFamilyAdapter(mFamilyData);
        mFamilyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only positions inside mFamilyData open a member's code page; with 3 members,
                // positions 0 to 2 pass and the index goes on as EXTRA_INDEX.
                if (position >= 0 && position < mFamilyData.size()) {
                    ExtParams params = new ExtParams();
                    params.putInt("EXTRA_INDEX", position);
                    Router.openWithParams(getActivity(), "native://personal/family_code_show", params);
                }
            }
        });

        // The recycler's parent is passed only so that the inflated footer gets layout params;
        // false leaves attaching it to the adapter.
        footer = getLayoutInflater().inflate(R.layout.m_personal_item_main_family, (ViewGroup) mFamilyRecycle.getParent(), false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.open(getActivity(), "native://personal/family_add");
            }
        });
        // Called before setAdapter, while mFamilyData is still empty, so the add footer is shown
        // at first.
        updateFamilyFooter();
        mFamilyRecycle.setAdapter(mFamilyAdapter);

        // 绑定点击事件
        bindClickListeners();
    }

    /**
     * 根据家人个数更新底部添加家人入口
     */
    private void updateFamilyFooter() {
        int footerLayoutCount = mFamilyAdapter.getFooterLayoutCount();
        // Five members is the cap for the add footer. With 4 the footer stays, and it is added
        // only when none is present, so it never appears twice; with 5 or more it is removed.
        if (mFamilyData.size() < 5) {
            if (footerLayoutCount > 0) {
                return;
            }
            mFamilyAdapter.addFooterView(footer, -1, 0);
        } else {
            if (footerLayoutCount > 0) {
                mFamilyAdapter.removeFooterView(footer);
            }
        }
    }

    /**
     * 根据家人版开关展示加载家人版信息
     */
    private void refreshFamilySection() {
        // The view may not exist yet when setUserVisibleHint calls this before initView.
        if (mLayoutFamily == null) {
            return;
        }

        if (isFamilyEnabled()) {
            mLayoutFamily.setVisibility(View.VISIBLE);
            loadFamilyList();
        } else {
            mLayoutFamily.setVisibility(View.GONE);
        }
    }

    /**
     * 检查家人版开关
     */
    private boolean isFamilyEnabled() {
        boolean isConfigured = ModuleUtils.openModule("FAMILY_PAGE_CONFIG", "family", "family_person");

        // The family section needs both an authed user and the FAMILY_PAGE_CONFIG module switch.
        return UserHelper.getInstance().isAuth() && isConfigured;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 获取历史申请个数
     */
    private void loadCountFiling() {
        // For an account that is not authed, nothing is requested and the badges keep their
        // previous values.
        if (!isAccountAuthed()) {
            return;
        }
        new CountFilingRequest().call(this, new DataCallback<CountFiling>() {
            @Override
            public void onSuccess(JsonObject responseObj, CountFiling response) {
                LogUtils.d(TAG, "" + response);
                // A null response leaves the badges untouched, while a failure resets them from a
                // new CountFiling.
                if (response != null) {
                    showFilingCounts(response);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CountFiling countFiling = new CountFiling();
                showFilingCounts(countFiling);
            }
        });
    }

    /**
     * 显示申请状态个数
     *
     */
    private void showFilingCounts(CountFiling countFiling) {
        // Pending (unChkNum), rejected (chkFailNum) and finished (chkSuccNum) counts map to the
        // three status badges, the same ones whose rows open record tabs 1, 3 and 2.
        setBadgeCount(countFiling.unChkNum, mRedDealingTv);
        setBadgeCount(countFiling.chkFailNum, mRedRejectedTv);
        setBadgeCount(countFiling.chkSuccNum, mRedFinishedTv);
    }

    /**
     * 显示小红点个数，超过99显示“99+”，不大于0时隐藏
     */
    private void setBadgeCount(int count, TextView tv) {
        if (tv == null) {
            return;
        }

        if (tv == null) {
            return;
        }

        // For example, 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
        if (count > 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("99+");
        } else if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count + "");
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        // Every view here shares the single onClick below, which tells them apart by view id.
        mAllRecordVg.setOnClickListener(this);
        mDealingRecordVg.setOnClickListener(this);
        mRejectedRecordVg.setOnClickListener(this);
        mFinishedRecordVg.setOnClickListener(this);
        mMessageCenterIv.setOnClickListener(this);
        mUserInfoRl.setOnClickListener(this);
        mFaceAuthTv.setOnClickListener(this);
        mGoFaceAuthTv.setOnClickListener(this);
        mSaoma.setOnClickListener(this);
        mTvFamilyList.setOnClickListener(this);

        findView(R.id.m_personal_bank_view).setOnClickListener(this);
        findView(R.id.m_personal_about_view).setOnClickListener(this);
        findView(R.id.m_personal_settings_view).setOnClickListener(this);
        findView(R.id.m_personal_basic_information_view).setOnClickListener(this);
        findView(R.id.m_personal_app_suggest_view).setOnClickListener(this);
        findView(R.id.m_personal_message_center_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_personal_user_info_area_rl) {
            navigate("native://personal/account");

        } else if (id == R.id.m_personal_health_care_account_tv) {
            navigate("native://personal/healthcareaccount");

        } else if (id == R.id.m_personal_electronic_certificate_tv) {


        } else if (id == R.id.m_personal_all_record_ll) {
            // The tab values do not follow the on-screen order: all is 0, dealing 1, finished 2
            // and rejected 3.
            openReportRecord(0);
        } else if (id == R.id.m_personal_dealing_record_ll) {
            openReportRecord(1);
        } else if (id == R.id.m_personal_rejected_record_ll) {
            openReportRecord(3);
        } else if (id == R.id.m_personal_finished_record_ll) {
            openReportRecord(2);
        } else if (id == R.id.m_personal_about_view) {
            navigate("native://personal/about");

        } else if (id == R.id.family_list) {
            navigate("native://personal/family_list");

        } else if (id == R.id.m_personal_settings_view) {
            navigate("native://personal/settings");

        } else if (id == R.id.m_personal_bank_view) {
            // The bank list opens only when checkQrcodeCanUse returns true.
            if (UserHelper.getInstance().checkQrcodeCanUse(getActivity())) {
                Router.open(getActivity(), "native://pay/bank_list");
            }
        } else if (id == R.id.m_personal_message_notification_iv) {
            // The dot is hidden locally before the message center opens; the next
            // loadMessageRedState call sets it again from the server.
            showRedDot(false);
            navigate("native://personal/messagecenter");

        } else if (id == R.id.m_personal_basic_information_view) {
            ModuleUtils.openActivityWithBiz(getActivity(), "PERSONAL_PAGE_CONFIG", "个人基本信息", "personal_info", "personal_basical_info", "", "other");

        } else if (id == R.id.m_personal_app_suggest_view) {
            // Without an activity there is nothing to open the web page from, so the click is
            // ignored.
            if (getActivity() != null) {
                String targetUrl = "https://portal.example/front/#/user/advice-app?app_disable_navbar=1";
                ExtParams params = new ExtParams();
                params.putString("targetUrl", targetUrl);
                Router.openWithParams(getActivity(), "native://webview/commonWeb", params);
            }
        } else if (id == R.id.iv_mine_saoma) {
            // Scanning opens only when the camera permission check passes and ModuleUtils.isActive
            // is true for the activity.
            if (HSAPermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                if (ModuleUtils.isActive(getActivity())) {
                    navigate("native://home/scanCode");
                }
            }
        } else if (id == R.id.m_personal_message_center_view) {
            showRedDot(false);
            navigate("native://personal/messagecenter");

        } else if (id == R.id.add_family) {
            Router.open(getActivity(), "native://personal/family_add");
        }
    }

    /**
     * 打开报销记录
     */
    private void openReportRecord(int page) {
        ExtParams params = new ExtParams();
        // The tab number travels under the "type" key to the report-record page.
        params.putInt("type", page);
        navigateWithParams("native://hsamine/reportRecord", params);
    }

    /**
     * 是否已经人脸认证
     */
    public boolean isFaceAuthed() {
        try {
            // As in isAccountAuthed, any exception while reading the stored account counts as not
            // face-authed.
            return UserDataManager.get().getUserData(HSACoreUtils.getApp()).accountInfo.isFaceAuth();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 请求家人列表信息
     */
    private void loadFamilyList() {
        new FamilyListRequest().call(this, new ApiCallback<ArrayList<Family>>() {
            @Override
            public void onSuccess(JsonObject responseObj, ArrayList<Family> response) {

                // 视图尚未初始化时不处理
                if (mAddFamily == null || mFamilyRecycle == null || mTvFamilyList == null) {
                    // The request can complete before initView has run, so nothing is touched
                    // until these views exist.
                    return;
                }

                mFamilyData.clear();
                mFamilyData.addAll(response);
                mFamilyAdapter.notifyDataSetChanged();
                // A non-empty list shows the recycler and its title and hides the standalone add
                // button; an empty list does the reverse. Then the footer is re-checked, so 5
                // members, for example, removes it.
                if (mFamilyData.size() > 0) {
                    mAddFamily.setVisibility(View.GONE);
                    mFamilyRecycle.setVisibility(View.VISIBLE);
                    mTvFamilyList.setVisibility(View.VISIBLE);
                } else {
                    mAddFamily.setVisibility(View.VISIBLE);
                    mFamilyRecycle.setVisibility(View.GONE);
                    mTvFamilyList.setVisibility(View.GONE);
                }
                updateFamilyFooter();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * 添加家人后返回需要把添加的家人信息展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAddedEvent addedEvent) {
        // The code page opens at index 0 right after the reload is issued, without waiting for the
        // new list in its callback.
        loadFamilyList();
        ExtParams params = new ExtParams();
        params.putInt("EXTRA_INDEX", 0);
        Router.openWithParams(getActivity(), "native://personal/family_code_show", params);
    }

    /**
     * 家人信息变更，需要更新数据
     *
     * @param changeEvent 变更记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyChangeEvent changeEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, so the reload and its later view
        // updates start from there.
        loadFamilyList();
    }
}
