/*
 * Paged list of settlement records. loadRecords asks SettleRecordRequest for page pageNo of
 * pageSize entries and appends the results to the records list shown by RecordListAdapter. The
 * page state switches between loading, content, empty and error views. isFresh decides whether a
 * call restarts at page one and clears the list, or moves on to the next page. Tapping a row opens
 * the settlement result route for that order with request code 101.
 */
package cn.melreza.app.pay.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.adapter.RecordListAdapter;
import cn.melreza.app.pay.bean.SettleRecord;
import cn.melreza.app.pay.bean.SettleRecordPro;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.view.RecyclerViewWithRefresh;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.app.widget.empty.LoadingCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import request.SettleRecordRequest;

@RouterTarget(desc = "结算记录", match = "/record_list", tag = "record_list")
public class OldRecordListActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerViewWithRefresh recyclerView;
    public RecordListAdapter adapter;
    /**
     * The list given to RecordListAdapter and read by position in the click listener; each change
     * to it below is followed by a matching notify call.
     */
    public List<SettleRecord> records = new ArrayList<>();

    /**
     * 是否刷新数据
     */
    public boolean isFresh = true;

    /**
     * 当前页
     */
    public int pageNo = 1;
    /**
     * Sent as the page size, and also the threshold for the last page: a reply shorter than this
     * means no more data.
     */
    public int pageSize = 20;



    @Override
    public void injectViews() {
        super.injectViews();
        recyclerView = (RecyclerViewWithRefresh) bindView(R.id.m_voucher_settle_list_recycle2);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, HSADisplayUtils.dip2px(this, 8), Color.parseColor("#F5F7FA")));
        adapter = new RecordListAdapter(records);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExtParams extParams = new ExtParams();
                // Row data is looked up by adapter position, so records must hold exactly what the
                // adapter displays.
                extParams.put("payOrderId", records.get(position).getPayOrdId());
                extParams.put("defaultSuccess", true);
                extParams.put("ordStas", records.get(position).getOrdStas());
                Router.openForResult(OldRecordListActivity.this, "native://pay/settle_success", extParams, 101);
            }

        });
        recyclerView.setAdapter(adapter);

        loadRecords();
    }

    public void loadRecords() {
        // For example, a fresh load requests page 1; after it succeeds isFresh is false, so the
        // next calls request pages 2, 3 and so on.
        if (isFresh) {
            pageNo = 1;
        } else {
            pageNo += 1;
        }
        // 网络请求
        showCallback(LoadingCallback.class);
        SettleRecordRequest request = new SettleRecordRequest(pageNo, pageSize, "");
        request.schedule(this, new ApiCallback<SettleRecordPro>(new RequestContext(this)) {
            @Override
            public void onSuccess(JsonObject json, SettleRecordPro result) {
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while a refresh is in flight.
                if (isFresh) {
                    isFresh = false;
                    records.clear();
                    adapter.notifyDataSetChanged();
                }

                if (result!=null && !HSAListUtils.isEmpty(result.getOrdList())) {
                    showSuccessCallback();
                    records.addAll(result.getOrdList());
                    // The inserted range starts after the old rows: with 20 rows already listed
                    // and 20 new ones, the size becomes 40 and positions 20 to 39 are announced.
                    adapter.notifyItemRangeInserted(records.size() - result.getOrdList().size(), result.getOrdList().size());
                    // For example, 7 rows returned against a page size of 20 set no-more-data to
                    // true; a full 20 rows set it to false so further pages can load.
                    if (result.getOrdList().size() < pageSize) {
                        recyclerView.setNoMoreData(true);
                    } else {
                        recyclerView.setNoMoreData(false);
                    }
                } else {
                    // A null result or an empty order list shows the empty-state view.
                    showCallback(DataEmptyCallback.class);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                showCallback(DataErrorCallback.class);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_old_record_list);
        configActionBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    public void onReloadEvent(View view) {
        // Reloading from the empty or error view always starts again at page one.
        isFresh = true;
        loadRecords();
    }

    private void configActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "",
                R.drawable.back2, "交易记录");
    }
}
