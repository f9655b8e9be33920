/*
 * Notification page for one settlement or refund record, fetched by the "setlEchoSn" extra with
 * the same FeedBackDetailRequest that the detail page uses. injectViews binds the widgets, sets up
 * the action bar and the "查看详情" link, and then calls loadDetail, which passes the result to
 * renderDetail. renderDetail picks the titles and the failure badge from the operation type and
 * status. It shows an insurance total computed as fund payment plus personal-account payment. The
 * detail link opens the feedback_detail route with the same serial number.
 */
package cn.melreza.app.pay.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleFeedBackRecordDetail;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AmountUtil;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import request.FeedBackDetailRequest;

@RouterTarget(desc = "结算服务通知", match = "/settle_notice", tag = "settle_notice")
public class SettleNoticeActivity extends BaseActivity implements View.OnClickListener {
    public TextView tv_time;//时间
    public TextView tv_org_name;//机构名称
    public TextView tv_yb_pay_amount;//医保支付金额
    public TextView tv_per_pay;//个人账户支付
    public TextView tv_jj_pay;//基金支付
    public TextView tv_cash_pay;//现金支付
    public TextView tv_pay_time;//交易时间
    public TextView tv_bizsn;//交易单号
    public TextView tv_detail;//查看详情

    public TextView tv_total;//总金额
    public TextView tv_title_notice_1;//扣款通知 、退款通知
    /**
     * Both labels switch between deduction and refund wording in renderDetail; for other operation
     * types they keep their current text.
     */
    public TextView tv_title_notice_small;//扣款金额 、退款金额

    public TextView tv_title_fail;//交易失败

    /**
     * Serial number sent in the request and forwarded unchanged to the detail page.
     */
    public String setlEchoSn;


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void injectViews() {
        super.injectViews();
        tv_time = (TextView) bindView(R.id.tv_time);
        tv_org_name = (TextView) bindView(R.id.tv_org_name);
        tv_yb_pay_amount = (TextView) bindView(R.id.tv_yb_pay_amount);
        tv_per_pay = (TextView) bindView(R.id.tv_per_pay);
        tv_jj_pay = (TextView) bindView(R.id.tv_jj_pay);
        tv_cash_pay = (TextView) bindView(R.id.tv_cash_pay);
        tv_pay_time = (TextView) bindView(R.id.tv_pay_time);
        tv_bizsn = (TextView) bindView(R.id.tv_bizsn);
        tv_detail = (TextView) bindView(R.id.tv_detail);
        tv_total = (TextView) bindView(R.id.tv_total);
        tv_title_notice_1 = (TextView) bindView(R.id.tv_title_notice_1);
        tv_title_notice_small = (TextView) bindView(R.id.tv_title_notice_small);
        tv_title_fail = (TextView) bindView(R.id.tv_title_fail);
        configActionBar();

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转结算回流详情页面
                ExtParams extParams = new ExtParams();
                // Forwards the value under the "setlEchoSn" key, which FeedBackDetailActivity
                // reads in injectMembers; request code 101.
                extParams.putString("setlEchoSn", getSettleEchoSn(SettleNoticeActivity.this));
                Router.openForResult(SettleNoticeActivity.this, "native://pay/feedback_detail", extParams, 101);
            }
        });
        loadDetail();
    }

    /**
     * Reads the field at call time, so a tap sends whatever serial number the activity holds at
     * that moment.
     */
    public static String getSettleEchoSn(SettleNoticeActivity settleNoticeActivity) {
        return settleNoticeActivity.setlEchoSn;
    }

    /**
     * 数据请求
     */
    public void loadDetail() {
        // The loading indicator is dismissed in both callbacks; a failure only hides it, with no
        // message, and the views keep their current content.
        showLoading();
        FeedBackDetailRequest feedBackDetailRequest = new FeedBackDetailRequest(setlEchoSn);
        feedBackDetailRequest.schedule(this, new ApiCallback<SettleFeedBackRecordDetail>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onSuccess(JsonObject jsonObject, SettleFeedBackRecordDetail record) {
                dismissLoading();
                renderDetail(record);
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
            }
        });
    }

    /**
     * 展示数据
     *
     * @param detail
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void renderDetail(SettleFeedBackRecordDetail detail) {
        if (detail!=null){
            // SETTLE with status "SUCC" hides the failure badge, and SETTLE with any other status
            // shows "交易失败" in red; REFUND works the same way with "退款失败".
            if (TextUtils.equals("SETTLE", detail.getOprtType())) {
                tv_title_notice_1.setText("医保扣款通知");
                tv_title_notice_small.setText("扣款金额");
                if (TextUtils.equals("SUCC", detail.getStas())){
                    tv_title_fail.setVisibility(View.GONE);
                }else {
                    tv_title_fail.setVisibility(View.VISIBLE);
                    tv_title_fail.setText("交易失败");
                    tv_title_fail.setTextColor(getColor(R.color.color_F56C6C));
                }
            }else if (TextUtils.equals("REFUND", detail.getOprtType())){
                tv_title_notice_1.setText("医保退款通知");
                tv_title_notice_small.setText("退款金额");
                if (TextUtils.equals("SUCC", detail.getStas())){
                    tv_title_fail.setVisibility(View.GONE);
                }else {
                    tv_title_fail.setVisibility(View.VISIBLE);
                    tv_title_fail.setText("退款失败");
                    tv_title_fail.setTextColor(getColor(R.color.color_F56C6C));
                }
            }
            // The same business time fills both the header time and the trade time row.
            tv_time.setText(detail.getBizTimeStr());
            // The total is prefixed with "¥ " ahead of the formatter's output.
            tv_total.setText("¥ " + AmountUtil.getFormatAmount(detail.getSumamt()));
            tv_org_name.setText(detail.getFixmedinsName());
            //计算医保支付的金额
            BigDecimal ybAmount = new BigDecimal("0.00");

            if (!HSAStringUtils.isBlank(detail.getAcctfundPay())){
                ybAmount = ybAmount.add(new BigDecimal(detail.getAcctfundPay()));
            }

            if (!HSAStringUtils.isBlank(detail.getAcctPay())){
                ybAmount = ybAmount.add(new BigDecimal(detail.getAcctPay()));
            }

            // The sum is turned into text through BigDecimal.toString before formatting, so 42.50
            // is passed as "42.50".
            tv_yb_pay_amount.setText(AmountUtil.getFormatAmount(ybAmount + ""));
            tv_per_pay.setText(AmountUtil.getFormatAmount(detail.getAcctPay()));
            tv_jj_pay.setText(AmountUtil.getFormatAmount(detail.getAcctfundPay()));
            tv_cash_pay.setText(AmountUtil.getFormatAmount(detail.getCashPay()));
            tv_pay_time.setText(detail.getBizTimeStr());
            tv_bizsn.setText(detail.getBizSn());
        }
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Same extra key that FeedBackDetailActivity binds, so both pages are driven by one serial
        // number.
        setlEchoSn = bindExtra("setlEchoSn", false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_pay_activity_settle_notice);
    }

    @Override
    public void injectContentView() {
        super.injectViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }


    public View backBtn;

    private void configActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "",
                R.drawable.back2, "服务通知");
    }

}
