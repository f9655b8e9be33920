/*
 * Shows the result screen after a settlement. It reads a Mis.MisMainList and a pay-type label from
 * the launching extras, fills four text fields with the fee, recharge amount, type and time, and
 * sends the user to the home route when the submit button is tapped. initData fills misMainList
 * and payType and initView reads them, so values appear only when initData has run before
 * initView.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.Mis;
import cn.melreza.app.evoucher.util.AmountUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget
public class SettleSuccessActivity extends BaseActivity implements View.OnClickListener {


    TextView totalText, selfText, typeText, timeText;

    Mis.MisMainList misMainList;
    String payType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_settle_success);
        initActionBar();
        initDefaults();

    }

    private void initActionBar() {
        String title = getString(R.string.m_voucher_settle_title_account_result);
        ActionBarUtils.setup(this, getSupportActionBar(), "",
                R.mipmap.back2, title);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Both extras are read with a fallback argument: a new empty MisMainList and a fixed
        // pay-type label.
        misMainList = getExtra("MisMainList", true, new Mis.MisMainList());
        payType = getExtra("type", true, "支付宝支付");

    }

    @Override
    protected void initView() {
        super.initView();
        findView(R.id.btn_submit).setOnClickListener(this);


        totalText = (TextView) findView(R.id.tv_total);
        selfText = (TextView) findView(R.id.tv_self);
        typeText = (TextView) findView(R.id.tv_type);
        timeText = (TextView) findView(R.id.tv_time);

        // Guards against a null extra; when it is null, all four fields keep the text from the
        // layout.
        if (misMainList != null) {
            // Fee and recharge amount pass through AmountUtils.format before display, while the
            // pay type and time strings are shown as they are.
            totalText.setText(AmountUtils.format(misMainList.getFee()));
            selfText.setText(AmountUtils.format(misMainList.getRechargeAmount()));
            typeText.setText(payType);
            timeText.setText(misMainList.getRecipeTime());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit){
            // Passes FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP. On Android this makes
            // an activity already in the task close the screens above it and receive the intent,
            // instead of a new instance being created.
            Router.open((Context) this,"native://home/home",(ExtParams) null,Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (v.getId() ==R.id.actionbar_home_btn){
            SettleSuccessActivity.this.finish();
        }
    }

    private void initDefaults() {

    }

}
