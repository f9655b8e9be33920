/*
 * Shows a paged list of announcements with pull-on-scroll loading. pageIndex and pageSize are
 * shared between requestAnnouncements and appendData. recyclerView must already be assigned by
 * onContentReady when onCreate runs, because setupEmptyViews and setupAdapter dereference it. Each
 * request shows the loading view, fetches page pageIndex and then either adds the results or swaps
 * in the no-network view.
 */
package cn.melreza.app.home.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.AnnouncementDetailAdapter;
import cn.melreza.app.home.bean.AnnouncementDetailList;
import cn.melreza.app.home.net.AnnouncementListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 公告信息详情页
 */
@RouterTarget(name = "/announcementDetail", group = "announcementDetail",
        host = "\u516c\u544a\u4fe1\u606f\u8be6\u60c5\u9875")
public class AnnouncementDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AnnouncementDetailActivity";
    private RecyclerView recyclerView;
    private AnnouncementDetailAdapter adapter;
    /**
     * Holds the next page to fetch, starting at 1. appendData advances it only after a non-null
     * response.
     */
    private int pageIndex = 1;
    /**
     * This is the page length asked for and also the threshold for the last page. A positive
     * pageSize from the server replaces it.
     */
    private int pageSize = 10;
    private View emptyView;
    private View noNetworkView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setupEmptyViews();
        setupAdapter();
        loadFirstPage();
    }

    private void setupEmptyViews() {
        // The empty views are inflated against the list's parent for layout params, so
        // recyclerView must be set.
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying resets to page 1, so a successful reload replaces the list instead of
                // appending to it.
                pageIndex = 1;
                requestAnnouncements();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recyclerView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                requestAnnouncements();
            }
        });
        loadingView = LoadingView.inflate(this);
    }

    private void loadFirstPage() {
        requestAnnouncements();
    }

    private void setupAdapter() {
        if (adapter == null) {
            // The adapter starts with no data, so the empty view shows until the first page
            // arrives.
            adapter = new AnnouncementDetailAdapter(null);
        }
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests whatever page pageIndex points to at that moment.
                requestAnnouncements();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.m_home_announcement_detail_activity);
    }

    private void setupActionBar() {
        String title = getResources().getString(R.string.m_home_announcement_detail_title);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, title);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        recyclerView = (RecyclerView) findView(R.id.m_home_announcement_detail_rv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    /**
     * 请求公告信息
     */
    private void requestAnnouncements() {
        // The loading view appears only while the list has no items, because it is set as the
        // empty view.
        adapter.setEmptyView(loadingView);
        AnnouncementListRequest request = new AnnouncementListRequest(pageIndex, pageSize);
        request.execute(this, new ApiCallback<AnnouncementDetailList>() {
            @Override
            public void onSuccess(JsonObject jsonObject, AnnouncementDetailList announcementDetailList) {
                // This is read before appendData increments pageIndex, so it reflects the page
                // that was just fetched.
                boolean isRefresh = pageIndex == 1;
                if (announcementDetailList != null) {
                    appendData(isRefresh, announcementDetailList.list);
                    if (announcementDetailList.pageSize > 0) {
                        // The server's page size is applied after appendData, so it affects only
                        // the next request and its end check.
                        pageSize = announcementDetailList.pageSize;
                    }
                }
                if (adapter != null) {
                    // Switching back to the plain empty view lets an empty page-1 result show "no
                    // data" instead of the loading view.
                    adapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (adapter != null) {
                    adapter.setEmptyView(noNetworkView);
                    // Only a later page marks load-more as failed. A page-1 failure relies on the
                    // no-network view.
                    if (pageIndex > 1) {
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * With pageSize 10, a first page of 10 items replaces the data, calls loadMoreComplete and
     * moves to page 2. A second page of 4 items is appended, 4 < 10 calls loadMoreEnd(false), and
     * pageIndex becomes 3.
     */
    private void appendData(boolean isRefresh, List list) {
        // pageIndex advances even when the page is empty.
        pageIndex++;
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            adapter.setNewData(list);
        } else if (size > 0) {
            adapter.addData(list);
        }
        if (size < pageSize) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
