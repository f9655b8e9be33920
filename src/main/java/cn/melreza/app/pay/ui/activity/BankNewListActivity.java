/*
 * Screen listing the user's bound bank cards, shown only when InsuredOrgManager reports at least
 * one insured region other than the "000000" entry. initView builds the list, a footer that opens
 * the bank-add route for the region at selectedIndex, and item clicks that open a card's detail
 * route. It then calls loadBankList, which fills the shared bankList that the adapter displays.
 * Whenever a started screen returns RESULT_OK, the list is reloaded. A 500082 failure swaps the
 * content for the no-support layout via setContentVisible.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.request.BankListRequest;
import cn.melreza.app.pay.adapter.BankListAdapter;
import cn.melreza.app.pay.adapter.InsureListAdapter;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.bean.BankBeanPro;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtil;
import cn.melreza.app.utils.InsuredOrgManager;
import cn.melreza.app.utils.ToastUtils2;
import cn.melreza.app.evoucher.weight.RecycleViewDivider;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RouterTarget(path = "/bank_list",
        name = "bank_list",
        desc = "")
public class BankNewListActivity extends BaseActivity implements  View.OnClickListener {
    RecyclerView bankRecycler;
    TextView bankCountText;
    NestedScrollView scrollView;
    LinearLayout noSupportLayout;
    TextView noSupportErrorText;

    BankListAdapter bankAdapter;

    LinearLayout bankNumLayout;

    /**
     * The same list instance is given to BankListAdapter, so it is cleared and refilled in place
     * rather than reassigned; notifyDataSetChanged then redraws it.
     */
    List<BankBean> bankList = new ArrayList<>();
    InsureListAdapter insureListAdapter;
    private LinearLayout haveLayout;
    private LinearLayout errorLayout;

    List<InsuredOrgItem> insuredOrgs = new ArrayList<>();
    /**
     * Nothing in this class changes this index, so the footer always uses the first region left
     * after filtering.
     */
    private int selectedIndex = 0;
    private boolean bankNumEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_new_bank_list);
        InsuredOrgManager.getInstance().getInsuredOrgs();
        initToolbar();

    }

    private void initToolbar() {
        ActionBarUtils.setup(this, getSupportActionBar(),
                "", R.drawable.back2, "");
    }

    @Override
    protected void initContent() {
        super.initView();
    }

    @Override
    protected void initParams() {
        super.initParams();
        bankNumEnabled = getParam("", false, false);
    }

    @Override
    protected void initView() {
        super.initView();
        bankCountText = (TextView) findView(R.id.tv_bank_num);
        haveLayout = findViewById(R.id.ll_have);
        errorLayout = findViewById(R.id.ll_insure_error);

        scrollView = (NestedScrollView) findView(R.id.scroll_bank);
        noSupportLayout = (LinearLayout) findView(R.id.ll_no_support);
        noSupportErrorText = (TextView) findView(R.id.tv_no_support_error);
        bankNumLayout = (LinearLayout) findView(R.id.ll_bank_num);


        List<InsuredOrgItem> orgs = InsuredOrgManager.getInstance().getInsuredOrgs();
        insuredOrgs = orgs;
        // Without any region there is nothing to bind a card to, so only the error layout is shown
        // and no request is sent.
        if (orgs == null || orgs.size() == 0) {
            haveLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // drop the "000000" entry, it cannot hold a bank card
            for (int i = 0; i < insuredOrgs.size(); i++) {
                if (insuredOrgs.get(i).getOrgCode().equals("000000")) {
                    insuredOrgs.remove(i);
                }
            }
            // Filtering can empty the list, for example when the only region is "000000", which
            // leads to the same error layout.
            if (insuredOrgs.size() == 0) {
                haveLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                haveLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                bankRecycler = (RecyclerView) findView(R.id.m_voucher_bank_list_recycle);
                bankRecycler.setLayoutManager(new LinearLayoutManager(this));
                // Separates rows with an 8dp vertical divider, converted to pixels for the current
                // screen density.
                bankRecycler.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this, 8.0F), Color.parseColor("")));
                bankAdapter = new BankListAdapter(bankList, this);
                View footer = LayoutInflater.from(this).inflate(R.layout.m_pay_activity_bank_list_footer, null);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<InsuredOrgItem> insuredOrgs = BankNewListActivity.this.insuredOrgs;
                        // Guards the get(selectedIndex) calls below, which would throw on an empty
                        // list; in that case the tap does nothing.
                        if (insuredOrgs == null || insuredOrgs.size() == 0) {

                        } else {
                            ExtParams params = new ExtParams();
                            params.put("orgCode", BankNewListActivity.this.insuredOrgs.get(BankNewListActivity.this.selectedIndex).getOrgCode());
                            params.put("orgName", BankNewListActivity.this.insuredOrgs.get(BankNewListActivity.this.selectedIndex).getOrgName());
                            // Uses request code 102; the result comes back through
                            // onActivityResult, which reloads the list on success.
                            Router.open(BankNewListActivity.this, "native://pay/bank_add", params, 102);
                        }


                    }
                });
                bankAdapter.addFooterView(footer);
                bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // Ignores any position not backed by bankList, so a click that does not
                        // map to a loaded card opens nothing.
                        if (position < 0 || position >= bankList.size()) {
                            return;
                        }
                        ExtParams params = new ExtParams();
                        params.put("bankBean", bankList.get(position));
                        // The region code passed to the detail screen is taken from the card
                        // itself, not from selectedIndex.
                        params.put("orgCode", (Serializable) bankList.get(position).getOrgCode());
                        Router.open(BankNewListActivity.this, "native://pay/bank_detail", params, 101);
                    }
                });
                bankRecycler.setAdapter(bankAdapter);
                // The adapter is attached before loadBankList runs, so onSuccess can notify it.
                initEmptyState();
                loadBankList();
            }
        }
    }

    private void initEmptyState(){
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    public void loadBankList() {
        // The loading indicator is shown before the region check; hideLoading is only called from
        // the request callbacks.
        showLoading();
        List<InsuredOrgItem> insuredOrgs = this.insuredOrgs;
        if (insuredOrgs == null || insuredOrgs.size() == 0) {

        } else {
            BankListRequest request = new BankListRequest("");
            request.send(this, new ApiCallback<BankBeanPro>() {
                @Override
                public void onSuccess(JsonObject response, BankBeanPro data) {
                    BankNewListActivity.this.hideLoading();
                    setContentVisible(true);
                    // Clearing first makes each reload replace the cards instead of appending.
                    // When data or its records is null, the list stays empty and the count shows
                    // 0.
                    bankList.clear();
                    if (data != null && data.getRecords() != null) {
                        bankList.addAll(data.getRecords());
                    }

                    bankCountText.setText(bankList.size() + "");
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    BankNewListActivity.this.hideLoading();
                    if (throwable instanceof RequestException) {
                        // 500082: the insured region does not support bank cards
                        if (((RequestException) throwable).getCode() == 500082) {
                            ToastUtils2.cancel();
                            // Hides the count row and the scroll view and shows the no-support
                            // layout with the server's message. It returns without ApiCallback's
                            // default onFailure handling.
                            setContentVisible(false);
                            noSupportErrorText.setText(throwable.getMessage());
                            return;
                        } else {
                            // Every other failure, and any throwable that is not a
                            // RequestException, goes to the default onFailure handling.
                            super.onFailure(throwable);
                        }
                    } else {
                        super.onFailure(throwable);
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code, covering both the detail screen (101) and the add screen
        // (102) when they report RESULT_OK.
        if (resultCode == RESULT_OK) {
            loadBankList();
        }
    }

    private void setContentVisible(boolean isVisible) {
        // A later successful load passes true here and restores the list, undoing an earlier
        // 500082 no-support state.
        if (isVisible) {
            bankNumLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            noSupportLayout.setVisibility(View.GONE);
        } else {
            bankNumLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noSupportLayout.setVisibility(View.VISIBLE);
        }
    }
}
