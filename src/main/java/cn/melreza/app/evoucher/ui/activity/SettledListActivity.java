/*
 * Lists settled records for the card stored in shared preferences. initView sets up the
 * RecyclerView, a divider, the adapter over the shared items list and three state views, then
 * calls loadRecords. loadRecords shows a loading placeholder and queries the settle service for
 * the first page of up to 500 records. It flattens each bill's item list into items and refreshes
 * the adapter. A missing card number or an empty result shows the empty view, and a failed request
 * shows the no-network view. Tapping either of those views calls loadRecords again.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.RecipeMessage;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.MisRecord;
import cn.melreza.app.evoucher.ui.adapter.SettleListAdapter;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.app.retrofit.testTemp.ApiClient;
import cn.melreza.app.retrofit.testTemp.ApiResultCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RouterTarget
public class SettledListActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recycleView;
    SettleListAdapter adapter;

    private View emptyView;
    private View noNetworkView;
    private View loadingView;


    /**
     * The adapter is built on this list. The request callback changes the list in place and then
     * calls notifyDataSetChanged.
     */
    List<MisRecord.MisItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_settle_list);

        initActionBar();
    }

    private void initActionBar() {
        String title = getString(R.string.m_voucher_settle_title_settle_list);
        ActionBarUtils.setup(this, getSupportActionBar(), "",
                R.mipmap.back2, title);
    }

    private void initStateViews() {

        // Inflated against the RecyclerView's parent with attachToRoot false, so the view gets
        // that parent's layout params without being added to it. This needs recycleView to be
        // assigned first, which is why initView calls this method after findView.
        emptyView = this.getLayoutInflater().inflate(R.layout.m_voucher_list_empty_record_view, (ViewGroup) recycleView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
        noNetworkView = this.getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) recycleView.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
        loadingView = this.getLayoutInflater().inflate(R.layout.list_loading_view, (ViewGroup) recycleView.getParent(), false);
    }

    @Override
    protected void initListener() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();

        recycleView = (RecyclerView) findView(R.id.m_voucher_settle_list_recycle);

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Adds an 8 dp gap in light grey, converted to pixels by DensityUtils. The divider
        // reserves this space below every item.
        recycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 8.0F), Color.parseColor("#F5F7FA")));

        adapter = new SettleListAdapter(items);
        recycleView.setAdapter(adapter);

        // Order matters: loadRecords uses the adapter and the state views, so both must exist
        // before it runs.
        initStateViews();

        loadRecords();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            SettledListActivity.this.finish();
        }
    }

    private void loadRecords() {
        RecipeMessage recipeMessage = SPHelper.getRecipeMessage();
        // Without a stored card number, no request is made and the empty view is shown at once.
        if (recipeMessage == null || StringUtils.isEmpty(recipeMessage.getCardNo())) {
            adapter.setEmptyView(emptyView);
            return;
        }
        // The loading view stands as the placeholder until the callback swaps it or fills the
        // list.
        adapter.setEmptyView(loadingView);

        // A TreeMap keeps the request keys sorted, so they iterate as cardNo, cardType, pageNo,
        // pageSize, queryType.
        TreeMap<String, Object> sendMsg = new TreeMap<>();
        sendMsg.put("cardNo", recipeMessage.getCardNo());
        sendMsg.put("cardType", "02");
        sendMsg.put("queryType", "onlineRecord");
        // Only page 1 is requested, with at most 500 records, so any records beyond that are not
        // loaded.
        sendMsg.put("pageNo", "1");
        sendMsg.put("pageSize", "500");
        ApiClient.request("hop.query.settle", sendMsg, new ApiResultCallback<MisRecord>() {
            @Override
            public void onSuccess(String resultCode, String resultMessage, MisRecord resultDate) {
                // Each bill's list is appended in order, and null bills and null lists are
                // skipped. If every bill lacks a list, items is left as it was.
                if (resultDate != null && resultDate.getBills() != null) {
                    for (int i = 0; i < resultDate.getBills().size(); i++) {
                        if (resultDate.getBills().get(i) != null && resultDate.getBills().get(i).getList() != null) {
                            items.addAll(resultDate.getBills().get(i).getList());
                        }
                    }
                } else {
                    // A null result or a null bill list empties items, which leads to the empty
                    // view below.
                    items.clear();
                }
                // After a successful response with records, items ends with this blank MisItem.
                if (!items.isEmpty()) {
                    items.add(new MisRecord.MisItem());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // With no records loaded, the placeholder switches from the loading view to
                    // the empty view.
                    if (items.size() <= 0) {
                        adapter.setEmptyView(emptyView);
                    }
                }
            }

            @Override
            public void onFailure(String resultMessage) {
                // A failed request swaps the placeholder for the no-network view and leaves items
                // unchanged.
                adapter.setEmptyView(noNetworkView);
            }
        });
    }
}
