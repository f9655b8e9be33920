/*
 * Shows a settlement confirmation page for the MisMainList passed in by the router and lets the
 * user pick a pay channel and submit. On submit, a recharge amount below 0.01 opens a password
 * dialog; otherwise the settle request is posted. If the response carries an ALI_APP credential,
 * PayTask.payV2 runs on a worker thread and its result map is posted to the handler on the main
 * thread. The handler either routes to the success page or restores the submit button. The
 * activity also registers a local receiver for auth broadcasts for its whole lifetime and sends
 * each auth result on to AuthRequest.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.RecipeMessage;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CountYbResult;
import cn.melreza.app.evoucher.bean.Mis;
import cn.melreza.app.evoucher.request.SettleQuery;
import cn.melreza.app.evoucher.weight.PayPasswordDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.testTemp.ApiClient;
import cn.melreza.app.retrofit.testTemp.ApiResultCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.xinge.PushManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 结算确认页
 */
@RouterTarget(name = "/settle", group = "settle", host = "结算确认支付")
public class SettleActivity extends BaseActivity
        implements View.OnClickListener {
    TextView payAmount1, payAmount2, totalAmount, ybAmount, ynAmount;
    /**
     * Read for the amount labels and for the settle request, and passed unchanged to the success
     * page under the same "MisMainList" key.
     */
    Mis.MisMainList misMainList;
    Button submitButton;
    public static final int PAY_RESULT_CODE = 101;
    /**
     * Starts as the Alipay label to match the default channel, and the channel rows overwrite it.
     * In the shown code it is only read as the "type" extra when routing to the success page.
     */
    String payChannel = "支付宝支付";
    ImageView aliCheck, wxCheck, unionCheck;
    /**
     * Replaced by a new instance on each showPasswordDialog call.
     */
    PayPasswordDialog passwordDialog;
    /**
     * Holds the last non-null settle response received in submitSettle.
     */
    CountYbResult countYbResult;

    // 支付宝支付结果回调
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object payResult = msg.obj;
            switch (msg.what) {
                case PAY_RESULT_CODE:
                    // The instanceof test also rejects null, and it guards the unchecked cast
                    // below.
                    if (null != payResult && payResult instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> aliPayResult = (Map<String, String>) payResult;
                        String resultStatus = aliPayResult.get("resultStatus");
                        if (resultStatus != null) {
                            if (resultStatus.equals("9000")) {// 支付成功
                                // Same success route as the no-credential branch of submitSettle,
                                // so both ways of paying land on one page with the same extras.
                                ExtParams extParams = new ExtParams();
                                extParams.putSerializable("MisMainList", misMainList);
                                extParams.putString("type", payChannel);
                                Router.route(SettleActivity.this, "native://pay/settle_success", extParams);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else if (resultStatus.equals("8000")) {// 支付处理中
                                // Every status other than 9000 shows a toast and leaves the
                                // page open.
                                HSAToastUtils.show("支付正在处理中");
                            } else if (resultStatus.equals("4000")) {// 支付失败

                                HSAToastUtils.show("支付失败" + aliPayResult.get("memo"));
                            } else if (resultStatus.equals("6001")) {// 用户取消
                                HSAToastUtils.show(StringUtils.isEmpty(aliPayResult.get("memo")) ? "取消支付" : aliPayResult.get("memo"));
                            } else if (resultStatus.equals("6002")) {// 链接出错
                                HSAToastUtils.show("链接出错");
                            } else if (resultStatus.equals("6004")) {// 支付结果未知
                                HSAToastUtils.show("支付结果未知");
                            } else {// 其他错误
                                HSAToastUtils.show("支付错误");
                            }
                            // 9000 has already finished the page. 8000 keeps the button disabled
                            // and labelled as settling, so a pending payment cannot be submitted
                            // again. Every other status code lets the user retry.
                            if (!resultStatus.equals("9000") && !resultStatus.equals("8000")) {
                                submitButton.setEnabled(true);
                                submitButton.setText("确认支付");
                            }
                        } else {
                            HSAToastUtils.show("没有获取到返回结果");
                        }
                    } else {
                        HSAToastUtils.show("PayMan支付宝支付结果未知");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The layout is set before the action bar is wrapped and the receiver is registered. This way
     * an auth broadcast can arrive only once the activity exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
        setContentView(R.layout.m_voucher_activity_settle);
        initActionBar();
        registerReceiver();
        initExtras();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The receiver is removed before the base class
        // tears down.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        String title = getString(R.string.m_voucher_settle_title_account);

        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(),
                "", R.drawable.picture_back_white,
                title, R.color.white);

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        misMainList = getParamValue("MisMainList", true, new Mis.MisMainList());
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushManager.onActivityStopped(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();


        // Each pay-channel row and the submit button route clicks back to onClick through this
        // activity.
        submitButton = (Button) findViewById(R.id.m_voucher_settle_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.ll_ali).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_union).setOnClickListener(this);
        aliCheck = (ImageView) findView(R.id.im_check_ali);
        wxCheck = (ImageView) findView(R.id.im_check_wx);
        unionCheck = (ImageView) findView(R.id.im_check_union);
        payAmount1 = (TextView) findView(R.id.tv_pay_amount_1);
        payAmount2 = (TextView) findView(R.id.tv_pay_amount_2);
        totalAmount = (TextView) findView(R.id.tv_total_amount);
        ybAmount = (TextView) findView(R.id.tv_yb_amount);
        ynAmount = (TextView) findView(R.id.tv_yn_amount);
        if (misMainList != null) {
            // Both payable labels show the recharge amount. The total label shows the fee, which
            // is the value submitSettle posts as "amount".
            payAmount1.setText(AmountUtils.format(misMainList.getRechargeAmount()));
            payAmount2.setText(AmountUtils.format(misMainList.getRechargeAmount()));
            totalAmount.setText(AmountUtils.format(misMainList.getFee()));
            ynAmount.setText(AmountUtils.format(misMainList.getBalance()));
            if (misMainList.getExtra() != null) {
                // The extra value is cast to String, so a non-String value stored under that key
                // throws here. A missing key passes null to AmountUtils.format.
                ybAmount.setText(AmountUtils.format((String) misMainList.getExtra().get("ybzfe0")));
            }
        }


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.m_voucher_settle_submit) {
            Double rechargeAmount = 0.0;
            try {
                rechargeAmount = Double.parseDouble(misMainList.getRechargeAmount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unparseable recharge amount (including a null one) throws inside the
            // try and leaves rechargeAmount at 0.0, so it takes the dialog path. For example, "0.00" or "abc"
            // opens the dialog and "12.50" calls submitSettle().
            if (rechargeAmount < 0.01) {
                showPasswordDialog();
            } else {
                submitSettle();
            }
        } else if (v.getId() == R.id.ll_ali) {// 支付宝支付
            // Each channel row sets its own icon to checked and the other two to unchecked, so
            // exactly one channel shows as selected.
            payChannel = "支付宝支付";
            aliCheck.setImageResource(R.drawable.m_voucher_pay_channel_check);
            wxCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);
            unionCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);

        } else if (v.getId() == R.id.ll_wx) {// 微信支付
            payChannel = "微信支付";
            aliCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);
            wxCheck.setImageResource(R.drawable.m_voucher_pay_channel_check);
            unionCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);

        } else if (v.getId() == R.id.ll_union) {//  银联支付
            payChannel = "银联支付";
            aliCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);
            wxCheck.setImageResource(R.drawable.m_voucher_pay_channel_uncheck);
            unionCheck.setImageResource(R.drawable.m_voucher_pay_channel_check);

        } else if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    public void querySettleInfo() {
        // Failures go to the ApiCallback base handling, and a successful response is ignored.
        new SettleQuery().query(this, new ApiCallback<Object>() {
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(JsonObject response, Object data) {

            }
        });
    }

    public void showPasswordDialog() {
        // The entered password is forwarded to onPasswordInput. Cancelling only dismisses the
        // dialog.
        passwordDialog = new PayPasswordDialog(this, true);
        passwordDialog.setListener(new PayPasswordDialog.Listener() {
            @Override
            public void onInput(String input) {
                onPasswordInput(input);
            }

            @Override
            public void onCancel() {
            }
        });
        passwordDialog.show();
    }

    public void onPasswordInput(String pwd) {


    }

    /**
     * 提交结算
     */
    public void submitSettle() {

        final RecipeMessage cache = SPHelper.getRecipeMessage();
        // Without a cached card number the method returns before touching the button. No request
        // is sent and the button stays enabled.
        if (cache == null || StringUtils.isEmpty(cache.getCardNo())) {
            return;
        }
        // A TreeMap makes the request parameters iterate in alphabetical key order.
        Map<String, Object> map = new TreeMap<>();
        map.put("cardNo", cache.getCardNo());
        map.put("cardType", "01");
        map.put("depositType", "ALI_APP");
        // The fee, not the recharge amount, is sent as the amount. It matches what the total label
        // shows.
        map.put("amount", misMainList.getFee());
        map.put("openId", cache.getCardNo());
        map.put("accountType", "01");
        map.put("channel", "APP_YLZ");
        map.put("operatorName", "007");
        map.put("operatorId", "007");
        Map<String, Object> extra = misMainList.getExtra();
        if (extra == null) {
            // A missing extra map is replaced with an empty one, so openId is always present in
            // the "extra" parameter.
            extra = new TreeMap<>();
        }
        extra.put("openId", cache.getCardNo());
        map.put("extra", extra);
        // If extra has no hopVoucherId, a null value is stored. TreeMap accepts null values.
        map.put("hopVoucherId", extra.get("hopVoucherId"));
        // Disabled before the request so repeated taps cannot post a second settle. onError and a
        // failed or cancelled payment restore it.
        submitButton.setEnabled(false);
        submitButton.setText("结算中...");
        ApiClient.post("hop.mmpay.app.settle", map, new ApiResultCallback<CountYbResult>() {
            @Override
            public void onResult(String code, String msg, final CountYbResult result) {
                // A null result is not treated as a failure to retry. The page shows a toast and
                // still finishes with RESULT_OK.
                if (result != null) {
                    countYbResult = result;
                    if (result.getCredential() != null
                            && result.getCredential().getALI_APP() != null) {
                        // 支付宝支付
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the user leaves the payment flow, which is
                                // why this runs on its own thread and not the main thread.
                                PayTask alipay = new PayTask(SettleActivity.this);
                                // orderInfo is read before the local result below is declared, so
                                // here result still means the settle response. From the next line
                                // on, the same name refers to the payment result map.
                                String orderInfo = result.getCredential().getALI_APP().toString();
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                // 将异步结果返回主线程
                                Message resultMessage = handler.obtainMessage();
                                resultMessage.obj = result;
                                resultMessage.what = PAY_RESULT_CODE;
                                handler.sendMessage(resultMessage);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // A response without an ALI_APP credential counts as already settled and
                        // takes the same success route as status 9000.
                        ExtParams extParams = new ExtParams();
                        extParams.putSerializable("MisMainList", misMainList);
                        extParams.putString("type", payChannel);
                        Router.route(SettleActivity.this, "native://pay/settle_success", extParams);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    HSAToastUtils.show("交易结果未知...");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                // Restores the button disabled before the request, so the user can submit again.
                HSAToastUtils.show(msg);
                submitButton.setEnabled(true);
                submitButton.setText("确认支付");
            }
        });
    }

    /**
     * 注册广播
     */
    protected void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Both actions are delivered, but onReceive acts only on AUTH_RESULT, so the second
            // action is received and dropped.
            filter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            filter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            // Any registration failure is printed and swallowed, and onCreate carries on without
            // the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(intent.getAction())) {
                // A missing extra yields null, which handleAuthResult ignores. An extra of another
                // type makes this cast throw.
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.log("REAL_NAME", "收到认证结果:" + params);
                handleAuthResult(params);
            }
        }
    };

    /**
     * 处理认证结果
     */

    private void handleAuthResult(AuthParams params) {
        if (params == null) {
            return;
        }
        showLoading();
        // The received params object is changed in place before it is sent.
        params.authSence = 2;
        new AuthRequest(params)
                .execute(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject response, Boolean success) {
                        hideLoading();
                        // success is a Boolean that is unboxed here, so a null value from the
                        // callback would throw.
                        if (success) {
                            Router.route2(SettleActivity.this, "native://evoucher/pwd_reset");
                        } else {
                            HSAToastUtils.show(R.string.m_base_query_auth_failed);
                        }
                    }

                    @Override
                    public void onFailure(final Throwable error) {
                        super.onFailure(error);
                        // Both callbacks end with hideLoading, which balances the showLoading call
                        // made before the request.
                        hideLoading();
                    }
                });
    }

    private void initExtras() {

    }
}
