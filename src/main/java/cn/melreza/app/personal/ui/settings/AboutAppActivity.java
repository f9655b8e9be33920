/*
 * Shows the app version and three links on the About screen. initView sets the layout, and
 * onContentReady finds the version text and registers this activity as click listener on the three
 * link rows. onCreate then sets the action bar and writes the version line. Each link tap builds
 * an ExtParams holding a targetUrl and routes to the shared webview route with it.
 */
package cn.melreza.app.personal.ui.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * 关于app
 *
 */
@RouterTarget(name = "/about", group = "about",host = "关于")
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onContentReady and read by showVersion.
     */
    private AppCompatTextView versionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set first. showVersion writes to versionText, which
        // onContentReady must already have assigned.
        setupActionBar();
        showVersion();
    }

    private void showVersion(){
        // The test-build suffix is appended only when this value equals "fuwu"; otherwise the line
        // is the plain formatted version string.
        String envStr = "ggfw_ylz";
        if("fuwu".equals(envStr)){
            // m_personal_app_version_info is a format string whose argument is
            // AppConfig.VERSION_NAME; the suffix is concatenated after formatting.
            versionText.setText(getResources().getString(
                    R.string.m_personal_app_version_info,
                    AppConfig.VERSION_NAME) + "（测试版）");
        }else{
            versionText.setText(getResources().getString(
                    R.string.m_personal_app_version_info,
                    AppConfig.VERSION_NAME));
        }
    }

    private void setupActionBar() {
        // Uses back2 as the back icon and m_personal_about_app as the title.
        ActionBarUtils.initActionBar(this,
                getSupportActionBar(),
                "",
                R.drawable.back2,
                getResources().getString(R.string.m_personal_about_app));
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_about_app);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        versionText = (AppCompatTextView)findView(R.id.m_personal_home_app_version);
        findView(R.id.m_personal_about_app_open_area).setOnClickListener(this);
        findView(R.id.m_personal_about_app_user_protocol).setOnClickListener(this);
        findView(R.id.m_personal_about_app_secret_policy).setOnClickListener(this);


    }

    @Override
    protected void initData() {

        super.initData();
    }


    @Override
    public void onClick(View v) {
        // Views are matched by id; the three link branches differ only in the targetUrl they pass
        // to the same webview route.
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.m_personal_about_app_open_area) {
            // A fresh ExtParams per tap carries the page address under the key targetUrl.
            ExtParams extParams = new ExtParams();
            String targetUrl = "https://portal.example/front/#/common/service-area?app_disable_navbar=1";
            extParams.putString("targetUrl", targetUrl);
            Router.route(this, "native://webview/commonWeb", extParams);
        } else if (id == R.id.m_personal_about_app_user_protocol) {
            ExtParams extParams = new ExtParams();
            String targetUrl = "https://portal.example/front/#/common/agreement/user";
            extParams.putString("targetUrl", targetUrl);
            Router.route(this, "native://webview/commonWeb", extParams);

        } else if (id == R.id.m_personal_about_app_secret_policy) {
            ExtParams extParams = new ExtParams();
            String targetUrl = "https://portal.example/front/#/common/agreement/private";
            extParams.putString("targetUrl", targetUrl);
            Router.route(this, "native://webview/commonWeb", extParams);
        }
    }

}
