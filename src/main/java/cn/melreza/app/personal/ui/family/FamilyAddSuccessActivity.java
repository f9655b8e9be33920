/*
 * Confirms that a family member was added and offers the next step, which depends on the
 * "pageFlag" extra. When pageFlag is "1" only a back-to-list button is shown; otherwise the user
 * can open the family code page or start another add. The layout is drawn behind the status bar,
 * and a placeholder image is sized to the status bar height so content sits below it. The back
 * actions return RESULT_OK to the caller. Adding again first completes a request and only then
 * opens the add-way page.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.SimpleRequest;

@RouterTarget(desc = "添加家庭成员成功", match = "/family_add_success", tag = "family_add_success")
public class FamilyAddSuccessActivity extends BaseActivity implements View.OnClickListener {

    public final String logTag = "FamilyAddSuccessActivity";
    public UserService userService;

    public FamilyAddSuccessActivity() {
        // The user service is looked up from the router when the activity object is constructed,
        // before onCreate runs.
        userService = Router.getService("PersonalModule","userService",UserService.class);
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_personal_family_add_success);

        setupStatusBarSpacer();

        configActionBar();

    }

    /**
     * Because content is drawn behind the status bar, the iv_statebar image is given the exact
     * status bar height to push the layout below it.
     */
    private void setupStatusBarSpacer() {
        StatusBarUtils.setTranslucentForImageView(this, false);
        ActionBarUtils.hideActionBar(this);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ImageView iv = (ImageView) findViewById(R.id.iv_statebar);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.height = statusBarHeight;
        iv.setLayoutParams(lp);
    }

    private void configActionBar() {
        ActionBarUtils.hideActionBar(this);

        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void injectViews() {
        super.injectViews();

        // A missing pageFlag falls back to an empty string, which selects the default two-button
        // layout.
        String pageFlag = bindExtra("pageFlag",true,"");
        View llCommonSuccessBottom = bindView(R.id.ll_common_success_bottom);
        Button btnBackToList = (Button)bindView(R.id.btn_back_to_list);

        if (TextUtils.equals("1",pageFlag)) {
            llCommonSuccessBottom.setVisibility(View.GONE);
            btnBackToList.setVisibility(View.VISIBLE);
            btnBackToList.setOnClickListener(this);
        } else {
            llCommonSuccessBottom.setVisibility(View.VISIBLE);
            btnBackToList.setVisibility(View.GONE);

            View btnGoToCodeShow = bindView(R.id.btn_goto_code_show);
            btnGoToCodeShow.setOnClickListener(this);

            View btnAddAgain = bindView(R.id.btn_add_again);
            btnAddAgain.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Both back paths report RESULT_OK so the caller can tell that the add flow finished.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.btn_goto_code_show) {
            RouteData routeData = RouteData.builder("family", "native://personal/family_code_show")
                    .linkType("1").build();
            // Opens the family code page through the common router with link type "1", then closes
            // this screen so back doesn't return here.
            CommonRouter.getInstance().execute(this, routeData);
            finish();
        } else if (id == R.id.btn_add_again) {
            // 再次绑定
            addFamilyAgain();
        } else if (id == R.id.btn_back_to_list) {
            // 返回列表页面
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 添加家庭成员
     */
    public final void addFamilyAgain() {
        showLoading();
        // The add-way page opens only after this request succeeds; on failure the base callback
        // handles the error and the user stays on this screen.
        new SimpleRequest().schedule(null, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject json, Object object) {
                dismissLoading();
                Router.open(FamilyAddSuccessActivity.this, "native://personal/family_add_way");
                finish();
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
            }
        });
    }

}
