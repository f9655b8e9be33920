/*
 * Shows one paged list of filing records; each subclass only chooses the list type, which loadList
 * sends with pageNo and PAGE_SIZE in a BeiAnRecordRequest. onViewCreated builds the loading, empty
 * and no-network views and the shared adapter. After that, both the lazy loadData hook and the
 * adapter's load-more callback call loadList. onPageLoaded replaces or appends the data, advances
 * pageNo and tells the adapter whether more pages may follow, while the retry views reset pageNo
 * to 1. Depending on record status and account state, row buttons and the empty view's button lead
 * to real-name authentication, the home tip route or a web detail page.
 */
package cn.melreza.app.personal.ui.beian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.LazyLoadFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.BeiAnListAdapter;
import cn.melreza.app.personal.bean.BeiAnBean;
import cn.melreza.app.personal.request.BeiAnRecordRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.ConfigRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：备案信息列表
 *
 */
public abstract class BeiAnListFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request codes for the authentication screen; BeiAnActivity.onActivityResult switches on
     * these same two values.
     */
    public static final int REQUEST_REAL_NAME_AUTH = 1100;
    public static final int REQUEST_UPDATE_AUTH_DATA = 1101;
    public static final String TAG = "BeiAnListFragment";

    public static final int PAGE_SIZE = 10;
    /**
     * List types passed as the first BeiAnRecordRequest argument; TYPE_ALL is 99 rather than
     * following 0 to 2, so a list type is not a tab position.
     */
    public static final int TYPE_ALL = 99;
    public static final int TYPE_DEALING = 0;
    public static final int TYPE_FINISHED = 1;
    public static final int TYPE_REJECTED = 2;

    public RecyclerView recyclerView;
    public BeiAnListAdapter listAdapter;

    private View emptyView;
    private View noNetworkView;
    private View loadingView;
    private LottieAnimationView mProgress;

    private boolean requesting = false;
    private boolean loaded = false;
    /**
     * Next page to request, starting at 1; onPageLoaded increments it after each successful
     * response and the retry views reset it to 1.
     */
    public int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_personal_frag_beian_list, container, false);
    }

    @Override
    protected void loadData () {
        LogUtils.debug(TAG, "loadData");
        loadList();
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initStateViews reads recyclerView's parent, so initView must already have assigned
        // recyclerView; it must also run before setupRecycler, which installs emptyView.
        loadUserConfig();
        initStateViews();
        setupRecycler();
    }

    @Override
    protected void initView () {
        super.initView();
        recyclerView = (RecyclerView) findView(R.id.m_bei_an_rv);
    }

    public void loadList () {
        // The loading view shows while the list is empty and a request is pending. An account that
        // is not authenticated gets the empty view and no request is sent. A failed account lookup
        // counts as authenticated.
        listAdapter.setEmptyView(loadingView);
        if (isAccountNotAuth()) {
            listAdapter.setEmptyView(emptyView);
        } else {
            new BeiAnRecordRequest(getListType(), pageNo, PAGE_SIZE)
                    .request(this, new ApiCallback<ArrayList<BeiAnBean>>() {
                        @Override
                        public void onSuccess (JsonObject data, ArrayList<BeiAnBean> recordListBean) {
                            LogUtils.info("recordListBean ", recordListBean + "");
                            // pageNo is read before onPageLoaded increments it, so only the
                            // response for page 1 replaces the list.
                            boolean refresh = pageNo == 1;
                            onPageLoaded(refresh, recordListBean);
                            if (listAdapter != null) {
                                listAdapter.setEmptyView(emptyView);
                            }
                        }

                        @Override
                        public void onFailed (Throwable e) {
                            super.onFailed(e);
                            LogUtils.debug(TAG, "MessageRecordRequest onFailed" + e.getMessage());
                            if (listAdapter != null) {
                                // Only a later page marks the load-more footer as failed; in every
                                // case the no-network view becomes the adapter's empty view, which
                                // it shows while it has no items.
                                if (pageNo > 1) {
                                    listAdapter.loadMoreFail();
                                }
                                listAdapter.setEmptyView(noNetworkView);
                            }
                        }
                    });
        }
    }

    public void onPageLoaded (boolean refresh, List records) {
        // Example: page 1 returns 10 records, so the list is replaced, pageNo becomes 2 and
        // loadMoreComplete allows the next load-more. Page 2 then returns 3, so they are appended,
        // pageNo becomes 3 and loadMoreEnd stops further loading. A null list counts as size 0.
        pageNo++;
        int size = records == null ? 0 : records.size();

        if (refresh) {
            listAdapter.setNewData(records);
        } else {
            if (size > 0) {
                listAdapter.addData(records);
            }
        }

        if (size < PAGE_SIZE) {
            // Passing refresh hides the end footer when even the first page was short.
            listAdapter.loadMoreEnd(refresh);
        } else {
            listAdapter.loadMoreComplete();
        }
    }

    private void initStateViews () {
        // Each state view is inflated against the RecyclerView's parent for layout parameters but
        // not attached; the adapter displays it.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        LayoutInflater inflater = getLayoutInflater();

        emptyView = inflater.inflate(R.layout.list_empty_record_view, parent, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                pageNo = 1;
                loadList();
            }
        });
        View startBt = emptyView.findViewById(R.id.start_publish_record_bt);
        // Same routing as a status-1 row: an unauthenticated account goes to real-name
        // authentication under REQUEST_REAL_NAME_AUTH, otherwise the home tip opens.
        startBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (isAccountNotAuth()) {
                    ExtParams extParams = new ExtParams();
                    extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                    Router.openForResult(getActivity(), "native://personal/realnameauthplana", extParams, REQUEST_REAL_NAME_AUTH);
                } else {
                    openHomeTip();
                }
            }
        });

        noNetworkView = inflater.inflate(R.layout.list_nonetwork_view, parent, false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                pageNo = 1;
                loadList();
            }
        });

        loadingView = LoadingView.inflate(getActivity());
    }

    public void setupRecycler () {
        // The adapter is created once and kept for the fragment's life; the load-more listener,
        // layout manager and freshly inflated empty view are rebound each time the view is built.
        if (listAdapter == null) {
            LogUtils.debug(TAG, "initAdapter");
            listAdapter = new BeiAnListAdapter(null);
            listAdapter.setOnItemChildClickListener(this);
        }
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested () {
                // Load-more requests whatever pageNo onPageLoaded left, e.g. page 2 after a full
                // first page.
                loadList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onItemChildClick (@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Only TextView children react; filStas must parse as an integer or Integer.parseInt
        // throws, and statuses other than 1 and 2 do nothing.
        if (view instanceof TextView) {
            BeiAnBean recordBean = (BeiAnBean) adapter.getItem(position);
            int status = Integer.parseInt(recordBean.filStas);
            if (status == 1) {
                if (isAccountNotAuth()) {
                    ExtParams extParams = new ExtParams();
                    extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                    Router.openForResult(getActivity(), "native://personal/realnameauthplana", extParams, REQUEST_REAL_NAME_AUTH);
                } else {
                    openHomeTip();
                }

            } else if (status == 2) {
                // The two checks are independent, so an account passing both opens the detail page
                // and also starts re-authentication. The file number travels in extStringParams,
                // so that BeiAnActivity can open the record after a successful result.
                if (hasFaceAuth()) {
                    openDetailH5(recordBean.filNo, recordBean.enc);
                }
                if (hasRealNameAuth()) {
                    ExtParams extParams = new ExtParams();
                    extParams.putBoolean("useIdCardImage", true);
                    extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                    extParams.putString("extStringParams", recordBean.filNo);
                    Router.openForResult(getActivity(), "native://personal/realnameauthplana", extParams, REQUEST_UPDATE_AUTH_DATA);
                }
            }
        }
    }

    private boolean isAccountNotAuth () {
        // The user service is looked up on every call, and any exception yields false; the two
        // checks below do the same.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isNotAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasFaceAuth () {
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasRealNameAuth () {
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isRealNameAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void openDetailH5 (String filNo, String enc) {
        LogUtils.debug(TAG, "jumpToDetailH5" + "#/NewRecord?filNo=" + filNo + "&enc=" + enc);
        ExtParams extParams = new ExtParams();
        // Both values are appended unencoded to the query after the hash.
        extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/curing/#/NewRecord?filNo=" + filNo + "&enc=" + enc);
        Router.open(getActivity(), "native://webview/commonWeb", extParams);
    }

    private void loadUserConfig () {
        // Same cache check as BeiAnActivity.loadConfigIfMissing; only a successful response writes
        // the cache.
        if (!TextUtils.isEmpty(AppCache.getInstance(AppContextHolder.getContext()).getConfigJson())) {
            return;
        }
        new ConfigRequest().request(this, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess (JsonObject data, JsonObject jsonObject) {
                AppCache.getInstance(AppContextHolder.getContext()).saveConfigJson(data.toString());
            }
        });
    }

    private void openHomeTip () {
        Router.navigate(getActivity(), "native://home/hometip");
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only logs; the authentication results are acted on in BeiAnActivity.onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        HSALogUtils.debug("onActivityResult", "BeiAnListFragment");
    }

    /**
     * The returned value is the list type for every BeiAnRecordRequest this fragment sends.
     */
    public abstract int getListType ();
}
