/*
 * Shows one settlement record fetched by the serial number passed in the "setlEchoSn" extra: the
 * institution icon and name, a trade or refund status, the amount breakdown and a collapsible
 * order-info block. injectMembers stores the extra, and injectViews binds the widgets, applies
 * hidden defaults, wires the listeners and then starts loadDetail. The success callback of
 * loadDetail hands the parsed record to renderDetail. Because loadDetail reads setlEchoSn, the
 * extra must already be bound when injectViews runs. renderDetail overwrites the defaults only for
 * values it recognises, so an unknown operation type keeps the grey "未知" status.
 */
package cn.melreza.app.pay.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleFeedBackRecordDetail;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AmountUtil;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.FeedBackDetailRequest;

@RouterTarget(desc = "结算回流详情", match = "/feedback_detail", tag = "feedback_detail")
public class FeedBackDetailActivity extends BaseActivity {
    public TextView tv_back;//返回按钮
    public TextView tv_title;//标题

    public ImageView iv_org_ico;//医院图标
    public TextView tv_org_name;//医院名称
    public TextView tv_stauts;//交易状态

    public TextView tv_total_amount;//费用总额
    public TextView tv_per_pay;//个人账户支付
    public TextView tv_jj_pay;//基金支付
    public TextView tv_cash_pay;//现金支付

    public LinearLayout ll_order_info;//订单信息
    public TextView tv_pay_way;//支付方式
    public TextView tv_pay_time;//支付时间
    public TextView tv_bizsn;//订单编号
    public TextView tv_note;//交易备注

    public LinearLayout ll_prescribed_info;//处方信息
    public TextView tv_trtType;//就诊类别
    public TextView tv_trt_department;//就诊科别
    public TextView tv_doctor_name;//医师姓名
    public TextView tv_prescribed_time;//开方时间
    public TextView tv_more;

    public TextView tv_tip_error;

    /**
     * Serial number of the record to show; it is the only argument given to FeedBackDetailRequest.
     */
    public String setlEchoSn;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void injectViews() {
        super.injectViews();
        tv_back = (TextView) bindView(R.id.tv_back);
        tv_title = (TextView) bindView(R.id.tv_title);
        iv_org_ico = (ImageView) bindView(R.id.iv_org_ico);
        tv_org_name = (TextView) bindView(R.id.tv_org_name);
        tv_stauts = (TextView) bindView(R.id.tv_stauts);
        tv_total_amount = (TextView) bindView(R.id.tv_total_amount);
        tv_tip_error = (TextView) bindView(R.id.tv_tip_error);
        tv_per_pay = (TextView) bindView(R.id.tv_per_pay);
        tv_jj_pay = (TextView) bindView(R.id.tv_jj_pay);
        tv_cash_pay = (TextView) bindView(R.id.tv_cash_pay);
        ll_order_info = (LinearLayout) bindView(R.id.ll_order_info);
        tv_pay_way = (TextView) bindView(R.id.tv_pay_way);
        tv_pay_time = (TextView) bindView(R.id.tv_pay_time);
        tv_bizsn = (TextView) bindView(R.id.tv_bizsn);
        tv_note = (TextView) bindView(R.id.tv_note);
        ll_prescribed_info = (LinearLayout) bindView(R.id.ll_prescribed_info);
        tv_trtType = (TextView) bindView(R.id.tv_trtType);
        tv_trt_department = (TextView) bindView(R.id.tv_trt_department);
        tv_doctor_name = (TextView) bindView(R.id.tv_doctor_name);
        tv_prescribed_time = (TextView) bindView(R.id.tv_prescribed_time);
        tv_more = (TextView) bindView(R.id.tv_more);
        // The error tip, order block and prescription block start hidden, so no empty sections
        // show before the response arrives; renderDetail reveals the tip only for a failed record
        // with a non-blank reason.
        tv_tip_error.setVisibility(View.GONE);
        ll_order_info.setVisibility(View.GONE);
        ll_prescribed_info.setVisibility(View.GONE); //默认都隐藏
        // Placeholder status in grey; it stays when the record is null or its operation type is
        // neither SETTLE nor REFUND.
        tv_stauts.setText("未知"); //默认交易状态
        tv_stauts.setTextColor(getResources().getColor(R.color.color_606266));
        Drawable upArrow = getResources().getDrawable(R.drawable.m_pay_ico_up);
        Drawable downArrow = getResources().getDrawable(R.drawable.m_pay_ico_down);
        // setCompoundDrawables draws each drawable within its own bounds, and a fresh drawable has
        // empty bounds, so both arrows are given a 40 by 40 pixel box before use.
        downArrow.setBounds(0, 0, 40, 40);
        upArrow.setBounds(0, 0, 40, 40);
        tv_more.setCompoundDrawables(null, null, downArrow, null);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The expand state is read from the label text: when it reads "展开更多", the order block
        // opens, the label becomes "收起更多" and the up arrow is shown. Any other label collapses the
        // block and restores the down arrow. The same two arrow drawables are reused on every
        // click.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(tv_more.getText().toString() , "展开更多")) {
                    ll_order_info.setVisibility(View.VISIBLE);
                    tv_more.setText("收起更多");
                    tv_more.setCompoundDrawables(null, null, upArrow, null);
                } else {
                    ll_order_info.setVisibility(View.GONE);
                    tv_more.setText("展开更多");
                    tv_more.setCompoundDrawables(null, null, downArrow, null);
                }
            }
        });

        // 加载数据
        loadDetail();
    }

    /**
     * 数据请求
     */
    public void loadDetail() {
        // The loading indicator is dismissed in both callbacks, so every outcome clears it.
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
                // On failure the exception message is shown as a toast and the view keeps its
                // defaults.
                HSAToastUtils.show(throwable.getMessage());

            }
        });
    }

    /**
     * 展示数据
     *
     * @param detail
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void renderDetail(SettleFeedBackRecordDetail detail) {
        // A null record leaves every default set in injectViews in place.
        if (detail!=null){
            // The institution type picks the icon: "01", "02" and "03" each map to one drawable,
            // and any other code keeps the current image.
            if (TextUtils.equals("01", detail.getFixmedinsType())) {
                iv_org_ico.setImageResource(R.drawable.m_pay_ico_hos);
            } else if (TextUtils.equals("02", detail.getFixmedinsType())) {
                iv_org_ico.setImageResource(R.drawable.m_pay_ico_outpatient_service);
            }else if (TextUtils.equals("03", detail.getFixmedinsType())) {
                iv_org_ico.setImageResource(R.drawable.m_pay_ico_drugstore);
            }
            // Status text and colour come from two fields: the operation type (SETTLE or REFUND)
            // and the status, where only "SUCC" counts as success. For example, oprtType "REFUND"
            // with any other stas shows "退款失败" in red.
            if (TextUtils.equals("SETTLE", detail.getOprtType())) {
                if (TextUtils.equals("SUCC", detail.getStas())){
                    tv_stauts.setText("交易成功");
                    tv_stauts.setTextColor(getResources().getColor(R.color.color_28C663));
                }else {
                    tv_stauts.setText("交易失败");
                    tv_stauts.setTextColor(getResources().getColor(R.color.color_F56C6C));
                    tv_tip_error.setVisibility(View.VISIBLE);
                    // The failure tip stays visible only when the reason is not blank; a blank
                    // reason hides it again.
                    if (!HSAStringUtils.isBlank(detail.getFaleRea())){
                        tv_tip_error.setVisibility(View.VISIBLE);
                        tv_tip_error.setText(detail.getFaleRea());
                    }else {
                        tv_tip_error.setVisibility(View.GONE);
                    }
                }
            }else if (TextUtils.equals("REFUND", detail.getOprtType())){
                if (TextUtils.equals("SUCC", detail.getStas())){
                    tv_stauts.setText("退款成功");
                    tv_stauts.setTextColor(getResources().getColor(R.color.color_E6A23C));
                }else {
                    tv_stauts.setText("退款失败");
                    tv_stauts.setTextColor(getResources().getColor(R.color.color_F56C6C));
                    tv_tip_error.setVisibility(View.VISIBLE);
                    if (!HSAStringUtils.isBlank(detail.getFaleRea())){
                        tv_tip_error.setVisibility(View.VISIBLE);
                        tv_tip_error.setText(detail.getFaleRea());
                    }else {
                        tv_tip_error.setVisibility(View.GONE);
                    }
                }
            }
            tv_org_name.setText(detail.getFixmedinsName());
            // A minus sign is put in front of whatever AmountUtil returns, so if the formatter
            // gives "12.50" the view shows "-12.50".
            tv_total_amount.setText("-" + AmountUtil.getFormatAmount(detail.getSumamt()));
            tv_per_pay.setText(AmountUtil.getFormatAmount(detail.getAcctPay()));
            tv_jj_pay.setText(AmountUtil.getFormatAmount(detail.getAcctfundPay()));
            tv_cash_pay.setText(AmountUtil.getFormatAmount(detail.getCashPay()));
            tv_pay_time.setText(detail.getBizTimeStr());
            tv_bizsn.setText(detail.getBizSn());
            // The memo is written only when it is not blank; otherwise the note view keeps its
            // current text.
            if (!HSAStringUtils.isBlank(detail.getMemo())){
                tv_note.setText(detail.getMemo());
            }
        }
    }

    @Override
    public void injectMembers() {
        super.injectMembers();

        // The key must match the one SettleNoticeActivity puts into its ExtParams when it opens
        // the feedback_detail route.
        setlEchoSn = bindExtra("setlEchoSn", false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_pay_activity_feedback_detail);

        configActionBar();
    }


    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    @Override
    public void injectContentView() {
        super.injectViews();
    }

    private void configActionBar() {
        // The standard action bar is hidden, so the layout's own tv_back, which finishes the
        // activity, and tv_title act in its place.
        ActionBarUtils.hideActionBar(this);
    }
}
