/*
 * Checkout screen for a settlement order. It shows the amounts, lets the user pick a bound bank
 * card and runs the payment. The order comes from route parameters or is fetched by payOrderId,
 * and the cards are loaded on start, preferring the card id saved through SPHelper and falling
 * back to the first card. On submit, an own-pay amount of zero or less is settled directly, an
 * amount up to 500 goes through a password dialog and server check, and a larger amount launches
 * face authentication, whose outcome onResume reads from the shared static FaceAuthState.result.
 * Both checked paths then call prePay and submitPayment, and every successful path routes to the
 * settle-success screen, sets RESULT_OK and finishes.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.bean.BankBeanPro;
import cn.melreza.app.pay.bean.BankPayResult;
import cn.melreza.app.pay.bean.BankSrc;
import cn.melreza.app.pay.bean.PrePayPro;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.pay.bean.SettleOrderDetailPro;
import cn.melreza.app.pay.bean.SettleResultPro;
import cn.melreza.app.pay.dialog.BankSelectDialog;
import cn.melreza.app.pay.dialog.NoBankDialog;
import cn.melreza.app.pay.dialog.PasswordDialog;
import cn.melreza.app.pay.manager.BankSrcManager;
import cn.melreza.app.pay.request.BankListRequest;
import cn.melreza.app.pay.request.BankPayRequest;
import cn.melreza.app.pay.request.SettleDetailRequest;
import cn.melreza.app.pay.request.PrePayRequest;
import request.PasswordCheckRequest;
import cn.melreza.app.pay.request.SettleRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.retrofit.testTemp.FaceAuthState;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.xinge.PushManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RouterTarget(name = "/cashier",group = "cashier",host = "")
public class CashierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message code payHandler acts on; handleMessage ignores any other what value.
     */
    public static final int MSG_PAY_RESULT = 101;

    Button settleButton;
    TextView totalAmountText;
    TextView payAmount1Text;
    TextView payAmount2Text;
    TextView ybAccountAmountText;
    TextView ybFuncAmountText;
    TextView ynAmountText;
    TextView hospitalText;
    TextView selectedBankText;
    /**
     * Order id used by the detail, settle and pre-pay requests. initData overwrites it with the
     * order detail's own id whenever a detail object is passed in.
     */
    String payOrderId;
    /**
     * Sent as "type" to the success screen, only from the payHandler success path.
     */
    String payType = "";
    SettleOrderDetailPro orderDetail;
    /**
     * Card charged by submitPayment. It is set by the picker, restored from the saved id, or
     * defaulted to the first card in loadBankCards.
     */
    BankBean selectedBank;

    /**
     * 密码对话框
     */
    PasswordDialog passwordDialog;
    NoBankDialog noBankDialog;
    BankSelectDialog bankSelectDialog;


    /**
     * Cards from the latest BankListRequest. The list is cleared and refilled in place, and both
     * the picker and the submit checks read it.
     */
    List<BankBean> bankCards = new ArrayList<>();

    /**
     * A Handler built without a Looper binds to the thread that creates it. Here that is the
     * thread initializing the activity's fields, so handleMessage runs there. It expects msg.obj
     * to be a Map of strings with a "resultStatus" key.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Object payResult = msg.obj;
            int what = msg.what;
            if (what == MSG_PAY_RESULT) {
                // Anything other than a Map, null included, gets only a toast.
                if (payResult != null && payResult instanceof Map){
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultMap = (Map<String, String>) payResult;
                    String resultStatus = resultMap.get("resultStatus");
                    if (resultStatus != null) {
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {

                            // The success screen receives the order detail and payType, and this
                            // screen finishes with RESULT_OK.
                            ExtParams params = new ExtParams();
                            params.putSerializable("PayOrderDetailPro", orderDetail);
                            params.putString("type", payType);
                            Router.route(CashierActivity.this, "native://pay/settle_success", params);
                            setResult(RESULT_OK);
                            finish();

                        } else if (resultStatus.equals("8000")) {
                            // This status only shows a toast. The screen stays open and no result
                            // is set.
                            HSAToastUtils.show("\u652f\u4ed8\u6b63\u5728\u5904\u7406\u4e2d");
                        } else if (resultStatus.equals("4000")) {
                            // String concatenation turns a missing "memo" entry into the text
                            // "null" in the toast.
                            String memo = "" + resultMap.get("memo");
                            HSAToastUtils.show(memo);

                        } else if (resultStatus.equals("6001")) {

                            String memo = resultMap.get("memo");
                            // For this status, a missing or empty memo shows an empty toast
                            // instead.
                            HSAToastUtils.show(StringUtils.isEmpty(memo)?"":resultMap.get("memo"));

                        } else if (resultStatus.equals("6002")) {

                            HSAToastUtils.show("");

                        } else if (resultStatus.equals("6004")) {

                            HSAToastUtils.show("");

                        } else {

                            HSAToastUtils.show("");

                        }
                    } else {
                        HSAToastUtils.show("\u6ca1\u6709\u83b7\u53d6\u5230\u8fd4\u56de\u7ed3\u679c");
                    }
                }else {
                    HSAToastUtils.show("");
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
        setContentView(R.layout.m_pay_activity_cashier);
        setupActionBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // FaceAuthState.result is static state shared with the face-auth screen. A value of -1
        // shows a failure toast, and 1 continues the payment with prePay.
        if (FaceAuthState.result == -1) {
            HSAToastUtils.show("\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25");
        } else if (FaceAuthState.result == 1) {
            //人脸验证成功，走支付
            prePay();
        }
        // Resetting it means a later resume, for example after the password dialog or the picker,
        // does not repeat the toast or start a second payment.
        FaceAuthState.result = 0;
    }

    private void setupActionBar() {

        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.picture_back_white, "",R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();


    }

    @Override
    protected void initData() {
        super.initData();
        // If both parameters are present, the full detail wins over the bare id.
        orderDetail = getParamValue("PayOrderDetailPro",false,null);
        payOrderId = getParamValue("payOrderId",false,null);
        if(orderDetail!=null){
            payOrderId = orderDetail.getPayOrdId();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushManager.onActivityStopped(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        settleButton = findViewById(R.id.m_voucher_settle_submit);
        settleButton.setOnClickListener(this);

        selectedBankText = findViewById(R.id.bank_add);
        selectedBankText.setOnClickListener(this);

        payAmount1Text = (TextView) findView(R.id.tv_pay_amount_1);
        payAmount2Text = (TextView) findView(R.id.tv_pay_amount_2);
        totalAmountText = (TextView) findView(R.id.tv_total_amount);
        ybAccountAmountText = (TextView) findView(R.id.tv_yb_account_amount);
        ybFuncAmountText = (TextView) findView(R.id.tv_yb_func_amount);
        ynAmountText = (TextView) findView(R.id.tv_yn_amount);
        hospitalText = (TextView) findView(R.id.m_voucher_hospital);


        // When the detail arrived as a parameter, the amounts are filled here. showOrderDetail
        // below writes the same values again and also enables the submit button.
        if(orderDetail != null){
            payAmount1Text.setText(AmountUtils.format(orderDetail.getOwnpayAmt()+""));
            payAmount2Text.setText(AmountUtils.format(orderDetail.getOwnpayAmt()+""));
            totalAmountText.setText(AmountUtils.format(orderDetail.getFeeSumamt()+""));
            ybAccountAmountText.setText(AmountUtils.format(orderDetail.getPsnAcctPay()+""));
            ybFuncAmountText.setText(AmountUtils.format(orderDetail.getFundPay()+""));
            hospitalText.setText(orderDetail.getOrgName()+"");
        }
        // Without a detail, it is fetched by id, but only when the id is not blank. If both are
        // missing, a tap on submit only shows a toast.
        if(orderDetail==null){
            if(!org.jsoup.helper.StringUtil.isBlank(payOrderId)){
                loadOrderDetail();
            }
        }
        // Does nothing while orderDetail is still null. loadOrderDetail's callback calls it again
        // when the request returns.
        showOrderDetail();
        // false keeps any current selection. The saved id, or else the first card, picks one if
        // none is set.
        loadBankCards(false);
    }

    public void loadOrderDetail() {
        // The blank check is repeated so that any caller of this public method also skips blank
        // ids.
        if(!org.jsoup.helper.StringUtil.isBlank(payOrderId)){
            new SettleDetailRequest(payOrderId).execute(this,new ApiCallback<SettleOrderDetailPro>() {
                @Override
                public void onSuccess(JsonObject jsonObject, SettleOrderDetailPro settleOrderDetailPro) {
                    // The fetched detail replaces whatever was held, and a null response leaves
                    // the screen unfilled.
                    orderDetail = settleOrderDetailPro;
                    showOrderDetail();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void showOrderDetail() {
        if (orderDetail != null) {
            settleButton.setText("");
            // Enables the button, which settleZeroAmount disables while a settle request is
            // running.
            settleButton.setEnabled(true);
            payAmount1Text.setText(AmountUtils.format(orderDetail.getOwnpayAmt()+""));
            payAmount2Text.setText(AmountUtils.format(orderDetail.getOwnpayAmt()+""));
            totalAmountText.setText(AmountUtils.format(orderDetail.getFeeSumamt()+""));
            ybAccountAmountText.setText(AmountUtils.format(orderDetail.getPsnAcctPay()+""));
            ybFuncAmountText.setText(AmountUtils.format(orderDetail.getFundPay()+""));
            hospitalText.setText(orderDetail.getOrgName()+"");
        }
    }


    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.m_voucher_settle_submit) {
            // 去结算

            if (orderDetail != null) {
                if (selectedBank != null) {
                    startPayment();
                } else if (bankCards != null && bankCards.size() > 0) {
                    HSAToastUtils.show("\u8bf7\u9009\u62e9\u652f\u4ed8\u7684\u94f6\u884c\u5361");
                } else {
                    showNoBankDialog();
                }
            } else {
                HSAToastUtils.show("\u672a\u67e5\u8be2\u5230\u8ba2\u5355\u660e\u7ec6");
            }
        } else if (view.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (view.getId() == R.id.bank_add) {
            // With cards loaded, this opens the picker. Otherwise it routes to add a card with
            // request 102, whose return reloads the cards with reselect set.
            if (bankCards.size() > 0) {
                showBankPicker();
                }else {
                    //跳转到绑卡
                    Router.routeForResult(this, "native://pay/bank_add", 102);
                }

            }

    }

    private void startPayment() {

        // The own-pay amount picks the check. For example, 0 settles directly, 120.5 and exactly
        // 500 use the password, and 800 uses face authentication.
        if (orderDetail.getOwnpayAmt() <= 0.0) {
            //自费金额为0，直接调结算接口
            settleZeroAmount();
        } else {
            if (orderDetail.getOwnpayAmt() <= 500) {

                showPasswordDialog();
            } else {
                // Face authentication gets the current user's name and certificate number from the
                // PersonalModule user service, disables the real-name fallback and uses scene 1.
                // Its outcome returns through FaceAuthState.result in onResume.
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                ExtParams params = new ExtParams();
                params.putString("extra_real_name", userService.getUserInfo().personalInfo.name);
                params.putString("extra_card_no", userService.getUserInfo().personalInfo.certNo);
                params.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
                params.putInt("extra_auth_sence", 1);
                Router.route(this, "native://personal/faceauth", params);
            }
        }
    }

    private void settleZeroAmount() {
        settleButton.setText("");
        // The button stays disabled while the settle request runs, to block a second submit. Only
        // the error path enables it again, because success finishes the screen.
        settleButton.setEnabled(false);
        new SettleRequest(payOrderId).execute(this,new ApiCallback<SettleResultPro>() {
            @Override
            public void onSuccess(JsonObject jsonObject, SettleResultPro settleResultPro) {
                ExtParams params = new ExtParams();
                params.putSerializable("PayOrderDetailPro", orderDetail);
                // The settlement serial comes from the settle response here, rather than from a
                // pre-pay result.
                params.putString("SetlSn", settleResultPro.getSetlSn());
                Router.route(CashierActivity.this, "native://pay/settle_success", params);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                settleButton.setEnabled(true);
            }
        });
    }


    public void verifyPassword(String password) {
        // The password is encrypted with EncryptUtils before sending. Only the flag "1" continues
        // to prePay, and any other flag just shows a toast.
        new PasswordCheckRequest(EncryptUtils.encrypt(password)).execute(this,new ApiCallback<PwdCheckResult>() {
            @Override
            public void onSuccess(JsonObject jsonObject, PwdCheckResult pwdCheckResult) {
                if ("1".equals(pwdCheckResult.getFlag())) {
                    prePay();
                } else {
                    HSAToastUtils.show("");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void prePay() {
        // The loading indicator is hidden on a null result, on error, or in submitPayment's
        // callbacks once that request returns.
        showLoading();
        new PrePayRequest(payOrderId).execute(this,new ApiCallback<PrePayPro>() {
            @Override
            public void onSuccess(JsonObject jsonObject, PrePayPro prePayPro) {
                if (prePayPro != null) {
                    submitPayment(prePayPro);
                } else {
                    hideLoading();
                    HSAToastUtils.show("");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    private void submitPayment(PrePayPro prePayPro) {
        // The bank pay request carries the selected card's id and number, the order's hsecfc
        // value, a fresh 32-character random string and the own-pay serial from pre-pay.
        new BankPayRequest(selectedBank.getBankCardId(), selectedBank.getBankNo(), orderDetail.getHsecfc(), getRandomString(32), prePayPro.getOwnpaySn()).execute(this, new ApiCallback<BankPayResult>() {

            @Override
            public void onSuccess(JsonObject jsonObject, BankPayResult bankPayResult) {
                hideLoading();
                ExtParams params = new ExtParams();
                params.putSerializable("PayOrderDetailPro", orderDetail);
                // The settlement serial comes from the pre-pay result, not from the bank pay
                // response.
                params.putString("SetlSn", prePayPro.getSetlSn());
                Router.route(CashierActivity.this, "native://pay/settle_success", params);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    private void showPasswordDialog() {
        // A new dialog is built on each submit, and its listener forwards the entered password to
        // verifyPassword.
        passwordDialog = new PasswordDialog(this, true);
        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {

            @Override
            public void onPasswordEntered(String password) {
                verifyPassword(password);
            }
        });
        passwordDialog.show();
    }

    private void showNoBankDialog() {
        // One NoBankDialog is created and reused. The isShowing check stops a second copy when
        // both loadBankCards and onClick ask for it.
        if (noBankDialog == null) {
            noBankDialog = new NoBankDialog(this, true);
        }
        if (!noBankDialog.isShowing()) {
            noBankDialog.show();
        }
    }


    private void showBankPicker() {
        // The picker receives the current bankCards list. The chosen card id is saved through
        // SPHelper so later loads select it again.
        bankSelectDialog = new BankSelectDialog(this, true);
        bankSelectDialog.setBankCards(bankCards);
        bankSelectDialog.setOnBankSelectListener(new BankSelectDialog.OnBankSelectListener() {
            @Override
            public void onBankSelected(BankBean bankBean) {

                selectedBank = bankBean;
                if (selectedBank != null) {
                    SPHelper.setPayBankId(selectedBank.getBankCardId());
                }
                refreshSelectedBank();
            }
        });
        bankSelectDialog.show();
    }

    /**
     * Reloads the cards and settles which one is selected. reselect is true after returning from
     * the add-card screen. In that case the current card is looked up again by id in the fresh
     * list, or dropped if it is gone, and the saved id is then applied over it.
     */
    public void loadBankCards(final boolean reselect) {
        showLoading();
        new BankListRequest().execute(this,new ApiCallback<BankBeanPro>() {

            @Override
            public void onSuccess(JsonObject jsonObject, BankBeanPro bankBeanPro) {
                hideLoading();
                bankCards.clear();
                if (bankBeanPro != null && bankBeanPro.getRecords() != null) {
                    bankCards.addAll(bankBeanPro.getRecords());
                }

                // An empty result opens the no-card dialog, and selectedBank keeps whatever it
                // held before.
                if (bankCards.size() <= 0) {
                    showNoBankDialog();
                }

                if (reselect) {
                    if (selectedBank != null && selectedBank.getBankCardId() != null) {
                        String selectedBankId = selectedBank.getBankCardId();
                        selectedBank = null;
                        // 重新查询支付方式
                        for (BankBean b : bankCards) {
                            if (selectedBankId.equals(b.getBankCardId())) {
                                selectedBank = b;
                            }
                        }
                    }
                }
                // The saved id applies only when nothing is selected or reselect is set.
                // refreshSelectedBank runs even when no card matches it.
                String cacheSelectedBankId = SPHelper.getPayBankId();
                if (!org.jsoup.helper.StringUtil.isBlank(cacheSelectedBankId)) {
                    if (selectedBank == null || reselect) {
                        for (BankBean b : bankCards) {
                            if (cacheSelectedBankId.equals(b.getBankCardId())) {
                                selectedBank = b;
                                break;
                            }
                        }
                        refreshSelectedBank();
                    }
                }
                //查询完毕，未选中银行卡，默认找第一张银行卡
                if (selectedBank == null && bankCards.size() > 0) {
                    selectedBank = bankCards.get(0);
                    SPHelper.setPayBankId(selectedBank.getBankCardId());
                    refreshSelectedBank();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // A "data_null" error is treated as having no cards and opens the no-card dialog.
                // Other errors only get the base callback's handling.
                if("data_null".equalsIgnoreCase(e.getMessage())){
                    showNoBankDialog();
                }
            }
        });
    }

    /**
     * Shows the selection as the bank name, then the card type text and the last four digits of
     * the number in parentheses. For example, the number 6222021234567890 adds 7890, and a number
     * of four digits or fewer is added whole.
     */
    private void refreshSelectedBank() {
        if (selectedBank != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(selectedBank.getBankName());
            sb.append("(");
            if ("".equalsIgnoreCase(selectedBank.getCardType())) {
                sb.append("");
            } else if ("".equalsIgnoreCase(selectedBank.getCardType())) {
                sb.append("");
            } else if ("".equalsIgnoreCase(selectedBank.getCardType())) {
                sb.append("");
            }
            if (selectedBank.getBankNo() != null) {
                if (selectedBank.getBankNo().length() > 4) {
                    sb.append(selectedBank.getBankNo().substring(
                            selectedBank.getBankNo().length() - 4,
                            selectedBank.getBankNo().length()));
                } else {
                    sb.append(selectedBank.getBankNo());
                }
            }
            sb.append(")");
            selectedBankText.setText(sb.toString());
            selectedBankText.setTextColor(getResources().getColor(R.color.color_303133));
            selectedBankText
                    .setBackgroundResource(R.drawable.m_pay_shape_white_stroken_gray_radius_5);
            // The bank's icon is looked up by bank code, with a default bank logo when the manager
            // has no entry for it.
            BankSrc bankSrc = BankSrcManager.getInstance().getBankSrc(selectedBank.getBankCode());
            if (bankSrc != null) {
                selectedBankText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        bankSrc.getBankIcon(), 0, 0, 0);
            } else {
                selectedBankText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.m_base_logo_bank_default, 0, 0, 0);
            }
        } else {
            // With no card selected, the label switches to grey placeholder styling with the
            // add-card icon.
            selectedBankText.setText("");
            selectedBankText.setTextColor(getResources()
                    .getColor(R.color.color_909399));
            selectedBankText
                    .setBackgroundResource(R.drawable.m_pay_shape_gray_stroken_gray_radius_5);
            selectedBankText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.m_pay_bank_add, 0, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-card request reloads, and it ignores resultCode, so a cancelled add also
        // refreshes the list and the selection.
        if (requestCode == 102) {
            loadBankCards(true);
        }
    }

    /**
     * Each of the length characters is drawn uniformly from 36 lowercase letters and digits using
     * SecureRandom. For length 32 that gives 36^32 possible strings, and a length of 0 returns an
     * empty string.
     */
    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(number));
        }
        return sb.toString();
    }
}
