/*
 * Entry screen that forwards at once to home or to the launch guide, passes its launch Intent to
 * SchemeLauncher, and finishes without showing a delay.
 */
package cn.melreza.app.login.ui;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.scheme.SchemeLauncher;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.Router;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    private View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both window changes are applied before super.onCreate. Until the first-run guide has been
        // seen it opens in place of home; this page then finishes straight away.
        StatusBarUtils.setTransparent(this);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
        Router.open(this, SPHelper.getLaunchGuideFlag() ? "native://home/home" : "native://login/launchguide");
        // The scheme handler runs after the first route has been opened, with this activity as its
        // context.
        SchemeLauncher.getInstance().handleIntent(this, getIntent());
        finish();
    }

    /**
     * 延迟跳转首页
     */
    private void openHomeDelayed() {
        // Posts to splashView's message queue, so splashView must already have been assigned in
        // onContentReady; after 1000 ms it opens home and finishes this page.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Router.open(SplashActivity.this, "native://home/home");
                finish();
            }
        }, 1000);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_login_activity_splash);
    }


    @Override
    protected void onContentReady() {
        super.onContentReady();

        splashView = findView(R.id.m_login_splash_iv);
    }
}
