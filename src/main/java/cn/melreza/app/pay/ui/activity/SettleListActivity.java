/*
 * Lists the user's pending settle orders and routes to the payment or detail pages from them.
 * onContentReady sets up the list over the shared orders list, builds the state views and starts
 * loadSettleOrders. That method's SettleListCallback replaces and sorts orders and picks the empty
 * or no-network view. Tapping a row's pay control goes straight to the cashier, and tapping the
 * row layout opens the detail page with its pay button shown. Both routes use request code 101,
 * and a RESULT_OK for that code reloads the list. onResume also marks a pending push message as
 * read when the message carries a msgId.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.request.EditMsgReadStateRequest;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.adapter.SettleListAdapter;
import cn.melreza.app.pay.bean.SettleOrder;
import cn.melreza.app.pay.request.SettleListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.app.xinge.PushManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付结算单--Activity
 */
@RouterTarget(name = "/settle_list", group = "settle_list", host = "")
public class SettleListActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    SettleListAdapter settleAdapter;
    View emptyView;
    View noNetworkView;

    private View loadingView;

    /**
     * SettleListCallback clears and refills this list in place, and the adapter reads the same
     * instance, so it must not be reassigned.
     */
    List<SettleOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_settle_list);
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

        recyclerView = (RecyclerView) findView(R.id.m_pay_settle_list_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, DividerItemDecoration.VERTICAL, DensityUtils.dpToPx(this, 8f), Color.TRANSPARENT));
        settleAdapter = new SettleListAdapter(orders);
        settleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Two child views of one row lead to different pages, both carrying that row's
                // order id.
                if (view.getId() == R.id.m_voucher_mis_settle) {
                    ExtParams ep = new ExtParams();
                    ep.putSerializable("payOrderId", orders.get(position).getPayOrdId());
                    Router.routeForResult(SettleListActivity.this, "native://pay/cashier", ep, 101);
                } else if (view.getId() == R.id.m_voucher_mis_settle_layout) {
                    ExtParams ep = new ExtParams();
                    ep.putSerializable("payOrderId", orders.get(position).getPayOrdId());
                    // showPay true asks the detail page to show its pay button.
                    ep.putSerializable("showPay", true);
                    Router.routeForResult(SettleListActivity.this, "native://pay/settle_detail", ep, 101);
                }
            }
        });

        recyclerView.setAdapter(settleAdapter);

        createStateViews();

        loadSettleOrders();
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

    @Override
    protected void onResume() {
        super.onResume();

        // Any failure while reading or parsing the push message is caught and printed, so resuming
        // the activity still completes.
        try {

            String message = PushManager.getMessage(this);

            if (!StringUtils.isEmpty(message)) {
                HSALogUtils.d("CashierActivity", "onResume" + message);

                // The message is parsed as a JSON object; a missing or empty msgId skips the
                // read-state request.
                org.json.alipay.zoloz.JSONObject jsonObject = new org.json.alipay.zoloz.JSONObject(message.toString());
                if (!StringUtils.isEmpty(jsonObject.optString("msgId"))) {
                    markMessageRead(jsonObject.optString("msgId"));
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void markMessageRead(String msgId) {

        // Only success is overridden here, and it just logs; errors go through ApiCallback's own
        // onError.
        new EditMsgReadStateRequest(msgId).execute(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Object response) {
                HSALogUtils.d("EditMsgReadStateRequest ", "");
            }
        });
    }


    // 创建空布局、无网络布局和加载布局
    private void createStateViews() {
        // Both state views retry by reloading the whole list, since this list has no paging state.
        emptyView = getLayoutInflater().inflate(R.layout.m_base_list_empty_record_view, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettleOrders();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recyclerView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettleOrders();
            }
        });

        loadingView = LoadingView.inflate(this);
    }

    // 加载待结算订单
    public void loadSettleOrders() {
            // The loading view fills the empty slot until the callback sorts in orders or swaps in
            // the empty or no-network view.
            settleAdapter.setEmptyView(loadingView);
            new SettleListRequest().send(this, new SettleListCallback(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any page opened from a row with code 101 that returns RESULT_OK triggers a full reload
        // of the list.
        if ((requestCode == 101) && (resultCode == RESULT_OK)) {
            loadSettleOrders();
        }
    }

}
