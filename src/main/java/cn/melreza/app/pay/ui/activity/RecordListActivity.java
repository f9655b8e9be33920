/*
 * Shows a list of settle records and opens a result page for the tapped record. onContentReady
 * binds the list, builds its adapter over the shared records list with a tap handler, creates the
 * state views, and then starts the first load. loadRecords puts the loading view in the adapter's
 * empty slot and sends the request. RecordListCallback, which holds this activity, reads and
 * writes firstPage, records, pageSize, recordAdapter, recordList and emptyView directly, so those
 * fields stay package-visible. Tapping the empty view retries from the first page.
 */
package cn.melreza.app.pay.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;

import cn.melreza.app.pay.request.SettleRecordRequest;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.adapter.RecordListAdapter;
import cn.melreza.app.pay.bean.SettleRecord;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.app.view.RecyclerViewWithRefresh;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录--Activity
 */
@RouterTarget(name = "/record_list", group = "record_list", host = "")
public class RecordListActivity extends BaseActivity implements View.OnClickListener {

    RecyclerViewWithRefresh recordList;
    RecordListAdapter recordAdapter;
    View emptyView;

    private View noNetworkView;
    private View loadingView;

    /**
     * The adapter is built over this exact list and the callback fills it, so it must be changed
     * in place and never replaced.
     */
    List<SettleRecord> records = new ArrayList<>();
    /**
     * While true, the next successful response clears records before appending, so a retry
     * replaces the list instead of adding to it.
     */
    boolean firstPage = true;
    int page = 1;
    /**
     * A response with fewer items than this, for example 12 when this is 20, marks the list as
     * having no more data.
     */
    int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_record_list);
        setupActionBar();
    }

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

        recordList = (RecyclerViewWithRefresh) findView(R.id.m_voucher_settle_list_recycle);
        // A transparent 8 dp divider serves only as spacing between items.
        recordList.addItemDecoration(new RecycleViewDivider(this, DividerItemDecoration.VERTICAL, DensityUtils.dpToPx(this, 8f), Color.TRANSPARENT));
        recordAdapter = new RecordListAdapter(records);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExtParams ep = new ExtParams();
                // position indexes records directly, which holds because the adapter was built
                // over this same list.
                ep.putSerializable("payOrderId", records.get(position).getPayOrdId());
                ep.putSerializable("defaultSuccess", true);
                Router.routeForResult(RecordListActivity.this, "native://pay/settle_success", ep, 101);
            }
        });

        recordList.setAdapter(recordAdapter);

        createStateViews();
        loadRecords();
    }

    @Override
    public void onClick(View v) {
        //标题栏返回
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    // 初始化标题栏
    private void setupActionBar() {
       ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    // 创建空布局、无网络布局和加载布局
    private void createStateViews() {
        // Inflated against the list's parent without attaching, so its layout params resolve while
        // the adapter decides where it goes.
        emptyView = getLayoutInflater().inflate(R.layout.m_base_list_empty_record_view, (ViewGroup) recordList.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting firstPage makes the callback clear the old records before it adds the
                // reloaded ones.
                firstPage = true;
                loadRecords();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recordList.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPage = true;
                loadRecords();
            }
        });

        loadingView = LoadingView.inflate(this);
    }

    // 加载结算记录，并关闭下拉刷新和加载更多
    public void loadRecords() {
          // The loading view fills the adapter's empty slot until the callback adds records or
          // swaps in the empty view.
          recordAdapter.setEmptyView(loadingView);
          new SettleRecordRequest(page, pageSize, "").send(this, new RecordListCallback(this));

        // Pull-to-refresh and load-more are both switched off each time a request is sent.
        recordList.setEnableRefresh(false);
        recordList.setEnableLoadMore(false);
    }

}
