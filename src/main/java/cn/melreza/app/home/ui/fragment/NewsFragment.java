/*
 * Hosts the news tab: a ViewPager of four child fragments linked to a TabLayout, a message-center
 * button, and a red dot refreshed on resume and when the tab becomes visible to a logged-in user.
 * On attach it keeps the host as a UriCallback if the host implements it, and clears it on detach.
 * dispatchUri therefore forwards a Uri only while attached to such a host. selectTab switches
 * pages once the view has been set up.
 */
package cn.melreza.app.home.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.common.request.MessageCenterListRequest;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.MessageCenterList;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.VpAdapter;
import cn.melreza.app.home.ui.news.JiGuanFragment;
import cn.melreza.app.home.ui.news.YiBaoFragment;
import cn.melreza.app.home.ui.news.ZhengCeFragment;
import cn.melreza.app.home.ui.news.ZhengCeJDFragment;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.Router;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

/**
 * 新闻中心
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "NewsFragment";

    /**
     * Dropping the callback makes dispatchUri a no-op after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        uriCallback = null;
    }

    /**
     * Read in onCreate; newInstance supplies an empty bundle, so both values stay null on that
     * path.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Null until initView fetches it through Router, hence the null checks before each login test.
     */
    UserService userService;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String param1;
    private String param2;
    private View redDot;
    private View rootView;
    /**
     * Set only when the host context implements UriCallback.
     */
    private UriCallback uriCallback;


    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestRedState();
    }


    /**
     * Forwards the Uri to the host, or does nothing when no callback is held.
     */
    public void dispatchUri(Uri uri) {
        if (uriCallback != null) {
            uriCallback.onUriReceived(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof UriCallback) {
            uriCallback = (UriCallback) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        userService = Router.getService("PersonalModule", "userService", UserService.class);
        // 计算透明状态栏的高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // Padding the root by the status bar height keeps the tabs below a transparent status bar.
        rootView = findView(R.id.m_home_news_root);

        rootView.setPadding(0, statusBarHeight, 0, 0);
        viewPager = (ViewPager) findView(R.id.m_home_news_vp);
        tabLayout = (TabLayout) findView(R.id.m_home_news_tab);
        //获取消息小红点控件
        redDot = findView(R.id.tv_red);
        //消息中心
        findView(R.id.image_msg).setOnClickListener(this);

        // Builds the pager last, after the pager and tab views have been found.
        setupViewPager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "setUserVisibleHint======" + isVisibleToUser);
        if (isVisibleToUser) {
            if (userService != null && userService.isLogin()) {
                requestRedState();
            }
        }

    }

    /**
     * Uses the child fragment manager because the pages are nested in this fragment. The order of
     * adding sets each tab's index for selectTab, from 0 to 3. An offscreen limit of 3 with four
     * pages keeps all of them alive from any position.
     */
    private void setupViewPager() {
        VpAdapter viewPagerAdapter = new VpAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragmentWithTitle(YiBaoFragment.newInstance(), getString(R.string.news_list_1));
        viewPagerAdapter.addFragmentWithTitle(ZhengCeFragment.newInstance(), getString(R.string.news_list_3));
        viewPagerAdapter.addFragmentWithTitle(ZhengCeJDFragment.newInstance(), getString(R.string.news_list_5));
        viewPagerAdapter.addFragmentWithTitle(JiGuanFragment.newInstance(), getString(R.string.news_list_6));
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
    }

    public void selectTab(int index) {
        // Ignored before the tabs exist or when the index is at or beyond the tab count.
        if (tabLayout != null && tabLayout.getTabCount() > index) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Sends the message-center request only when logged in, and sets the dot from isSignRed only
     * when the response and its type list are non-null.
     */
    private void requestRedState() {
        LogUtils.d(TAG, "requestRedState==========");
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_msg) {
            // 消息
            navigate("native://personal/messagecenter");
        }
    }

    /**
     * Implemented by the host to receive URIs passed to dispatchUri.
     */
    public interface UriCallback {
        void onUriReceived(Uri uri);
    }

}
