/*
 * Shows one bound bank card passed in by the caller and lets the user unbind it. initData reads
 * the card from the "bankBean" route parameter, onContentReady fills the card-number and card-type
 * labels from it and wires the submit button, and a click on that button sends an unbind request
 * for the card's id. When the request succeeds, or fails with the message "data_null", the screen
 * returns RESULT_OK and closes, and BankListActivity reloads its cards on that result.
 */
package cn.melreza.app.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.request.UnbindBankCardRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/bank_detail", group = "bank_detail",host = "")
public class BankDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData from the "bankBean" route parameter; while it is null, onContentReady leaves
     * the three labels untouched.
     */
    BankBean bankBean;

    TextView cardNoText;
    TextView cardTypeText;
    TextView cardExpiryText;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_bank_detail);

        setupActionBar();
    }

    @Override
    protected void initView() {
        super.onContentReady();


    }

    @Override
    protected void initData() {
        super.initData();
        bankBean = getParamValue("bankBean",false,null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        cardNoText = findViewById(R.id.tv_cardno);
        cardTypeText = findViewById(R.id.tv_cardtype);
        cardExpiryText = findViewById(R.id.tv_card_ed);

        if (bankBean!=null){
            // Null getters are shown as empty text, so a card with no number or bank name never
            // displays the word "null".
            cardNoText.setText(bankBean.getBankNo()==null?"":bankBean.getBankNo());
            cardTypeText.setText(bankBean.getBankName()==null?"":bankBean.getBankName()+"");
            cardExpiryText.setText("");
        }


        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }


    private void setupActionBar() {


        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2, "");

    }


    @Override
    public void onClick(final View view) {

        // The action bar's home button closes the screen without setting a result, so the caller
        // does not reload.
        if (view.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (view.getId() == R.id.submit) {
            unbindCard();
        }
    }


    private void unbindCard() {

        // The loading indicator shown here is hidden in both callbacks below.
        showLoading();
        new UnbindBankCardRequest(bankBean.getBankCardId()).execute(this,new ApiCallback<Object>() {

            @Override
            public void onSuccess(JsonObject jsonObject, Object object) {
                hideLoading();
                HSAToastUtils.show("");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // An error whose message equals "data_null", ignoring case, is handled the same as
                // success, so the caller still receives RESULT_OK and refreshes. Any other error
                // only gets the base callback's handling, and the screen stays open.
                if("data_null".equalsIgnoreCase(e.getMessage())){
                    HSAToastUtils.show("");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }


}
