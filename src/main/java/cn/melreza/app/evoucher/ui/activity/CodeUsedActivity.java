/*
 * Shows the code-usage records of the family passed in as the "family" parameter. onContentReady
 * sets up the list, builds the empty, error and loading state views and calls loadRecords(true).
 * loadRecords runs CodeUsedRequest, adds the returned records to the list the adapter already
 * holds, and moves the adapter's empty view between the loading, empty and network-error views;
 * tapping the empty or error view reloads from the first page.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.request.CodeUsedRequest;
import cn.melreza.app.evoucher.bean.CodeUsedItem;
import cn.melreza.app.evoucher.bean.CodeUsedPro;
import cn.melreza.app.evoucher.ui.adapter.CodeUsedListAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用码记录
 */
@RouterTarget(name = "/code_used", group = "code_used", host = "用码记录")
public class CodeUsedActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recordList;
    CodeUsedListAdapter recordAdapter;
    /**
     * Read from the route parameters in initData and handed to every CodeUsedRequest.
     */
    Family family;
    private View emptyView;//空view
    private View networkErrorView;//请求失败
    private View loadingView;
    /**
     * The same list instance the adapter displays; loadRecords changes it and then calls
     * notifyDataSetChanged.
     */
    List<CodeUsedItem> records = new ArrayList<CodeUsedItem>();
    /**
     * Page counter kept by loadRecords: reset to 1 on an initial load, raised by one for a further
     * load, then stepped back when the response size does not exceed pageSize.
     */
    private int pageNum = 1;
    private int pageSize = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_code_used);
        setupActionBar();
        initListeners();
    }

    /**
     * 创建界面刷新状态view
     */
    private void createStateViews() {
        //无数据
        emptyView = getLayoutInflater().inflate(R.layout.m_base_list_empty_record_view,
                (ViewGroup) recordList.getParent(), false);
        // The state views are inflated against the list's parent without attaching, so recordList
        // must be set first; tapping the empty view retries from the first page.
        emptyView.setOnClickListener(v -> {
            loadRecords(true);
        });

        //请求失败
        networkErrorView = getLayoutInflater().inflate(R.layout.list_nonetwork_view,
                (ViewGroup) recordList.getParent(), false);
        // Tapping the error view also retries from the first page.
        networkErrorView.setOnClickListener(v -> {
            loadRecords(true);
        });

        //加载中
        loadingView = LoadingView.inflate(this);
    }
    private void setupActionBar() {
        String title = getString(R.string.m_voucher_settle_title_code_used);
        ActionBarUtils.init(this,getSupportActionBar(),"", R.drawable.back2,title);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
        family =  getParamValue("family", true, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        recordList = (RecyclerView) findView(R.id.m_voucher_code_used_recycle);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new CodeUsedListAdapter(records);
        recordList.setAdapter(recordAdapter);
        // Called after recordList is assigned because the state views are inflated against its
        // parent.
        createStateViews();
        recordAdapter.setEmptyView(emptyView);

        loadRecords(true);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    public void loadRecords(boolean isInit) {

        if (isInit) {
            // The loading view takes the empty-view slot only on an initial load, when the list is
            // about to be cleared.
            recordAdapter.setEmptyView(loadingView);
        }
        if (isInit) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        CodeUsedRequest query = new CodeUsedRequest(family);
        query.execute(this, new ApiCallback<CodeUsedPro>() {

            @Override
            public void onSuccess(JsonObject result, CodeUsedPro data) {
                if (isInit) {
                    // Cleared only on an initial load, so a further load appends to the rows
                    // already shown.
                    records.clear();
                }
                if (data != null&& data.getRecords() != null) {
                    List<CodeUsedItem> list = data.getRecords();
                    records.addAll(list);
                }
                // Swaps in the empty view only when no rows remain after the response; otherwise
                // the loading view stays set as the empty view.
                if (records.size() <= 0 && recordAdapter != null) {
                    recordAdapter.setEmptyView(emptyView);
                }
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }

                if (data != null) {
                    int pageCount = data.getSize();
                    // The raised page is kept only when the reported size exceeds pageSize; e.g. a
                    // size of 150 with pageSize 200 steps pageNum back by one, so the next further
                    // load lands on the same number again.
                    pageNum = pageCount > pageSize ? pageNum : pageNum - 1;
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                if(recordAdapter != null) {
                    // On failure the error view takes the empty-view slot; records already loaded
                    // are kept.
                    recordAdapter.setEmptyView(networkErrorView);
                }
            }
        });
    }
    private void initListeners() {
    }
}
