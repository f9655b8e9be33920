/*
 * Loads the user's channel authorizations into a list and opens the detail screen for a tapped
 * item. The adapter's empty view doubles as a state indicator. It shows loadingView while
 * EmpowerListRequest runs, emptyRecordView when no records come back and noNetworkView on error,
 * and both placeholders reload on tap. A tapped item is passed under "mEmpowerItem" with request
 * code 101, and a RESULT_OK from the detail screen, sent after a revoke, triggers a fresh load.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.EmpowerItem;
import cn.melreza.app.evoucher.bean.EmpowerPro;
import cn.melreza.app.evoucher.request.EmpowerListRequest;
import cn.melreza.app.evoucher.ui.adapter.EmpowerListAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 医保电子凭证-渠道授权管理列表查询
 *
 */

@RouterTarget(name ="/empower_manager", group = "empower_manager", host = "授权管理")
public class EmpowerManagerActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;

    EmpowerListAdapter adapter;

    /**
     * Refilled in place on every load and read by position in the item click, so a tapped position
     * maps to the right item only while this list matches what the adapter shows.
     */
    List<EmpowerItem> empowerItems = new ArrayList<>();

    private View loadingView;

    /**
     * Shown only when at least one record is loaded; hidden on empty results and on errors.
     */
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_empower_manager);
        setupActionBar();
        getStorageErrorMessage();
    }

    /**
     * Sets up the action bar with the back icon and the list title.
     */
    private void setupActionBar() {
        String mTitle = getString(R.string.m_voucher_title_empower_manager);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, mTitle);
    }

    /**
     * Builds the placeholder views; it needs recyclerView already found,
     * since they inflate against its parent. Tapping either placeholder reloads.
     */
    private void createStateViews() {

        emptyRecordView = getLayoutInflater().inflate(R.layout.m_base_list_empty_record_view, (ViewGroup) recyclerView.getParent(), false);
        emptyRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEmpowerList();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recyclerView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEmpowerList();
            }
        });
        loadingView = LoadingView.inflate(this);
    }

    /**
     * 空记录占位视图
     */
    private View emptyRecordView;

    /**
     * 无网络占位视图
     */
    private View noNetworkView;

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        recyclerView = (RecyclerView) findView(R.id.m_voucher_empower_list_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EmpowerListAdapter(empowerItems);
        recyclerView.setAdapter(adapter);
        messageView = (TextView) findView(R.id.tv_message);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExtParams extParams = new ExtParams();
                extParams.putSerializable("mEmpowerItem",empowerItems.get(position));
                // Request code 101 must match the case in onActivityResult, or a revoke would not
                // refresh the list.
                Router.routeForResult(EmpowerManagerActivity.this,"native://evoucher/empower_detail",extParams, 101);
            }
        });
        // Must run before loadEmpowerList, which uses loadingView and the placeholders.
        createStateViews();
        loadEmpowerList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    private void getStorageErrorMessage() {

    }

    /**
     * 渠道授权管理列表查询
     */
    public void loadEmpowerList() {
        // The loading view is set as the adapter's empty view, so it shows only while the list has
        // no rows; on a reload, rows from the last load stay visible instead.
        adapter.setEmptyView(loadingView);
        EmpowerListRequest request = new EmpowerListRequest();
        request.execute(this, new ApiCallback<EmpowerPro>() {
            @Override
            public void onSuccess(JsonObject originalResponse, EmpowerPro data) {
                //数据加载完成
                empowerItems.clear();
                // The list is already cleared, so a response with null data or null records leaves
                // it empty and falls into the empty-record branch below.
                if(data != null && data.getRecords() != null){
                    empowerItems.addAll(data.getRecords());
                    adapter.notifyDataSetChanged();
                };

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // Zero records: the message is hidden and the tap-to-reload empty placeholder
                    // replaces the loading view.
                    if (empowerItems.size() <= 0) {
                        messageView.setVisibility(View.GONE);
                        adapter.setEmptyView(emptyRecordView);
                    } else {
                        messageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // 加载失败
                if (adapter != null) {
                    // An error swaps in the no-network placeholder, whose click calls
                    // loadEmpowerList again; rows from an earlier load are not cleared here.
                    adapter.setEmptyView(noNetworkView);
                }
                messageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Any other result, such as leaving the detail screen without revoking, leaves the
                // list unchanged.
                if ((resultCode == Activity.RESULT_OK)){
                    loadEmpowerList();
                }
                break;
        }
    }
}
