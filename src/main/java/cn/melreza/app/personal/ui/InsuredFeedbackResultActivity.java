/*
 * Shows the outcome page after a region report is sent. The back button closes just this page,
 * while the home button returns to the home screen.
 */
package cn.melreza.app.personal.ui;

import android.content.Intent;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "参保地反馈提交结果", match = "/insured_feedback_result", tag = "insured_feedback_result")
public class InsuredFeedbackResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.activity_insured_feedback_success);
        String title = "提交结果";
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, title);
        View view = bindView(R.id.actionbar_home_btn);
        view.setOnClickListener(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        View btnHome = bindView(R.id.btnHome);
        btnHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.btnHome) {
            goHome();
        }
    }

    private void goHome() {
        ExtParams extParams = new ExtParams();
        extParams.putInt("targetPage", 0);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing home instance and
        // hands it the new intent instead of creating another, so the feedback pages leave the
        // back stack. targetPage 0 is passed along in the extras.
        Router.route(this, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
