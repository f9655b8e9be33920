/*
 * Asks for the voucher password and, once the server accepts it, unbinds either a family member or
 * an assist relation. initData picks the target from the extras: a Family under
 * FamilyListActivity.FAMILY_KEY or a FamilyAssist under EXTRA_ASSIST. The PasswordView reports
 * completion, verifyPassword encodes and checks the password, and a good result routes to
 * unbindFamily or unbindAssist according to unbindMode. On success each unbind opens the success
 * page with the target's name, posts a refresh event for the pages behind it and closes.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.bean.Family;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.common.baseclass.BaseActivity;
import request.PasswordCheckRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.bean.FamilyAssist;
import cn.melreza.app.personal.event.FamilyAssistRefreshEvent;
import cn.melreza.app.personal.event.FamilyChangeEvent;
import cn.melreza.app.personal.request.UnbindFamilyRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

@RouterTarget(name = "/family_unbind_by_voucher", group = "family_unbind_by_voucher", host = "输入凭证密码解绑")
public class FamilyUnbindByVoucherActivity extends BaseActivity implements View.OnClickListener, PasswordView.PasswordListener {

    // 解绑对象类型：家庭成员或协助关系
    @AssistModeDef
    private int unbindMode;
    private static final String TAG = "FamilyUnbindByVoucherAc";
    /**
     * Set only when the opener passed a Family; unbindFamily returns without a request while it is
     * null.
     */
    private Family family;
    private PasswordView passwordView;
    /**
     * Set only when EXTRA_ASSIST was passed; unbindAssist returns early while it is null.
     */
    private FamilyAssist assist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_family_unbind_by_voucher);
        ActionBarUtils.setupActionBar(FamilyUnbindByVoucherActivity.this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    @Override
    protected void initData() {
        super.initData();
        family = getParamValue(FamilyListActivity.FAMILY_KEY, true, null);
        if (family != null) {
            unbindMode = AssistModeDef.MODE_FAMILY;
        }
        // The assist is checked after the Family, so when both extras are present the assist wins.
        // With neither, unbindMode stays 0, which matches no AssistModeDef value, so a correct
        // password then does nothing.
        assist = getParamValue("EXTRA_ASSIST", true, null);
        if (assist != null) {
            unbindMode = AssistModeDef.MODE_ASSIST;
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        passwordView = (PasswordView) findView(R.id.passwordView);
        passwordView.setPasswordListener(this);
        passwordView.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    public void onPasswordChange(String password) {
        // Only the length is logged, never the characters, and null counts as 0.
        LogUtils.log(TAG, "changeText length = " + (password == null ? 0 : password.length()));
    }

    @Override
    public void onPasswordComplete() {
        // This callback carries no argument, so the full password is read from the view itself.
        verifyPassword(passwordView.getPassword());
    }

    @Override
    public void onPasswordInput(String password, boolean added) {
        LogUtils.log(TAG, "isComplete = " + added);
    }


    public void verifyPassword(String password) {
        // The request gets EncryptUtils.encode(password), not the raw text.
        new PasswordCheckRequest(EncryptUtils.encode(password)).send(this, new ApiCallback<PwdCheckResult>() {

            @Override
            public void onSuccess(JsonObject t, PwdCheckResult result) {
                if (result.isOk()) {
                    if (unbindMode == AssistModeDef.MODE_FAMILY) {
                        unbindFamily();
                    } else if (unbindMode == AssistModeDef.MODE_ASSIST) {
                        unbindAssist();
                    }
                } else {
                    // A wrong password clears the view so it can be typed again. A request error
                    // in onError clears it the same way but shows no message.
                    passwordView.clear();
                    ToastUtils.show("密码输入错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                passwordView.clear();
            }

        });
    }

    private void unbindFamily(){
        if (family == null) {
            return;
        }
        String userId = family.getUserId();
        // "1" marks a family-member unbind. unbindAssist sends "2" for an assist
        // relation.
        new UnbindFamilyRequest(userId, "1").send(this, new ApiCallback<BindFamilyResultBean>() {

            @Override
            public void onSuccess(JsonObject t, BindFamilyResultBean result) {
                if (result.isSuccess()) {
                    ExtParams params = new ExtParams();
                    // Both success paths pass MODE_REMOVE, so the success page uses the removal
                    // wording here and names the unbound party.
                    params.putString(FamilyDebindSuccessActivity.EXTRA_UNBIND_MODE_KEY, FamilyDebindSuccessActivity.UnbindModeDef.MODE_REMOVE);
                    params.putString(FamilyDebindSuccessActivity.EXTRA_UNBIND_NAME_KEY, family.getName());
                    Router.route(FamilyUnbindByVoucherActivity.this, "native://personal/family_debind_success", params);
                    // FamilyChangeEvent makes FamilyListActivity reload and FamilyManagerActivity
                    // close.
                    EventBus.getDefault().post(new FamilyChangeEvent());
                    finish();
                } else {
                    // A rejected unbind only shows a toast; the page stays open and the password
                    // view is left unchanged.
                    ToastUtils.show("解绑失败,请重试");
                }
            }

        });
    }

    public void unbindAssist(){
        if (assist == null) {
            return;
        }
        String userId = assist.getUserId();
        new UnbindFamilyRequest(userId, "2").send(this, new ApiCallback<BindFamilyResultBean>() {

            @Override
            public void onSuccess(JsonObject t, BindFamilyResultBean result) {
                if (result.isSuccess()) {
                    ExtParams params = new ExtParams();
                    params.putString(FamilyDebindSuccessActivity.EXTRA_UNBIND_MODE_KEY, FamilyDebindSuccessActivity.UnbindModeDef.MODE_REMOVE);
                    params.putString(FamilyDebindSuccessActivity.EXTRA_UNBIND_NAME_KEY, assist.getName());
                    Router.route(FamilyUnbindByVoucherActivity.this, "native://personal/family_debind_success", params);
                    // The assist case posts FamilyAssistRefreshEvent, which neither family page
                    // here subscribes to.
                    EventBus.getDefault().post(new FamilyAssistRefreshEvent());
                    finish();
                } else {
                    ToastUtils.show("解绑失败,请重试");
                }
            }

        });
    }

    /**
     * These are integer codes for unbindMode. Both are non-zero, so the field's default 0 means no
     * target was passed.
     */
    private @interface AssistModeDef {
        int MODE_FAMILY = 1;
        int MODE_ASSIST = 2;
    }
}
