package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(
        path = "/card_manager", // 路由路径(组件化跳转使用)

        name = "card_manager", // 路由名称(组件化跳转使用)

        desc = "医保账户"// 描述
)
public class CardManagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_card_manager);
        setupActionBar();
        registerStorageReceiver();
    }

    private void setupActionBar() {
        // The title is read from a string resource and placed in the title slot of the bar.
        String title = getString(R.string.m_voucher_title_card_manager);
        ActionBarUtils.setup(this,
                getSupportActionBar(),
                "",
                R.drawable.back2,
                title);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // All four entries share this activity as listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.m_voucher_card_change).setOnClickListener(this);
        findViewById(R.id.m_voucher_pwd_manager).setOnClickListener(this);
        findViewById(R.id.m_voucher_empower_manager).setOnClickListener(this);
        findViewById(R.id.m_voucher_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these four ids open a route; a click from any other view does nothing.
        if (v.getId() == R.id.m_voucher_card_change) {
            Router.open(this, "native://evoucher/card_change");
        } else if (v.getId() == R.id.m_voucher_pwd_manager) {
            Router.open(this, "native://evoucher/pwd_manager");
        } else if (v.getId() == R.id.m_voucher_empower_manager) {
            Router.open(this, "native://evoucher/empower_manager");
        } else if (v.getId() == R.id.m_voucher_help) {
            // The help entry opens the help list screen.
            Router.open(this, "native://evoucher/help_list");
        }
    }

    private void registerStorageReceiver() {

    }

}
