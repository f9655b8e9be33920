/*
 * First step of binding a bank card: it shows the signed-in user's masked name and ID number,
 * takes a card number and asks the server which bank and card type it belongs to. onContentReady
 * wires the views and fills the identity labels from UserService. Typing enables submit, and
 * onClick checks the length and calls queryBankBin, whose callback picks the next screen by card
 * type. Both next screens open with request code 101, and onActivityResult passes a success on and
 * closes this screen, so a finished bind unwinds the whole chain.
 */
package cn.melreza.app.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.api.BankBinQuery;
import cn.melreza.app.pay.bean.BankBin;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.MaskUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

/**
 * @Title: 添加银行卡
 */
@RouterTarget(name = "/bank_add", group = "bank_add", host = "添加银行卡")
public class BankAddActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
    TextView nameText;
    TextView idNoText;
    TextView cardNoText;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_bank_add);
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
    }

    /**
     * Binds the views and listeners, then fills the identity labels; if the user service, the user
     * info or its personalInfo is missing, the labels keep their layout text.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        nameText = findViewById(R.id.tv_name);
        idNoText = findViewById(R.id.tv_idno);
        cardNoText = findViewById(R.id.tv_cardno);
        submitButton = findViewById(R.id.submit);
        cardNoText.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        if(userService != null && userService.getUserInfo() != null && userService.getUserInfo().personalInfo != null) {
            nameText.setText(MaskUtils.maskName(userService.getUserInfo().personalInfo.name));
            idNoText.setText(MaskUtils.maskIdNo(userService.getUserInfo().personalInfo.certNo));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if(v.getId() == R.id.submit) {
            // Needs more than 6 characters: e.g. "123456" (6) gets the toast and "1234567" (7)
            // starts the lookup; the digits themselves are not checked here.
            if(cardNoText.getText().length() > 6) {
                queryBankBin();
            } else {
                HSAToastUtils.show("请输入正确的银行卡号");
            }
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
        // Enables submit for any non-empty input; the length rule applies only on click, so a
        // 3-character entry enables the button but is rejected with a toast.
        if(TextUtils.isEmpty(cardNoText.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 查询银行卡信息，按卡类型进入下一步
     */
    public void queryBankBin() {
        // Both callbacks call hideLoading first, so the indicator clears on success and on error.
        showLoading();
        new BankBinQuery(cardNoText.getText().toString()).execute(this, new ApiCallback<BankBin>() {
            @Override
            public void onSuccess(JsonObject result, BankBin bankBin) {
                hideLoading();
                // A null result counts as an unsupported card and shows the same message as a
                // failed lookup.
                if(bankBin == null) {
                    HSAToastUtils.show("暂不支持该类型银行卡，请检查是否输入错误");
                    return;
                }
                // The unmasked name and ID are read again from UserService because the labels hold
                // only masked text; if the user info is unavailable, both stay null and are
                // forwarded as null.
                UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
                String name = null;
                String idNo = null;
                if(userService != null && userService.getUserInfo() != null && userService.getUserInfo().personalInfo != null) {
                    name = userService.getUserInfo().personalInfo.name;
                    idNo = userService.getUserInfo().personalInfo.certNo;
                }
                // Matched ignoring case: type "C" goes to the step-two screen that collects expiry
                // and check code, while "D" goes straight to SMS validation; both carry the same
                // extras.
                if("C".equalsIgnoreCase(bankBin.getCardType())) {
                    ExtParams params = new ExtParams();
                    params.putString("name", name);
                    params.putString("idno", idNo);
                    params.putString("card", cardNoText.getText().toString());
                    params.putSerializable("BankBin", bankBin);
                    Router.routeForResult(BankAddActivity.this, "native://pay/bank_add_next", params, 101);
                } else if("D".equalsIgnoreCase(bankBin.getCardType())) {
                    ExtParams params = new ExtParams();
                    params.putString("name", name);
                    params.putString("idno", idNo);
                    params.putString("card", cardNoText.getText().toString());
                    params.putSerializable("BankBin", bankBin);
                    Router.routeForResult(BankAddActivity.this, "native://pay/bank_add_validate", params, 101);
                } else if(!StringUtil.isBlank(bankBin.getCardTypeName())){
                    HSAToastUtils.show("暂不支持绑定" + bankBin.getCardTypeName());
                } else {
                    HSAToastUtils.show("暂不支持该类型银行卡，请检查是否输入错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // Every lookup failure, network errors included, shows the same unsupported-card
                // text.
                HSAToastUtils.show("暂不支持该类型银行卡，请检查是否输入错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK closes this screen; a cancelled child leaves the user
        // here to try another card number.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
