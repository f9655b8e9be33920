/*
 * Screen that tells the user which insured region a new bank card will be bound to, then hands off
 * to the bank-add route. The region code and name arrive as router params, the code is forwarded
 * to the add screen, and a successful result from that screen is passed back to this screen's
 * caller before it closes.
 */
package cn.melreza.app.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(path = "/bank_add_tip",
        name = "bank_add_tip",
        desc = "添加银行卡提示")
public class AddBankTipActivity extends BaseActivity {

    TextView tipText;
    TextView addButton;
    ImageView tipIcon;

    private String orgName;

    private String orgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_pay_activity_add_bank_tip);
        initToolbar();
    }

    private void initToolbar() {
        ActionBarUtils.setup(this, getSupportActionBar(),
                "", R.drawable.back2, "");
    }

    @Override
    protected void initContent() {
        super.initView();
    }

    @Override
    protected void initParams() {
        super.initParams();
        orgCode = getParam("orgCode", false, null);
        orgName = getParam("orgName", false, null);

    }

    @Override
    protected void initView() {
        super.initView();

        tipText = findViewById(R.id.tv_insure);
        addButton = findViewById(R.id.bank_add);
        tipIcon = findViewById(R.id.iv_insure_tip);

        // orgName is filled in initParams, so that must run before initView; if the param was
        // absent, Java string concatenation prints the text "null" here.
        tipText.setText("当前银行卡绑定的参保地为【" + orgName + "");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtParams params = new ExtParams();
                params.putString("orgCode", orgCode);
                // Request code 102 is the one onActivityResult checks, so changing it here needs
                // the same change there.
                Router.open(AddBankTipActivity.this, "native://pay/bank_add", params, 102);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out of the add screen with RESULT_CANCELED,
        // leaves this tip screen open.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
