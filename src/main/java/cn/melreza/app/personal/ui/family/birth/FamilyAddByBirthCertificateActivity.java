/*
 * Hosts the three-step flow for binding a newborn by birth certificate: query, review of the
 * result, and a final step held by the face-scan fragment. All three fragments live in one
 * container and are switched by show and hide. Each fragment reports through the callback methods,
 * which map events to steps: a query result goes to step 1, retry and add-continue go back to step
 * 0, and bind success goes to step 2. Each show method sets the title before switching. The
 * activity also forwards activity results to the result fragment, which waits for the password
 * check it started.
 */
package cn.melreza.app.personal.ui.family.birth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.melreza.app.bean.QueryBirthInfoBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.widget.dialog.AddFamilyInstructionsDialog;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.lxj.xpopup.XPopup;

@RouterTarget(match = "/family_add_by_birth", tag = "family_add_by_birth", desc = "出生医学证明绑定家庭亲情账号")
public class FamilyAddByBirthCertificateActivity extends BaseActivity implements ToggleCallback, View.OnClickListener {
    /**
     * Bound in injectViews. The show methods write to it, so they must not run before binding.
     */
    public TextView titleView;
    public FamilyQueryStepFragment queryStepFragment;
    public FamilyQueryResultStepFragment resultStepFragment;
    public FamilyScanFaceStepFragment scanFaceStepFragment;

    /**
     * Content is drawn behind a translucent status bar, so a spacer image is sized to the bar
     * height to push the layout below it.
     */
    private void initStatusBar(){
        StatusBarUtils.setTranslucentForImageView(this,false);

        ActionBarUtils.hideActionBar(this);
        int statusHeight=StatusBarUtils.getStatusBarHeight(this);
        ImageView iv_sata_bar=findViewById(R.id.iv_statebar);
        ViewGroup.LayoutParams layoutParams= iv_sata_bar.getLayoutParams();
        layoutParams.height=statusHeight;
        iv_sata_bar.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_family_add_by_birth);
        configActionBar();

        initStatusBar();
    }

    private void showInstructionsDialog() {
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new AddFamilyInstructionsDialog(this))
                .show();
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    private void configActionBar(){
        ActionBarUtils.hideActionBar(this);
    }

    /**
     * Step numbers are 0 query, 1 result confirm and 2 final. Each case shows one fragment, hides
     * the other two and clears the hidden ones, so returning to a step later starts from blank
     * views. An unknown number commits an empty transaction.
     */
    private void showStep(@ToggleCallback.StepType int stepType){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (stepType){
            // query step
            case 0:{
                transaction.show(queryStepFragment);
                transaction.hide(resultStepFragment);
                transaction.hide(scanFaceStepFragment);
                resultStepFragment.clearView();
                scanFaceStepFragment.clearView();
            }break;

            // confirm step
            case 1:{
                transaction.hide(queryStepFragment);
                transaction.show(resultStepFragment);
                transaction.hide(scanFaceStepFragment);
                queryStepFragment.clearView();
                scanFaceStepFragment.clearView();
            }break;

            // scan face step
            case 2:{
                transaction.hide(queryStepFragment);
                transaction.hide(resultStepFragment);
                transaction.show(scanFaceStepFragment);
                queryStepFragment.clearView();
                resultStepFragment.clearView();
            }break;

            default:break;
        }
        // Permits committing after the state has been saved, for example when a callback arrives
        // while the activity is in the background; the switch may then be lost on restoration.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onQueryResult(boolean isSuccess, QueryBirthInfoBean queryBirthInfoBean) {
        showResultStep(isSuccess,queryBirthInfoBean);
    }

    @Override
    public void onRetry() {
        showQueryStep();
    }

    @Override
    public void onBindSuccess() {
        showSuccessStep();
    }

    @Override
    public void onAddContinue() {
        showQueryStep();
    }

    public final void showSuccessStep(){
        // Reports success to whoever started this activity for a result, even if the user then
        // backs out.
        setResult(RESULT_OK);
        titleView.setText("");
        showStep(2);
    }

    public final void showQueryStep(){
        titleView.setText("出生医学证明查询");
        showStep(0);
    }

    public final void showResultStep(boolean isSuccess,QueryBirthInfoBean queryBirthInfoBean){
        titleView.setText("出生医学证明确认");
        // The fragment is filled after the switch. Since showStep(1) clears only the other two
        // fragments, the data written here is not wiped.
        showStep(1);
        resultStepFragment.refreshView(isSuccess,queryBirthInfoBean);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        // pageFlag defaults to empty and is used only to create the face step fragment.
        String pageFlag = bindExtra("pageFlag", true, "");
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = bindView(R.id.tv_title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are looked up by tag before being created, so after recreation the restored
        // instances are reused rather than added twice to flContent. The tag passed to add must
        // equal the one searched for. The callback is set on every pass because a restored
        // instance has its plain field reset to null.
        queryStepFragment = (FamilyQueryStepFragment) getSupportFragmentManager().findFragmentByTag("FamilyQueryStepFragment");
        if (queryStepFragment == null) {
            queryStepFragment = new FamilyQueryStepFragment();
            transaction.add(R.id.flContent,queryStepFragment,"FamilyQueryStepFragment");
        }
        queryStepFragment.setToggleCallback(this);
        resultStepFragment = (FamilyQueryResultStepFragment) getSupportFragmentManager().findFragmentByTag("FamilyQueryResultStepFr");
        if (resultStepFragment == null) {
            resultStepFragment = new FamilyQueryResultStepFragment();
            transaction.add(R.id.flContent,resultStepFragment,"FamilyQueryResultStepFr");
        }
        resultStepFragment.setToggleCallback(this);
        scanFaceStepFragment = (FamilyScanFaceStepFragment) getSupportFragmentManager().findFragmentByTag("FamilyScanFaceStepFragm");
        if (scanFaceStepFragment == null) {
            scanFaceStepFragment = FamilyScanFaceStepFragment.newInstance(pageFlag);
            transaction.add(R.id.flContent,scanFaceStepFragment,"FamilyScanFaceStepFragm");
        }
        scanFaceStepFragment.setToggleCallback(this);

        // This commit is queued before the one made by showQueryStep, so the adds run first and
        // the later show and hide calls find the fragments present.
        transaction.commitAllowingStateLoss();

        // The dialog cannot be closed by back press or an outside tap, so the user must act inside
        // it.
        showInstructionsDialog();
        // Every time views are injected, the flow starts on the query step.
        showQueryStep();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages opened through this activity arrive here. The result fragment reacts
        // only to its own request code.
        if (resultStepFragment != null) {
            resultStepFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }
}
