/*
 * Last step of binding a card: the user enters a phone number, requests an SMS code, types it and
 * submits. sendSmsCode asks the server to send the code and keeps the returned BankSms, whose
 * serial number bindCard must send along with the code, so bindCard refuses to run before that.
 * The bind request combines the card data from earlier screens (bank name and code, card type,
 * expiry and check code) with the phone, the SMS code and the serial. On success it stores the new
 * bank id, sets RESULT_OK and finishes, and the earlier screens pass that result back up.
 */
package cn.melreza.app.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.api.BankBindRequest;
import cn.melreza.app.pay.api.BankSmsRequest;
import cn.melreza.app.pay.bean.BankBin;
import cn.melreza.app.pay.bean.BankBindResult;
import cn.melreza.app.pay.bean.BankSms;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.IdentifyCodeView;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

/**
 * @Title: 添加银行卡
 */
@RouterTarget(name = "/bank_add_validate", group = "bank_add_validate", host = "添加银行卡短信验证码")
public class BankAddValidateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    TextView phoneText;
    TextView codeText;
    CheckBox protocolCheck;
    Button submitButton;
    IdentifyCodeView codeButton;
    String name;
    String idNo;
    String cardNo;
    String date;
    /**
     * The check code typed on the previous screen, not the SMS code, which is read from codeText.
     */
    String code;
    BankBin bankBin;
    /**
     * Null until an SMS request returns a serial number; each successful send replaces it, so
     * binding uses the latest serial.
     */
    BankSms bankSms;
    LinearLayout agentLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_bank_add_validate);
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
        name = getExtra("name", false, null);
        idNo = getExtra("idno", false, null);
        cardNo = getExtra("card", false, null);
        date = getExtra("date", false, null);
        code = getExtra("code", false, null);
        bankBin = getExtra("BankBin", false, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        phoneText = findViewById(R.id.tv_phone);
        codeText = findViewById(R.id.tv_code);
        protocolCheck = findViewById(R.id.cb_bind_protect);
        codeButton = findViewById(R.id.m_pay_code_btn);
        agentLayout = findViewById(R.id.bind_agent);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        codeButton.setEnabled(true);
        submitButton = findViewById(R.id.submit);
        phoneText.addTextChangedListener(this);
        codeText.addTextChangedListener(this);
        // Recomputes submit from the two text fields only and ignores isChecked; the agreement
        // itself is enforced in bindCard.
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(phoneText.getText()) || TextUtils.isEmpty(codeText.getText())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        submitButton.setOnClickListener(this);
        // INVISIBLE keeps the agreement row's space when no bind agent is given; with a null
        // bankBin the row keeps its layout visibility.
        if (bankBin != null) {
            if (StringUtil.isBlank(bankBin.getBindAgent())) {
                agentLayout.setVisibility(View.INVISIBLE);
            } else {
                agentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (v.getId() == R.id.submit) {
            bindCard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(phoneText.getText()) || TextUtils.isEmpty(codeText.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 发送短信
     */
    public void sendSmsCode() {
        // Only the length is tested, so any text of 11 or more characters passes.
        if(phoneText.getText().length() < 11) {
            HSAToastUtils.show("请输入11位数字的手机号");
            return;
        }
        codeText.requestFocus();
        // The countdown starts before the request, and both failure paths stop it so a retry is
        // possible without waiting.
        codeButton.startCountDown(60);
        new BankSmsRequest(cardNo, bankBin.getCardType(), idNo, "01", name, phoneText.getText().toString()).execute(this, new ApiCallback<BankSms>() {
            @Override
            public void onSuccess(JsonObject result, BankSms bankSms) {
                // A response with no serial number counts as a failed send, since bindCard needs
                // that serial.
                if(bankSms == null || StringUtil.isBlank(bankSms.getSerialNo())) {
                    codeButton.stopCountDown();
                    HSAToastUtils.show("短信发送失败");
                } else {
                    BankAddValidateActivity.this.bankSms = bankSms;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                codeButton.stopCountDown();
            }
        });
    }

    /**
     * 验证绑卡
     */
    public void bindCard() {
        // Checks run in the order phone, SMS sent, code length, agreement, and the first failure
        // shows its toast: e.g. an 11-digit phone with no SMS sent yet gets the send-code message.
        if(phoneText.getText().length() < 11) {
            HSAToastUtils.show("请输入11位数字的手机号");
            return;
        }
        if(bankSms == null) {
            HSAToastUtils.show("请先发送短信验证码");
            return;
        }
        if(codeText.getText().length() < 6) {
            HSAToastUtils.show("请输入6位数字的短信验证码");
            return;
        }
        // The agreement box is required only when the bank bin names a bind agent, matching the
        // row shown in onContentReady.
        if(!StringUtil.isBlank(bankBin.getBindAgent()) && !protocolCheck.isChecked()) {
            HSAToastUtils.show("请勾选用户绑卡协议");
            return;
        }
        showLoading();
        new BankBindRequest(bankBin.getBankName(), bankBin.getBankCode(), cardNo, bankBin.getCardType(), phoneText.getText().toString(), codeText.getText().toString(), bankSms.getSerialNo(), idNo, date, code).execute(this, new ApiCallback<BankBindResult>() {
            @Override
            public void onSuccess(JsonObject result, BankBindResult bankBindResult) {
                hideLoading();
                // The bank id is stored only when it is returned, but the bind is reported as
                // successful either way.
                if(bankBindResult != null && bankBindResult.getBankId() != null) {
                    SPHelper.setPayBankId(bankBindResult.getBankId());
                }
                HSAToastUtils.show("绑卡成功");
                // RESULT_OK reaches the caller under request code 101, and the caller then
                // finishes in turn.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // An error whose message is "data_null", ignoring case, is handled as a successful
                // bind; any other error only hides the loading indicator after the base callback
                // runs.
                if("data_null".equalsIgnoreCase(e.getMessage())) {
                    HSAToastUtils.show("绑卡成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
