/*
 * Shows how one prescription was used: pharmacy, payment split, pharmacist review, delivery
 * details and the settled drug list. onCreate sets the layout and action bar, initData reads the
 * prescription passed in, and onContentReady binds the views, attaches an empty adapter and starts
 * the request. requestRecipeUsage sends the user's name and certificate number, the first insured
 * org code and the prescription's rx number; on success showRecipeUsage fills the views and hands
 * the drug list to the adapter. The adapter must exist before the request starts, because the
 * success path writes into it.
 */
package cn.melreza.app.home.ui.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.RecipeUsageInfoAdapter;
import cn.melreza.app.home.bean.RecipeUsageBean;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.home.net.request.RecipeUsageRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.util.List;

@RouterTarget(name = "/recipel_usage", host = "处方使用详情", group = "recipel_usage")
public class RecipeUsageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prescription whose usage is shown; only its rx number is read here, as a request argument.
     */
    private RecipesBean.MyRecipeBean recipe;
    /**
     * 药店名称
     */
    private TextView mRecipeUsagePharmacyTv;
    /**
     * 明细项目
     */
    private RecyclerView mRecipeUsageMedicineRv;
    /**
     * 现金支付
     */
    private TextView mRecipeUsageCashTv;
    /**
     * 医保基金支付
     */
    private TextView mRecipeUsageMedicarePaymentsTv;
    /**
     * Filled from getHifpPayamt, while the field above is filled from getAcctPayamt, whatever its
     * label says.
     */
    private TextView mRecipeUsageFundPaymentsTv;
    /**
     * 合计
     */
    private TextView mRecipeUsageTotalPaymentsTv;
    /**
     * 审核人
     */
    private TextView mRecipeUsageCheckerTv;
    /**
     * 审核意见
     */
    private TextView mRecipeUsageCheckOpinionTv;
    /**
     * 调配人员
     */
    private TextView mRecipeUsageProductorTv;
    /**
     * 复核人员
     */
    private TextView mRecipeUsageReviewerTv;
    /**
     * 配送方
     */
    private TextView mRecipeUsageDistributionSideTv;
    /**
     * 配送人员
     */
    private TextView mRecipeUsageDeliveryTv;
    /**
     * 配送人员电话
     */
    private TextView mRecipeUsageDeliveryPhoneTv;
    /**
     * 取药时间
     */
    private TextView mRecipeUsageTakeTimeTv;
    /**
     * Created empty in setupAdapter and given the drug list in showRecipeUsage.
     */
    private RecipeUsageInfoAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_usage);
        // The title comes from a string resource, and R.drawable.back2 is passed as the back icon.
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.back2, getResources().getString(R.string.m_home_recipe_usage));
    }

    @Override
    protected void initData() {
        super.initData();
        // An empty bean is the fallback when EXTRA_RECIPE is missing; its rx number is what
        // requestRecipeUsage sends.
        recipe = getParamValue("EXTRA_RECIPE", Boolean.valueOf(true), new RecipesBean.MyRecipeBean());
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        mRecipeUsagePharmacyTv = (TextView) findView(R.id.recipe_usage_pharmacy_tv);
        mRecipeUsageMedicineRv = (RecyclerView) findView(R.id.recipe_usage_medicine_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecipeUsageMedicineRv.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, an enclosing scroll container drives the list rather than the
        // list scrolling on its own.
        mRecipeUsageMedicineRv.setNestedScrollingEnabled(false);
        mRecipeUsageCashTv = (TextView) findView(R.id.recipe_usage_cash_tv);
        mRecipeUsageMedicarePaymentsTv = (TextView) findView(R.id.recipe_usage_medicare_payments_tv);
        mRecipeUsageFundPaymentsTv = (TextView) findView(R.id.recipe_usage_fund_payments_tv);
        mRecipeUsageTotalPaymentsTv = (TextView) findView(R.id.recipe_usage_total_payments_tv);
        mRecipeUsageCheckerTv = (TextView) findView(R.id.recipe_usage_checker_tv);
        mRecipeUsageCheckOpinionTv = (TextView) findView(R.id.recipe_usage_check_opinion_tv);
        mRecipeUsageProductorTv = (TextView) findView(R.id.recipe_usage_productor_tv);
        mRecipeUsageReviewerTv = (TextView) findView(R.id.recipe_usage_reviewer_tv);
        mRecipeUsageDistributionSideTv = (TextView) findView(R.id.recipe_usage_distribution_side_tv);
        mRecipeUsageDeliveryTv = (TextView) findView(R.id.recipe_usage_delivery_tv);
        mRecipeUsageDeliveryPhoneTv = (TextView) findView(R.id.recipe_usage_delivery_phone_tv);
        mRecipeUsageTakeTimeTv = (TextView) findView(R.id.recipe_usage_take_time_tv);
        // Must run before requestRecipeUsage so that mAdapter is set when showRecipeUsage calls
        // setNewData.
        setupAdapter();
        requestRecipeUsage();
    }


    private void setupAdapter() {
        // Starts with no data; rows appear only after a successful response.
        mAdapter = new RecipeUsageInfoAdapter(null);
        mRecipeUsageMedicineRv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the action bar home button is handled; clicks from any other view do nothing.
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    private void requestRecipeUsage() {
        // Both callbacks below hide this loading indicator, so it never stays up after a reply or
        // an error.
        showLoading();
        PersonalInfo info = UserDataManager.get().getUserData(HSACoreUtils.getApp()).personalInfo;
        String orgCode = "";
        List<InsuredOrgItem> list = UserHelper.getInstance().getInsureds();
        // With no insured entries orgCode stays empty; with several, only the first one's code is
        // sent.
        if (list != null && !list.isEmpty()) {
            orgCode = list.get(0).getOrgCode();
        }
        // Arguments go in this order: name, certificate number, the constant "01", rx number, org
        // code.
        new RecipeUsageRequest(info.name, info.certNo, "01", recipe.getRxNo(), orgCode).execute(this, new ApiCallback<RecipeUsageBean>() {
            @Override
            public void onSuccess(JsonObject jsonData, RecipeUsageBean rxInfo) {
                hideLoading();
                showRecipeUsage(rxInfo);
            }

            @Override
            public void onError(Throwable throwable) {
                // The base callback handles the error first; no view is updated, so the screen
                // keeps its layout defaults.
                super.onError(throwable);
                hideLoading();
            }
        });
    }

    /**
     * Each amount is shown as "¥" followed by the getter's value as a string.
     */
    private void showRecipeUsage(RecipeUsageBean recipeUsageBean) {
        mRecipeUsagePharmacyTv.setText(recipeUsageBean.getFixmedinsName());
        mRecipeUsageCashTv.setText("¥" + recipeUsageBean.getCashPayamt());
        mRecipeUsageMedicarePaymentsTv.setText("¥" + recipeUsageBean.getAcctPayamt());
        mRecipeUsageFundPaymentsTv.setText("¥" + recipeUsageBean.getHifpPayamt());
        mRecipeUsageTotalPaymentsTv.setText("¥" + recipeUsageBean.getSumfee());
        RecipeUsageBean.RxPhacInfoBean rxPhacInfoBean = recipeUsageBean.getRxPhacInfo();
        // The review lines are set only when review info is present; otherwise those views keep
        // their previous text.
        if (rxPhacInfoBean != null) {
            mRecipeUsageCheckerTv.setText("审核人:" + rxPhacInfoBean.getPharName());
            mRecipeUsageCheckOpinionTv.setText("审核意见:" + rxPhacInfoBean.getRxChkOpnn());
            mRecipeUsageProductorTv.setText("调配人:" + rxPhacInfoBean.getDspeerName());
            mRecipeUsageReviewerTv.setText("复核人:" + rxPhacInfoBean.getRchkPharName());
        }
        RecipeUsageBean.RxDelvInfoBean rxDelvInfoBean = recipeUsageBean.getRxDelvInfo();
        // The delivery lines likewise change only when delivery info is present.
        if (rxDelvInfoBean != null) {
            mRecipeUsageDistributionSideTv.setText("配送方:" + rxDelvInfoBean.getDelvEntpName());
            mRecipeUsageDeliveryTv.setText("配送员:" + rxDelvInfoBean.getDelverName());
            mRecipeUsageDeliveryPhoneTv.setText("配送员电话：" + rxDelvInfoBean.getDelverTel());
            mRecipeUsageTakeTimeTv.setText("取药时间:" + rxDelvInfoBean.getCpltTime());
        }
        List<RecipeUsageBean.RxDrugSetlInfoBean> rxDrugSetlInfoBeans = recipeUsageBean.getRxDrugSetlInfo();
        // setNewData replaces whatever rows the adapter held with this response's drug list.
        mAdapter.setNewData(rxDrugSetlInfoBeans);
    }
}
