/*
 * Screen listing items waiting for settlement for the card stored in SPHelper. onContentReady
 * builds the RecyclerView with ReceiptListAdapter over recordList, creates the empty, no-network
 * and loading views, and calls loadWaitPayList, which queries the server and refills recordList in
 * place. Tapping an item's settle control opens the settle page for that item with request code
 * 101, and a RESULT_OK from that page closes this list too. Each onResume also sends a read mark
 * for the push message from PushManager when it carries a msgId.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.RecipeMessage;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.request.EditMsgReadStateRequest;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.Mis;
import cn.melreza.app.evoucher.ui.adapter.ReceiptListAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.testTemp.ApiClient;
import cn.melreza.app.retrofit.testTemp.ApiResultCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.DensityUtils;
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
import java.util.TreeMap;

import org.json.alipay.zoloz.JSONObject;

@RouterTarget(name = "/receipt_list", group = "receipt_list", host = "待结算列表")
public class ReceiptListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 列表相关
     */
    RecyclerView recycleView;
    ReceiptListAdapter adapter;
    private View emptyView;
    private View noNetworkView;
    private View loadingView;

    /**
     * The adapter is built over this same list, so loadWaitPayList clears and refills it in place
     * instead of replacing it.
     */
    List<Mis.MisMainList> recordList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_mis_list);
        // 初始化actionbar
        setupActionBar();

    }

    /**
     * 初始化actionbar
     */
    private void setupActionBar() {
        String actionBarTitle = getString(R.string.m_voucher_settle_title_settle_list);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2,
                actionBarTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 标记推送为已读
        try{
            // Runs on every resume; a missing or empty message is skipped, and parse errors are
            // caught and printed so a malformed message does not interrupt resuming.
            String messageStr = PushManager.getMessage(this);
            if (!StringUtils.isEmpty(messageStr)) {
                HSALogUtils.debug("SettleActivity", "onResume"+ messageStr);

                JSONObject message = new JSONObject(messageStr.toString());
                // A message without a usable msgId sends no read request.
                if (!StringUtils.isEmpty(message.optString("msgId"))) {
                    markMsgRead(message.optString("msgId"));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only success is handled, by a debug log; onError is not overridden, so a failed mark is not
     * shown to the user.
     */
    private void markMsgRead(String id) {
        // 变更已读
        new EditMsgReadStateRequest(id).execute(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject data ,Object s) {
                HSALogUtils.debug("EditMsgReadStateRequest ", "标记已读");
            }
        });
    }

    private void createStateViews() {
        // The state views are inflated against the RecyclerView's parent without being attached,
        // so the adapter can swap them in as its empty view.
        emptyView = getLayoutInflater().inflate(
                R.layout.m_base_list_empty_record_view, (ViewGroup) recycleView.getParent(), false);
        // Tapping the empty view, or the no-network view below, reloads the list.
        emptyView.setOnClickListener(
                (v) -> loadWaitPayList()
        );
        noNetworkView = getLayoutInflater().inflate(
                R.layout.list_nonetwork_view, (ViewGroup) recycleView.getParent(), false);
        noNetworkView.setOnClickListener(
                (v) -> loadWaitPayList()
        );
        loadingView = LoadingView.inflate(this);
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
        recycleView = (RecyclerView) findView(R.id.m_voucher_settle_list_recycle);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        recycleView.setLayoutManager(layoutManager);
        // 设置分隔线
        recycleView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, DensityUtils.dp2px(this, 8.0f), Color.parseColor("#00000000")));
        // The adapter receives recordList itself, which loadWaitPayList later clears and refills
        // before notifying it.
        adapter = new ReceiptListAdapter(recordList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.m_voucher_mis_settle) {
                    ExtParams params = new ExtParams();
                    // position indexes recordList directly, which matches the adapter because both
                    // hold the same list; the item travels to the settle page as a serializable
                    // extra.
                    params.putSerializable("MisMainList", recordList.get(position));
                    // Request code 101 is the one onActivityResult checks.
                    Router.routeForResult(ReceiptListActivity.this, "native://evoucher/settle" ,params, 101);
                }
            }
        });
        recycleView.setAdapter(adapter);
        // The state views must exist before loadWaitPayList runs, since it sets loadingView as the
        // empty view first.
        createStateViews();
        loadWaitPayList();
    }

    /**
     * 查询待结算列表
     */
    private void loadWaitPayList() {
        RecipeMessage cardInfo = SPHelper.getRecipeMessage();
        // Without a stored card number nothing is requested and the list keeps whatever empty view
        // it had.
        if (cardInfo == null || StringUtils.isEmpty(cardInfo.getCardNo())) {
            return ;
        }
        // The loading view serves as the empty view while the request runs.
        adapter.setEmptyView(loadingView);
        // A TreeMap keeps its keys sorted, so the parameters, and the nested extra map, are
        // ordered by key.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("cardNo", cardInfo.getCardNo());
        params.put("cardType", "02");
        TreeMap<String, Object> extra = new TreeMap<>();
        // The nested extra map reuses the card number as openId.
        extra.put("openId", cardInfo.getCardNo());
        params.put("extra", extra);
        params.put("needUploadDetail", "1");
        params.put("operatorId", "1");
        params.put("operatorName", "1");
        params.put("queryType", "main");
        params.put("termNo", "1");
        ApiClient.request("hop.query.wait.pay", params,
                new ApiResultCallback<Mis>(){
                    @Override
                    public void onSuccess(String jsonString, String infCode, Mis ret) {
                        // Clearing first means a null result also drops rows left from an earlier
                        // load.
                        recordList.clear();
                        // A null result, a null list or an empty list all switch the empty view to
                        // emptyView; a non-empty list leaves loadingView set, but the rows fill
                        // the list.
                        if (ret != null && ret.getMainList() != null) {
                            recordList.addAll(ret.getMainList());
                            if (ret.getMainList().size() <= 0) { // 没有数据
                                adapter.setEmptyView(emptyView);
                            }
                        } else { // 没有数据
                            adapter.setEmptyView(emptyView);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure only swaps the empty view to noNetworkView; recordList and the
                        // adapter's rows are left as they were.
                        adapter.setEmptyView(noNetworkView);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) { // actionbar回退键
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 closes this list; any other result leaves it open without
        // reloading.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK ) {
                finish();
            }
        }
    }
}
