/*
 * Lists the services under one column key and opens the tapped service. injectViews reads the key
 * from the "key" extra, then loadServices requests the child modules for it. Each child's item is
 * flattened into services, which is reused across loads and handed to the adapter. Content draws
 * behind the status bar, with a spacer image sized to the bar's height.
 */
package cn.melreza.app.home.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.QueryAllServiceAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import service.ServiceRequest;

@RouterTarget(
        desc = "查询全部服务",
        match = "/queryService",
        tag = "queryService"

)
public class QueryServiceActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public QueryAllServiceAdapter adapter;
    public ArrayList<NewModuleBean.Item> services;
    /**
     * Replaced in injectViews before loadServices runs, because the request is built from this
     * value.
     */
    public String bizKey = "";
    //栏目key

    @Override
    public boolean isContentBehindStatusBar() {
        // Returning true lets the layout extend under the status bar, and initStatusBar sizes the
        // spacer image to fill that area.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_home_activity_query_service);
        initStatusBar();
        configActionBar();
    }

    private void initStatusBar() {
        StatusBarUtils.setTranslucentForImageView(this, false);
        ActionBarUtils.hideActionBar(this);
        // The spacer takes exactly the status bar's height so the header below it is not covered.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ImageView ivStateBar = findViewById(R.id.iv_statebar);
        ViewGroup.LayoutParams params = ivStateBar.getLayoutParams();
        params.height = statusBarHeight;
        ivStateBar.setLayoutParams(params);
    }

    private void configActionBar() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        recyclerView = (RecyclerView) bindView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new QueryAllServiceAdapter();
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's current data rather than the services field. The empty check
                // guards taps that arrive before any data is loaded.
                List<NewModuleBean.Item> list = QueryServiceActivity.this.adapter.getData();
                if (HSAListUtils.isEmpty(list)) {
                    return;
                }
                // Passes "queryService" along with the tapped item, the same string as this
                // screen's route tag.
                ModuleUtils.openActivityWithBiz(QueryServiceActivity.this, list.get(position), "queryService");
            }
        });
        bizKey = bindExtra("key", true, "");
        loadServices();
    }

    @Override
    public Object attachLoadSir() {
        return bindView(R.id.recyclerView);
    }

    public final void loadServices() {
        showLoading();
        ServiceRequest request = new ServiceRequest(bizKey);
        request.schedule(this, new ApiCallback<List<NewModuleBean.NewChildModuleBean>>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject json, List<NewModuleBean.NewChildModuleBean> responseData) {
                QueryServiceActivity.this.dismissLoading();
                // The same list is reused and cleared on each success, so a reload replaces
                // entries rather than appending duplicates.
                if (QueryServiceActivity.this.services == null) {
                    QueryServiceActivity.this.services = new ArrayList<>();
                } else {
                    QueryServiceActivity.this.services.clear();
                }
                for (int i = 0; i < responseData.size(); i++) {
                    QueryServiceActivity.this.services.add(responseData.get(i).getItem());
                }
                // The adapter receives the same list instance on every load.
                QueryServiceActivity.this.adapter.setNewData(QueryServiceActivity.this.services);

            }

            @Override
            public void onFailed(Throwable error) {
                // The base callback's failure handling runs first, then the spinner is dismissed.
                // The list keeps whatever it showed before.
                super.onFailed(error);
                QueryServiceActivity.this.dismissLoading();
            }

        });

    }


    @Override
    public void onReloadEvent(View view) {
        // A reload repeats the request with the unchanged bizKey.
        loadServices();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            this.finish();
        }
    }

}
