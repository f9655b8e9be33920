/*
 * Second step of binding a card: it shows the masked identity, the card number, and the bank plus
 * type name received from the first step, and collects an expiry and a check code. initData reads
 * the extras, and onContentReady uses them to fill the labels and set the first submit state. For
 * type "C", submit requires a 4-character expiry and a 3-character code. openValidateScreen then
 * forwards everything to the SMS screen with request code 101, and a successful result is passed
 * back up.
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
import cn.melreza.app.pay.bean.BankBin;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.MaskUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * @Title: 添加银行卡
 */
@RouterTarget(name = "/bank_add_next", group = "bank_add_next", host = "添加银行卡,步骤二")
public class BankAddNextActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
    TextView nameText;
    TextView idNoText;
    TextView cardNoText;
    TextView cardTypeText;
    TextView dateText;
    TextView codeText;
    String name;
    String idNo;
    String cardNo;
    Button submitButton;
    /**
     * Comes from the "BankBin" extra; onClick calls getCardType on it with no null check, so this
     * screen must be opened with that extra.
     */
    BankBin bankBin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_bank_add_next);
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }
    /**
     * Extras default to null when absent; onContentReady reads these fields, so they must be set
     * before it runs.
     */
    @Override
    protected void initData() {
        super.initData();
        name = getExtra("name", false, null);
        idNo = getExtra("idno", false, null);
        cardNo = getExtra("card", false, null);
        bankBin = getExtra("BankBin", false, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        nameText = findViewById(R.id.tv_name);
        idNoText = findViewById(R.id.tv_idno);
        cardNoText = findViewById(R.id.tv_cardno);
        submitButton = findViewById(R.id.submit);
        cardTypeText = findViewById(R.id.tv_cardtype);
        dateText = findViewById(R.id.tv_date);
        codeText = findViewById(R.id.tv_code);
        nameText.setText(MaskUtils.maskName(name));
        idNoText.setText(MaskUtils.maskIdNo(idNo));
        cardNoText.setText(cardNo == null ? "" : cardNo);
        dateText.addTextChangedListener(this);
        codeText.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        if(bankBin != null) {
            cardTypeText.setText(bankBin.getBankName() + bankBin.getCardTypeName());
            // For "C", submit starts disabled until afterTextChanged sees both fields filled. For
            // "D" it starts enabled because no expiry or code is needed, though typing into and
            // then clearing either field disables it again. Other types keep the layout's state.
            if("C".equalsIgnoreCase(bankBin.getCardType())) {
                submitButton.setEnabled(false);
            } else if("D".equalsIgnoreCase(bankBin.getCardType())) {
                submitButton.setEnabled(true);
            }
        }
    }

    private void openValidateScreen() {
        ExtParams params = new ExtParams();
        params.putString("name", name);
        params.putString("idno", idNo);
        // The card number is read back from its label, which shows the received card extra or an
        // empty string.
        params.putString("card", cardNoText.getText().toString());
        // Expiry and code are forwarded as typed, so on the "D" path they are usually empty
        // strings.
        params.putString("date", dateText.getText().toString());
        params.putString("code", codeText.getText().toString());
        params.putSerializable("BankBin", bankBin);
        Router.routeForResult(BankAddNextActivity.this, "native://pay/bank_add_validate", params, 101);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if(v.getId() == R.id.submit) {
            // Expiry is checked first: e.g. expiry "1225" with code "12" passes the first test and
            // fails with the 3-digit message; only exact lengths 4 and 3 pass.
            if("C".equalsIgnoreCase(bankBin.getCardType())) {
                if(dateText.getText().length() == 4) {
                    if(codeText.getText().length() == 3) {
                        openValidateScreen();
                    } else {
                        HSAToastUtils.show("请输入3位校验码");
                    }
                } else {
                    HSAToastUtils.show("请输入4位有效期");
                }
            } else {
                // Cards other than "C" skip the expiry and code checks.
                openValidateScreen();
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
        if(TextUtils.isEmpty(dateText.getText()) || TextUtils.isEmpty(codeText.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a successful bind to the first step, which then finishes as well.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
