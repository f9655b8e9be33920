/*
 * Shows one settle order's detail and lets the user go on to pay it. initData reads payOrderId and
 * showPay from the route parameters. onContentReady binds the views, shows or hides the pay button
 * according to showPay, and requests the detail; the request's callback stores orderDetail and
 * fills the page through showOrderDetail. showOrderDetail writes the header fields into fixed text
 * views and appends one built row per diagnosis and per prescription item, using createRow and
 * createRow3. Pressing pay routes to the cashier with the whole detail object under request code
 * 101, and a RESULT_OK coming back is passed on to this page's caller before the page finishes.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.request.SettleDetailRequest;
import cn.melreza.app.pay.bean.SettleOrderDetailDise;
import cn.melreza.app.pay.bean.SettleOrderDetailPro;
import cn.melreza.app.pay.bean.SettleOrderDetailRxList;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.DateUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

/**
 * 结算单详情--Activity
 */
@RouterTarget(name = "/settle_detail", group = "settle_detail", host = "")
public class SettleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the detail request succeeds; while it is null, showOrderDetail leaves the page
     * untouched.
     */
    SettleOrderDetailPro orderDetail;
    String payOrderId;
    /**
     * Only decides whether the pay button's container is shown; it must be set before
     * onContentReady reads it.
     */
    boolean showPay;
    TextView userView;
    TextView mzNoView;
    TextView departView;
    TextView timeView;
    TextView totalFeeView;
    TextView funcFeeView;
    TextView accountPayView;
    TextView selfFeeView;
    TextView typeView;
    LinearLayout feeLayout;
    LinearLayout diseLayout;
    Button submitButton;
    FrameLayout submitButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_settle_detail);
        setupActionBar();
    }

    @Override
    protected void initView() {
        super.onContentReady();

        // This fills the page only if orderDetail already holds data; otherwise it returns without
        // changing any view.
        showOrderDetail();
    }

    @Override
    protected void initData() {
        super.initData();

        // 获取参数
        payOrderId = this.getParamValue("payOrderId", false, null);
        // Defaults to false, so the pay button stays hidden unless the caller passes true.
        showPay = this.getParamValue("showPay", false, false);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        userView = (TextView) findViewById(R.id.tv_user);
        mzNoView = (TextView)findViewById(R.id.tv_mzno);
        departView = (TextView)findViewById(R.id.tv_depart);
        timeView = (TextView)findViewById(R.id.tv_time);
        totalFeeView = (TextView)findViewById(R.id.tv_total_fee);
        funcFeeView = (TextView)findViewById(R.id.tv_yb_func_fee);
        accountPayView = (TextView)findViewById(R.id.tv_yb_account_pay);
        selfFeeView = (TextView) findViewById(R.id.tv_self_fee);
        typeView = (TextView) findViewById(R.id.tv_type);
        feeLayout = (LinearLayout)findViewById(R.id.ll_fei);
        diseLayout = (LinearLayout) findViewById(R.id.ll_dise);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButtonLayout = (FrameLayout) findViewById(R.id.submit_btn_layout);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ExtParams ep = new ExtParams();
                // The cashier receives the whole detail object under the key PayOrderDetailPro,
                // not the order id.
                ep.putSerializable("PayOrderDetailPro", orderDetail);
                Router.routeForResult(SettleDetailActivity.this, "native://pay/cashier", ep, 101);

            }
        });

        // GONE rather than INVISIBLE, so the hidden button's container takes no space.
        if (showPay) {
            submitButtonLayout.setVisibility(View.VISIBLE);
        } else {
            submitButtonLayout.setVisibility(View.GONE);
        }

        // The detail is requested only after the views are bound, because its callback writes into
        // them.
        loadOrderDetail();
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

    // 用结算单详情填充页面
    private void showOrderDetail() {

        if (orderDetail != null) {
            // A blank doctor name leaves whatever text the layout already shows.
            if (!StringUtil.isBlank(orderDetail.getDrName())) {
                userView.setText(orderDetail.getDrName());
            }

            // A missing department name is shown as an empty string.
            departView.setText(orderDetail.getRgstDeptName() != null ? orderDetail.getRgstDeptName() : "");

            // The charge date and charge time strings are joined into one value and reformatted
            // into the year-month-day hour-minute-second pattern.
            timeView.setText(DateUtils.format(orderDetail.getChrgDate() + orderDetail.getChrgTime(), "", "yyyy年MM月dd日 HH:mm:ss"));
            // Each amount is turned into a string with + "" because AmountUtils.format is given a
            // string here.
            totalFeeView.setText(AmountUtils.format(orderDetail.getFeeSumamt() + ""));
            funcFeeView.setText(AmountUtils.format(orderDetail.getFundPay() + ""));
            accountPayView.setText(AmountUtils.format(orderDetail.getPsnAcctPay() + ""));
            selfFeeView.setText(AmountUtils.format(orderDetail.getOwnpayAmt() + ""));
            typeView.setText(orderDetail.getOtpType() + "");

            // Each diagnosis becomes one block from createRow, with its code on the first line and
            // its name on the second.
            if (orderDetail.getDiseList() != null) {
                for (int i = 0; i < orderDetail.getDiseList().size(); i++) {
                    SettleOrderDetailDise map = orderDetail.getDiseList().get(i);
                    diseLayout.addView(createRow(map.getDiseDetlCodg(), map.getDiseDetlName()));
                }
            }

            if (orderDetail.getRxList() != null) {
                for (int i = 0; i < orderDetail.getRxList().size(); i++) {
                    SettleOrderDetailRxList map = orderDetail.getRxList().get(i);
                    // Each prescription item shows as a title "name * count", so an item A with
                    // count 2 reads "A * 2", followed by a line "(spec/emp)" and the formatted
                    // price at the right.
                    feeLayout.addView(createRow3(map.getItemName() + " * " + map.getItemCnt(), "(" + map.getItemSpec() + "/" + map.getItemEmp() + ")",
                            AmountUtils.format(map.getItemPric() + "")));
                }
            }
        }
    }

    /**
     * Builds a vertical block of two horizontal lines: the first shows left and the second shows
     * right, each at the right edge. In each line an empty TextView with weight 1 takes the free
     * width and pushes the value view to the end. Both lines are inset 20 dp at the sides; the
     * second also has 10 dp above it and 20 dp below it. Null texts show as empty.
     */
    private View createRow(String left, String right) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout layout2 = new LinearLayout(this);
        LinearLayout layout22 = new LinearLayout(this);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = DensityUtils.dpToPx(this, 0);
            params2.leftMargin = DensityUtils.dpToPx(this, 20);
            params2.bottomMargin = DensityUtils.dpToPx(this, 0);
            params2.rightMargin = DensityUtils.dpToPx(this, 20);
            layout2.setLayoutParams(params2);

            LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params22.topMargin = DensityUtils.dpToPx(this, 10);
            params22.leftMargin = DensityUtils.dpToPx(this, 20);
            params22.bottomMargin = DensityUtils.dpToPx(this, 20);
            params22.rightMargin = DensityUtils.dpToPx(this, 20);
            layout22.setLayoutParams(params22);
        }

        layout.setOrientation(LinearLayout.VERTICAL);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout22.setOrientation(LinearLayout.HORIZONTAL);

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With WRAP_CONTENT width and weight 1, this blank view absorbs all the width the
            // value view leaves unused.
            params.weight = 1;
            TextView leftView = new TextView(this);
            leftView.setTextSize(16);
            leftView.setTextColor(Color.DKGRAY);
            leftView.setText("");
            leftView.setLayoutParams(params);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView rightView = new TextView(this);

            rightView.setTextSize(16);
            rightView.setTextColor(Color.DKGRAY);
            // The left value goes into the second view of the line, after the blank weighted one,
            // so it is drawn at the right edge.
            rightView.setText(left == null? "": left);
            rightView.setLayoutParams(rightParams);

            layout2.addView(leftView);
            layout2.addView(rightView);

        }

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            TextView leftView = new TextView(this);
            leftView.setTextSize(16);
            leftView.setTextColor(Color.DKGRAY);
            leftView.setText("");
            leftView.setLayoutParams(params);

            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView rightView = new TextView(this);

            rightView.setTextSize(16);
            rightView.setTextColor(Color.DKGRAY);
            rightView.setText(right == null? "": right);
            rightView.setLayoutParams(rightParams);

            layout22.addView(leftView);
            layout22.addView(rightView);
        }

        layout.addView(layout2);
        layout.addView(layout22);
        return layout;
    }


    /**
     * Builds a block with the title on its own line, inset 20 dp from the top and left. Below it
     * is a horizontal line inset 20 dp on every side, where left takes the weighted free width and
     * right sits at the end. Unlike createRow, the texts are passed to setText without a null
     * check.
     */
    private View createRow3(String title, String left, String right) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout layout2 = new LinearLayout(this);

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = DensityUtils.dpToPx(this, 20);
            params2.leftMargin = DensityUtils.dpToPx(this, 20);
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setTextColor(Color.DKGRAY);
            textView.setText(title);
            textView.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.topMargin = DensityUtils.dpToPx(this, 20);
            params3.leftMargin = DensityUtils.dpToPx(this, 20);
            params3.bottomMargin = DensityUtils.dpToPx(this, 20);
            params3.rightMargin = DensityUtils.dpToPx(this, 20);
            layout2.setLayoutParams(params3);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params4.weight = 1;

                TextView leftView = new TextView(this);
                leftView.setTextSize(16);
                leftView.setTextColor(Color.DKGRAY);
                leftView.setText(left);
                leftView.setLayoutParams(params4);

                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView rightView = new TextView(this);

                rightView.setTextSize(16);
                rightView.setTextColor(Color.DKGRAY);
                rightView.setText(right);
                rightView.setLayoutParams(rightParams);

                layout2.addView(leftView);
                layout2.addView(rightView);

            }

            layout.addView(textView);
            layout.addView(layout2);
        }

        return layout;
    }

    // 请求结算单详情
    public void loadOrderDetail() {
        // A blank or missing payOrderId sends no request, and the page keeps its empty views.
        if (!StringUtil.isBlank(payOrderId)) {
            new SettleDetailRequest(payOrderId).execute(this, new ApiCallback<SettleOrderDetailPro>() {
                @Override
                public void onSuccess(JsonObject jsonObject, SettleOrderDetailPro response) {
                    // The response is stored before showOrderDetail runs, because that method
                    // reads the field rather than taking an argument.
                    orderDetail = response;
                    showOrderDetail();

                    // Pay is enabled only when a detail object came back.
                    if (orderDetail != null) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 is the cashier route above. On success this page reports RESULT_OK to whatever
        // opened it and then closes.
        if ((requestCode == 101) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
