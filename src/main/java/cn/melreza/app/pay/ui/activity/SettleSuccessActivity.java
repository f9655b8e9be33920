/*
 * Shows the result of a settlement: it takes an order detail, a settlement serial, a pay order id
 * and a style flag from the launch parameters, fills the amount, time, department, doctor and type
 * fields, and builds one row per diagnosis and per fee item. It then queries the settlement record
 * by pay order id. Each reply can replace the shown detail, and its status code sets the header
 * icon, colour and message through updateStatus. Status "2" schedules another query after 2000 ms,
 * so the screen keeps polling for as long as that code comes back.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.request.SettleRecordRequest;
import cn.melreza.app.pay.bean.SettleOrderDetailDise;
import cn.melreza.app.pay.bean.SettleOrderDetailPro;
import cn.melreza.app.pay.bean.SettleOrderDetailRxList;
import cn.melreza.app.pay.bean.SettleOrderRecordDetailPro;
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
 * 结算成功
 */
@RouterTarget(name = "/settle_success", group = "settle_success", host = "")
public class SettleSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references are assigned in onContentReady and stay null before it, so showOrderDetail
     * and updateStatus must not run earlier.
     */
    TextView tvTotal;
    TextView tvSelf;
    TextView tvTime;
    TextView tvName;
    TextView tvDept;
    TextView tvVoucherTitle;
    ImageView ivIcon;
    TextView tvFuncAmount;
    TextView tvAccountAmount;
    TextView tvType;
    /**
     * Starts as the launch parameter and is replaced by every successful query that carries rxDtl;
     * showOrderDetail always renders whatever this holds.
     */
    SettleOrderDetailPro orderDetail;
    /**
     * Read from the launch parameters but overwritten by the passed detail's own id when a detail
     * is given; both the first query and each delayed re-query use this field.
     */
    String payOrderId;
    /**
     * Sent unchanged with every settlement query.
     */
    String setlSn;
    /**
     * Only sets the first icon and colour; any later status reply replaces them.
     */
    boolean successStyle;//true--默认成功样式
    /**
     * Cleared and refilled on each showOrderDetail call.
     */
    LinearLayout feeLayout;//费用
    LinearLayout diseLayout;//疾病诊断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActionBar and before any view lookups.
        setContentView(R.layout.m_pay_activity_settle_success);
        setupActionBar();
        getStorageErrorMessage();
    }

    private void setupActionBar() {
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    private void getStorageErrorMessage() {
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // onContentReady reads these four values, so this method has to run before it.
        orderDetail = getParamValue("PayOrderDetailPro", false, null);
        setlSn = getParamValue("SetlSn", false, null);
        successStyle = getParamValue("defaultSuccess", false, false);
        payOrderId = getParamValue("payOrderId", false, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        findView(R.id.btn_submit).setOnClickListener(this);
        tvTotal = findView(R.id.tv_total);
        tvVoucherTitle = findView(R.id.m_voucher_success_title);
        tvSelf = findView(R.id.tv_self);
        tvTime = findView(R.id.tv_time);
        tvName = findView(R.id.tv_name);
        tvDept = findView(R.id.tv_dept);
        ivIcon = findView(R.id.m_voucher_success_icon);
        tvFuncAmount = findView(R.id.func_amount);
        tvAccountAmount = findView(R.id.account_amount);
        feeLayout = (LinearLayout) findViewById(R.id.ll_fei);
        diseLayout = (LinearLayout) findViewById(R.id.ll_dise);
        tvType = (TextView) findViewById(R.id.tv_type);
        // Shows the success look at once, before any reply arrives.
        if (successStyle) {
            ivIcon.setImageResource(R.drawable.m_pay_icon_settle_success);
            tvVoucherTitle.setText("");
            tvVoucherTitle.setTextColor(getResources().getColor(R.color.color_67C23A));
        }
        // A passed detail wins: its id replaces the launch id, so the query targets the order
        // already on screen. It is also drawn immediately, without waiting for the network.
        if (orderDetail != null) {
            payOrderId = orderDetail.getPayOrdId();
            showOrderDetail();
        }

        // With a blank id no query is sent, so the header keeps its first state and nothing polls.
        if (!StringUtil.isBlank(payOrderId)) {
            loadOrderDetail(payOrderId);
        }
    }

    /**
     * Called once at start and again after each reply that carries detail. Both lists are emptied
     * before rebuilding, so repeated calls replace rows instead of adding duplicates.
     */
    private void showOrderDetail() {
        if (orderDetail != null) {
            // The "" + prefix turns any value type into a string; a null amount becomes the text
            // "null" before formatting.
            tvTotal.setText(AmountUtils.format("" + orderDetail.getFeeSumamt()));
            tvSelf.setText(AmountUtils.format("" + orderDetail.getOwnpayAmt()));
            tvFuncAmount.setText(AmountUtils.format("" + orderDetail.getFundPay()));
            tvAccountAmount.setText(AmountUtils.format("" + orderDetail.getPsnAcctPay()));
            // The date and time strings are joined end to end and reformatted into the given
            // pattern; the second argument is passed empty.
            tvTime.setText(DateUtils.format(orderDetail.getChrgDate() + orderDetail.getChrgTime(), "", "yyyy年MM月dd日 HH:mm:ss"));
            tvDept.setText("" + orderDetail.getRgstDeptName());
            tvName.setText("" + orderDetail.getDrName());
            tvType.setText("" + orderDetail.getOtpType());
            diseLayout.removeAllViews();
            // A null list leaves the container empty; a list of any size adds one two-line row per
            // diagnosis, code first and name second.
            if (orderDetail.getDiseList() != null) {
                for (int i = 0; i <orderDetail.getDiseList().size(); i++) {
                    SettleOrderDetailDise dise = orderDetail.getDiseList().get(i);
                    diseLayout.addView(buildRow( dise.getDiseDetlCodg(), dise.getDiseDetlName()));
                }
            }

            feeLayout.removeAllViews();
            if (orderDetail.getRxList() != null) {
                for (int i = 0; i < orderDetail.getRxList().size(); i++) {
                    SettleOrderDetailRxList recList = orderDetail.getRxList().get(i);
                    // The title joins name and count, so an item "X" with count 2 reads "X * 2";
                    // the spec goes on the left and the formatted price on the right.
                    feeLayout.addView(buildRowWithTitle( recList.getItemName() + " * " + recList.getItemCnt(),
                            recList.getItemSpec(),
                            AmountUtils.format("" + recList.getItemPric())));
                }
            }
        }
    }

    /**
     * Returns a vertical block of two horizontal lines, each with an empty weighted TextView
     * followed by a wrap-content TextView. The empty one takes the spare width, so name1 and name2
     * are pushed to the right edge. Null arguments are shown as empty text.
     */
    private View buildRow(String name1,String name2) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        {
            LinearLayout llRecord = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The first line has 20 dp side margins and no vertical margin; the second line adds
            // 10 dp above and 20 dp below to separate entries.
            params2.topMargin = DensityUtils.dp2px(this, 0);
            params2.leftMargin = DensityUtils.dp2px(this, 20);
            params2.bottomMargin = DensityUtils.dp2px(this, 0);
            params2.rightMargin = DensityUtils.dp2px(this, 20);
            llRecord.setLayoutParams(params2);
            llRecord.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // A weight of 1 with wrap width lets this view absorb all leftover width in the
                // line.
                params3.weight = 1;
                TextView tvLeft = new TextView(this);
                tvLeft.setTextSize(16f);
                tvLeft.setTextColor(Color.DKGRAY);
                tvLeft.setText("");
                tvLeft.setLayoutParams(params3);

                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                TextView tvRigth = new TextView(this);
                tvRigth.setTextSize(16f);
                tvRigth.setTextColor(Color.DKGRAY);
                tvRigth.setText(name1 == null ? "" : name1);
                tvRigth.setLayoutParams(params4);

                llRecord.addView(tvLeft);
                llRecord.addView(tvRigth);

            }

            // The second line repeats the first line's layout but shows name2.
            LinearLayout llRecord1 = new LinearLayout(this);
            LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params2_1.topMargin = DensityUtils.dp2px(this, 10);
            params2_1.leftMargin = DensityUtils.dp2px(this, 20);
            params2_1.bottomMargin = DensityUtils.dp2px(this, 20);
            params2_1.rightMargin = DensityUtils.dp2px(this, 20);
            llRecord1.setLayoutParams(params2_1);
            llRecord1.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params3.weight = 1;
                TextView tvLeft1 = new TextView(this);
                tvLeft1.setTextSize(16f);
                tvLeft1.setTextColor(Color.DKGRAY);
                tvLeft1.setText("");
                tvLeft1.setLayoutParams(params3);

                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                TextView tvRigth1 = new TextView(this);
                tvRigth1.setTextSize(16f);
                tvRigth1.setTextColor(Color.DKGRAY);
                tvRigth1.setText(name2 == null ? "" : name2);
                tvRigth1.setLayoutParams(params4);

                llRecord1.addView(tvLeft1);
                llRecord1.addView(tvRigth1);
            }
            layout.addView(llRecord);
            layout.addView(llRecord1);
        }

        return layout;
    }

    /**
     * Returns a vertical block: a title TextView (20 dp top and left margins), then a horizontal
     * line where name1 takes the weighted left part and name2 sits at the right edge.
     */
    private View buildRowWithTitle(String name,String name1,String name2) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        {
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params3.topMargin = DensityUtils.dp2px(this, 20);
            params3.leftMargin = DensityUtils.dp2px(this, 20);
            TextView tvLeft1 = new TextView(this);
            tvLeft1.setTextSize(16f);
            tvLeft1.setTextColor(Color.DKGRAY);
            tvLeft1.setText(name);
            tvLeft1.setLayoutParams(params3);



            LinearLayout llRecord1 = new LinearLayout(this);
            LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params2_1.topMargin = DensityUtils.dp2px(this, 20);
            params2_1.leftMargin = DensityUtils.dp2px(this, 20);
            params2_1.bottomMargin = DensityUtils.dp2px(this, 20);
            params2_1.rightMargin = DensityUtils.dp2px(this, 20);
            llRecord1.setLayoutParams(params2_1);
            llRecord1.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The weight makes the spec text fill the line, pushing the price to the end.
                params4.weight = 1;
                TextView tvRigth1 = new TextView(this);
                tvRigth1.setTextSize(16f);
                tvRigth1.setTextColor(Color.DKGRAY);
                tvRigth1.setText(name1);
                tvRigth1.setLayoutParams(params4);


                LinearLayout.LayoutParams params4_1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                TextView tvRigth1_1 = new TextView(this);
                tvRigth1_1.setTextSize(16f);
                tvRigth1_1.setTextColor(Color.DKGRAY);
                tvRigth1_1.setText(name2);
                tvRigth1_1.setLayoutParams(params4_1);

                llRecord1.addView(tvRigth1);
                llRecord1.addView(tvRigth1_1);
            }

            // Title first, then the spec and price line, so the item name sits above its details.
            layout.addView(tvLeft1);
            layout.addView(llRecord1);

        }

        return layout;
    }

    @Override
    public void onClick(View view) {
        // The submit button returns to the home route. CLEAR_TOP with SINGLE_TOP reuses an
        // existing home instance and removes activities stacked above it.
        if (view.getId() == R.id.btn_submit) {
            Router.route((Context) this, "native://home/home", (ExtParams) null,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (view.getId() == R.id.actionbar_home_btn) {
            // The back button in the action bar just closes this screen.
            finish();
        }
    }


    /**
     * 2秒后重新查询结算状态
     */
    public void reloadOrderDetailLater() {
        // A no-argument Handler is bound to the looper of the calling thread. The posted task
        // re-runs the query after 2000 ms, and a status of "2" in that reply posts again, forming
        // a 2-second polling loop.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read again when the task runs, so it uses the id at that moment.
                if (!StringUtil.isBlank(payOrderId)) {
                    loadOrderDetail(payOrderId);
                }
            }
        }, 2000);

    }

    /**
     * 结算状态查询
     */
    public void loadOrderDetail(String payOrderId) {
        // The parameter hides the field of the same name; setlSn comes from the field.
        new SettleRecordRequest(payOrderId, setlSn).send(this, new ApiCallback<SettleOrderRecordDetailPro>() {

            @Override
            public void onSuccess(JsonObject originalResponse, SettleOrderRecordDetailPro resultData) {
                // Detail is replaced only when ext data and rxDtl are both present; otherwise the
                // previously shown detail stays.
                if (resultData != null && resultData.getExtData() != null && resultData.getExtData().getRxDtl() != null) {
                    orderDetail = resultData.getExtData().getRxDtl();
                    showOrderDetail();
                }
                // A null result or a blank status leaves the header unchanged.
                if (resultData != null && !StringUtil.isBlank(resultData.getOrdStas())) {
                    // Codes "1", "3", "4", "5" and "6" use the success look; every other listed
                    // code and the default use the pending look. Some codes also set a fixed
                    // message, and the rest clear it.
                    switch (resultData.getOrdStas()) {
                        case "0": {
                            updateStatus(false, "订单初始化中");
                            break;
                        }
                        case "1": {
                            updateStatus(true, "订单预结算完成");
                            break;
                        }
                        // This is the only code that schedules another query; every other status
                        // ends polling.
                        case "2": {
                            updateStatus(false, "");
                            reloadOrderDetailLater();
                            break;
                        }
                        case "3": {
                            updateStatus(true, "订单自费完成");

                            break;
                        }
                        case "4": {
                            updateStatus(true, "医保支付完成");
                            break;
                        }
                        case "5": {
                            updateStatus(true, "院内结算完成");
                            break;
                        }
                        case "6": {
                            updateStatus(true, "");
                            break;
                        }
                        case "7": {
                            updateStatus(false, "");
                            break;
                        }
                        case "8": {
                            updateStatus(false, "");
                            break;
                        }
                        case "9": {
                            updateStatus(false, "仅自费全部退款");
                            break;
                        }
                        case "10": {
                            updateStatus(false, "仅自费部分退款");
                            break;
                        }
                        case "11": {
                            updateStatus(false, "");
                            break;
                        }
                        case "12": {
                            updateStatus(false, "");
                            break;
                        }
                        case "13": {
                            updateStatus(false, "");
                            break;
                        }
                        case "14": {
                            updateStatus(false, "");
                            break;
                        }
                        case "15": {
                            updateStatus(false, "");
                            break;
                        }
                        // Any code not listed, such as "16", gets the pending look with an empty
                        // title.
                        default: {
                            updateStatus(false, "");
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // On failure the title is cleared and turned red, but the icon keeps its last
                // state, and no retry is scheduled.
                super.onError(t);
                tvVoucherTitle.setText("");
                tvVoucherTitle.setTextColor(getResources().getColor(R.color.color_F56C6C));

            }
        });
    }

    /**
     * The flag picks a pair: true gives the success icon with the 67C23A colour, false gives the
     * loading icon with F56C6C. For example, updateStatus(false, "") shows the loading icon, a red
     * colour and an empty title.
     */
    private void updateStatus(boolean success, String message) {
        if (success) {
            ivIcon.setImageResource(R.drawable.m_pay_icon_settle_success);
            tvVoucherTitle.setTextColor(getResources().getColor(R.color.color_67C23A));
        } else {
            ivIcon.setImageResource(R.drawable.m_pay_icon_settle_loading);
            tvVoucherTitle.setTextColor(getResources().getColor(R.color.color_F56C6C));
        }
        // A null or blank message clears the title, so an empty string never leaves old text
        // behind.
        if (!StringUtil.isBlank(message)) {
            tvVoucherTitle.setText(message);
        }else {
            tvVoucherTitle.setText("");
        }
    }
}
