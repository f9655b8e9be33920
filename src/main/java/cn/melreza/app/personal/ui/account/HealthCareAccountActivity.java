/*
 * Shows the health care account page, a static layout under an action bar with a back icon and the
 * account title. Its only handled interaction is the action-bar home button, which finishes the
 * activity. The content and data hooks only call their base versions.
 */
package cn.melreza.app.personal.ui.account;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(name = "/healthcareaccount", group = "healthcareaccount", host = "")
public class HealthCareAccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_health_care_account);
        setupActionBar();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

    }

    @Override
    protected void initData() {
        super.initData();
    }


    // Sets up the action bar with the back icon and title
    private void setupActionBar() {
        // The drawable and title come from resources. Both trailing slots are null, so no
        // right-side action is configured.
        ActionBarUtils.wrapCustomActionBarAll(this,
                getSupportActionBar(),
                "",
                getDrawable(R.drawable.back2), getString(R.string.m_personal_health_care_account),
                null,
                null);
    }

    @Override
    public void onClick(View v) {
        // Any click from another view is ignored. Only the home button id closes the screen.
        if (v.getId() == R.id.actionbar_home_btn) {// 返回按钮
            this.finish();
        }
    }


}
