/*
 * Lists the user's bound bank cards and routes to the screens that add or show them.
 * onContentReady builds a RecyclerView whose adapter shares the bankList field, adds a footer row
 * that opens the add-card screen (request 102), makes each card row open the detail screen for
 * that card (request 101), and then loads the list. loadBankList replaces bankList's contents in
 * place and notifies the adapter. onActivityResult calls it again whenever a child screen returns
 * RESULT_OK, whatever the request code.
 */
package cn.melreza.app.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.adapter.BankListAdapter;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.bean.BankBeanPro;
import cn.melreza.app.pay.request.BankListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

@RouterTarget(name = "/bank_list",group = "bank_list",host = "")
public class BankListActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView bankRecyclerView;
    BankListAdapter bankAdapter;
    /**
     * Backing list given to the adapter. It is only cleared and refilled, never reassigned, so the
     * adapter always reads this same instance and notifyDataSetChanged is enough to redraw it.
     */
    List<BankBean> bankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_bank_list);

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


        bankRecyclerView = (RecyclerView) findView(R.id.m_voucher_bank_list_recycle);
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds an 8 dp transparent gap between cards rather than a visible line.
        bankRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtils.dpToPx(this, 8), Color.TRANSPARENT));
        bankAdapter = new BankListAdapter(bankList);
        // The footer is inflated with no parent, so its layout params come from the adapter when
        // it is attached as a footer.
        View bankView = LayoutInflater.from(this).inflate(R.layout.m_pay_activity_bank_list_footer, null);
        bankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Router.routeForResult(BankListActivity.this, "native://pay/bank_add", 102);
            }
        });
        bankAdapter.addFooterView(bankView);
        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against bankList before indexing, so a click at any
                // index outside the card list does nothing.
                if(position>=0&&position<bankList.size()){
                    ExtParams params = new ExtParams();
                    // The card goes under the "bankBean" key, which is the key BankDetailActivity
                    // reads. The request code 101 is not checked in onActivityResult.
                    params.putSerializable("bankBean",bankList.get(position));
                    Router.routeForResult(BankListActivity.this, "native://pay/bank_detail", params,101);
                }
            }
        });
        bankRecyclerView.setAdapter(bankAdapter);
        unregisterStorageReceiver();
        loadBankList();
    }

    private void setupActionBar() {


        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2, "");

    }

    private void unregisterStorageReceiver() {
    }


    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    public void loadBankList() {
        new BankListRequest().execute(this,new ApiCallback<BankBeanPro>() {

            @Override
            public void onSuccess(JsonObject jsonObject, BankBeanPro bankBeanPro) {
                // The list is cleared before the null check, so a null response or a response with
                // null records leaves an empty list on screen.
                bankList.clear();
                if(bankBeanPro!=null&&bankBeanPro.getRecords()!=null){
                    bankList.addAll(bankBeanPro.getRecords());
                }
                bankAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Errors only get the base callback's handling, and the list keeps its previous
                // contents.
                super.onError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from either the detail screen (101) or the add screen (102) triggers a
        // full reload. Cancelled results change nothing.
        if(resultCode == Activity.RESULT_OK){
            loadBankList();
        }
    }
}
