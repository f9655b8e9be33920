/*
 * Shows a vertical list of guidance titles fetched by GuidanceRequest, with each title's child
 * entries listed under it, and opens a web page for a child when its row is tapped. initView
 * inflates the header, empty and network-error views, builds the adapter over the items list and
 * starts the first load. loadData refills that same list in place and notifies the adapter, so the
 * adapter and loadData share one list. The empty and error views both retry the load with the
 * loading indicator shown.
 */
package cn.melreza.app.home.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.GuidanceAdapter;
import cn.melreza.app.home.bean.GuidanceBean;
import cn.melreza.app.home.bean.GuidanceTitleBean;
import cn.melreza.app.home.net.GuidanceRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class GuidanceFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private GuidanceAdapter adapter;
    /**
     * List owned by the adapter from initAdapter on; loadData clears and refills it rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<MultiItemEntity> items;
    private View emptyView;
    private View networkErrorView;
    private View headerView;

    public static GuidanceFragment newInstance() {
        Bundle args = new Bundle();
        GuidanceFragment fragment = new GuidanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guidance, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        // Inflated with no parent because the adapter attaches these views itself, as its header
        // or as its empty view.
        headerView = getLayoutInflater().inflate(R.layout.activity_guidance_header, null, false);
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, null, false);
        // Both retry paths pass true, so a manual retry shows the loading indicator that the first
        // load skips.
        emptyView.setOnClickListener(this::onEmptyViewClick);
        networkErrorView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, null, false);
        networkErrorView.setOnClickListener(this::onNetworkErrorClick);
        // Top padding equal to the status bar height keeps the list from drawing under the status
        // bar.
        findView(R.id.m_home_guidance_root).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) getActivity()),0,0);
        recyclerView = (RecyclerView) findView(R.id.rv_guidance);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        initAdapter();
        // The first load passes false, so no indicator appears; hideLoading is still called in
        // both callbacks.
        loadData(false);
    }

    private void onEmptyViewClick(View view) {
        loadData(true);
    }

    private void onNetworkErrorClick(View view) {
        loadData(true);
    }

    private void initAdapter() {
        items = new ArrayList<>();
        adapter = new GuidanceAdapter(items);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the child row view are handled; taps on other child views of an item do
        // nothing.
        if (view.getId() == R.id.ll_item_guidance_child) {
            // The cast assumes the tapped row holds a GuidanceBean; a null item returns early
            // without navigating.
            GuidanceBean child = (GuidanceBean) adapter.getItem(position);
            if (child == null) {
                return;
            }
            ExtParams params = new ExtParams();
            // The child's amSbitId is appended as the last query parameter of the target address
            // opened by the common web view route.
            params.putString("targetUrl",
                    "https://portal.example/hsafront/#/user/guideline-detail?amSbitId=" + child.getAmSbitId());
            Router.route(getContext(), "native://webview/commonWeb", params);
        }
    }

    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        new GuidanceRequest().execute(this, new ApiCallback<ArrayList<GuidanceTitleBean>>() {
            @Override
            public void onSuccess(JsonObject data, ArrayList<GuidanceTitleBean> list) {
                hideLoading();
                // Clearing first makes every reload replace the list instead of appending to it.
                items.clear();
                for (GuidanceTitleBean title : list) {
                    // Each child is attached as a sub item of its title, so a title with 3
                    // children becomes one entry in items that carries 3 sub items for the adapter
                    // to show under it.
                    for (GuidanceBean child : title.getChildList()) {
                        title.addSubItem(child);
                    }
                    items.add(title);
                }
                adapter.notifyDataSetChanged();
                // The empty view is set only when no titles come back.
                if (items.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                hideLoading();
                // On failure the network-error view is set as the adapter's empty view, and
                // tapping it reloads; items keeps whatever the last successful load put in it.
                adapter.setEmptyView(networkErrorView);
            }
        });
    }


}
