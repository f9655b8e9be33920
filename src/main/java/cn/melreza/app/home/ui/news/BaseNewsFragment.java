/*
 * Shows one category of news as a paged RecyclerView list and opens a tapped item in the common
 * web page. Subclasses only supply getNewsType. loadData and the load-more listener both call
 * requestNews, which fetches page pageIndex and hands the result to showNews. showNews then
 * advances pageIndex and updates the adapter's items and load-more state. Around each request the
 * adapter's empty view is swapped between loading, empty and no-network views, and the last two
 * restart from page 1 when tapped. initView must run before any request, because requestNews uses
 * the adapter and the views that initView creates.
 */
package cn.melreza.app.home.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.LazyLoadFragment;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.HomeNewsAdapter;
import cn.melreza.app.home.adapter.NewsScrollListener;
import cn.melreza.app.bean.NewsBean;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.home.net.NewsListRequest;
import cn.melreza.app.home.view.HomeLoadMoreView;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.app.request.ConfigRequest;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class BaseNewsFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemChildClickListener {

    public static final String TAG = "BaseNewsFragment";
    /**
     * Optional outside listener that receives this list's scroll events; while it is null nothing
     * is forwarded.
     */
    private NewsScrollListener scrollListener;


    /**
     * Category codes sent as a decimal string with each news request; each subclass returns one of
     * them from getNewsType. TYPE_DIFANG and TYPE_MEITI share the value 4.
     */
    public static final int TYPE_YIBAO = 1;
    public static final int TYPE_ZHENGCE = 2;
    public static final int TYPE_ZHENGCE_JD = 3;
    public static final int TYPE_MEITI = 4;
    public static final int TYPE_DIFANG = 4;
    public static final int TYPE_JIGUAN = 5;

    /**
     * Read on every request, including load-more pages, so one instance always lists one category.
     */
    public abstract int getNewsType();

    public RecyclerView  newsList;
    public HomeNewsAdapter adapter;
    /**
     * Next page to fetch, counted from 1. showNews adds one after each successful page, and the
     * retry views reset it to 1. A value of 1 makes the response replace the list instead of being
     * appended.
     */
    public int pageIndex = 1;
    /**
     * Only compared with the number of returned items, where fewer than this means the last page
     * was reached; it is not sent with the request.
     */
    public int pageSize = 10;
    private View emptyView;
    private View noNetworkView;
    private boolean isLoadingFlag = false;

    public void setScrollListener(NewsScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.m_home_news_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
    }

    private View loadingView;
    private LottieAnimationView loadingAnimView;

    @Override
    protected void loadData() {
        LogUtils.d(TAG, "loadData");
        requestNews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        LogUtils.d(TAG, "injectViews");
        newsList = (RecyclerView) findView(R.id.m_home_news_list);
        newsList.setHasFixedSize(true);
        // Forwards both scroll callbacks to scrollListener when one is set, so a host can react to
        // this list's scrolling.
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(newState);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(dx, dy);
                }

                super.onScrolled(view, dx, dy);
            }
        });

        // The empty views must exist before initAdapter, which installs emptyView on the adapter.
        // Both steps need newsList, found above, because the views are inflated against its
        // parent.
        initEmptyViews();
        initAdapter();
        LogUtils.d("BeiAnListFragment", "initAdapter");
    }

    @Override
    protected void initData() {
        super.initData();

    }

    public void requestNews() {
        // The loading view appears only while the list has no items, so during a load-more the
        // current items stay visible.
        adapter.setEmptyView(loadingView );
        // The type is sent as text, so code 3 becomes "3", together with the current pageIndex.
        NewsListRequest newsListRequest = new NewsListRequest(getNewsType() + "", pageIndex);
        newsListRequest.execute(this, new DataCallback<NewsInfoList>() {
            @Override
            public void onSuccess(JsonObject originData, NewsInfoList recordListBean) {
                LogUtils.e("recordListBean ", "" + recordListBean);
                // pageIndex still holds the requested page here, because showNews increments it
                // only afterwards; page 1 means a refresh.
                boolean isRefresh = pageIndex == 1 ? true : false;

                // A null body skips showNews, so pageIndex is not advanced and the same page is
                // requested next time.
                if (recordListBean != null)
                    showNews(isRefresh, recordListBean.list);

                // Once the response is in, an empty list shows emptyView instead of the loading
                // view.
                if (adapter != null) {
                    adapter.setEmptyView(emptyView);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(TAG, "MessageRecordRequest onFailed" + error.getMessage());
                if (adapter != null) {
                    // Only a later page has a load-more footer to mark as failed; a failed first
                    // page just shows the no-network view.
                    if (pageIndex > 1) {
                        adapter.loadMoreFail();
                    }
                    adapter.setEmptyView(noNetworkView);
                }
            }
        });

    }

    public void showNews(boolean isRefresh, List data) {
        // Advanced first, even for an empty or null page, so the next load-more asks for the
        // following page.
        pageIndex++;
        int size = null == data ? 0 : data.size();

        // A refresh replaces all items, even with an empty list; a later page is appended only
        // when it has items.
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }

        LogUtils.d(TAG, "size:=======" + size);

        // A short page ends paging. For example, page 1 returns 7 items: 7 < 10, so
        // loadMoreEnd(true) is called, and the argument hides the end footer for a short first
        // page. If page 3 returns 10 items, loadMoreComplete is called and another load-more can
        // fire.
        if (size < pageSize) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void initEmptyViews() {
        // Inflated with the list's parent only to get layout parameters and not attached; the
        // adapter shows it when the list has no items. Tapping it reloads from page 1.
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) newsList.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                requestNews();
            }
        });

        // Shown after a failed request, and retries from page 1 the same way emptyView does.
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) newsList.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pageIndex = 1;
                requestNews();
            }
        });

        loadingView = LoadingView.inflate(getActivity());
    }


    /**
     * Set while a config request from requestHomeTip is in flight and cleared on both success and
     * failure, so a second call during the request returns at once.
     */
    private boolean isRequestingTip = false;

    /**
     * Fetches config, stores its head JSON in AppCache and then routes to the home tip page; on
     * failure it only clears the flag.
     */
    private void requestHomeTip() {
        if (isRequestingTip) {
            return;
        }
        isRequestingTip = true;
        ConfigRequest request = new ConfigRequest();
        request.execute(this, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject headData, JsonObject bodyData) {

                AppCache.getInstance(getContext().getApplicationContext()).saveHeadData(headData.toString());

                Router.route2(getActivity(), "native://home/hometip");

                isRequestingTip = false;
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                isRequestingTip = false;
            }
        });
    }

    public void initAdapter() {
        // The adapter is created once and keeps its items. The listener, layout manager and empty
        // view below are set on every call, which attaches the adapter to the newsList found in
        // the latest initView.
        if (adapter == null) {
            LogUtils.d(TAG, "initAdapter");
            adapter = new HomeNewsAdapter(null);
            adapter.setOnItemChildClickListener(this);
            adapter.setLoadMoreView(new HomeLoadMoreView());
        }

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current pageIndex, which showNews has already moved on to the next
                // page.
                requestNews();
            }
        });

        newsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setEmptyView(emptyView);
        newsList.setAdapter(adapter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are cast to NewsBean, and the item's URL is passed as targetUrl to the common web
        // view route.
        NewsBean itemData = (NewsBean) adapter.getItem(position);

        ExtParams params = new ExtParams();
        params.putString("targetUrl", itemData.getUrl());

        navigateWithParams("native://webview/commonWeb", params);
    }

}
