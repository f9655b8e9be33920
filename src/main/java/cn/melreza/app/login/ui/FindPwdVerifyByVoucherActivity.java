/*
 * Checks a voucher password against the server and returns the resulting serial number to the
 * calling screen. The password view reports the typed password through onPasswordVerified, which
 * hands it to verifyVoucherPassword. The certificate type and card number come from the launching
 * intent.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.login.bean.MatchAliAuthBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import auth.MatchAliAuthRequest;

@RouterTarget(desc = "设置密码通过电子凭证密码校验", match = "/find_pwd_by_voucher", tag = "find_pwd_by_voucher")
public class FindPwdVerifyByVoucherActivity extends EditBusinessByVoucherActivity implements
        View.OnClickListener, PasswordView.PasswordListener {
    //证件类型
    public String certType = "01";
    public String cardNo;

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Uses the same "01" as the field initializer as its last argument, while cardNo passes
        // null instead.
        certType = bindExtra("extra_cert_type", Boolean.TRUE, "01");
        cardNo = bindExtra("extra_card_no", Boolean.TRUE, null);
    }

    @Override
    public void onPasswordVerified(String voucherPwd) {
        verifyVoucherPassword(voucherPwd);
    }

    @Override
    public boolean needsVerification() {
        return false;
    }

    @Override
    public boolean shouldShowForgetLink() {
        return false;
    }


    @Override
    public String getTipsText() {
        return "为保证您的账户安全，请您输入医保码使用密码。";
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }


    /**
     * check the voucher password is right
     *
     * @param voucherPwd
     */
    public void verifyVoucherPassword(String voucherPwd) {
        UserService personalService = Router.getService("PersonalModule", "userService", UserService.class);
        // The login state is read when the check begins and is sent as the request's last
        // argument.
        boolean isLogin = personalService.isLogin();
        showLoading();
        MatchAliAuthRequest matchReq =
                new MatchAliAuthRequest(certType, cardNo, EasyDigestUtils.sm3Hex(voucherPwd), isLogin);
        matchReq.schedule(this, new ApiCallback<MatchAliAuthBean>() {
            @Override
            public void onSuccess(JsonObject originJson, MatchAliAuthBean matchAliAuthBean) {
                HSALogUtils.d("REAL_NAME", "上报认证结果:" + matchAliAuthBean);
                String serialNum = matchAliAuthBean.getSerialNum();
                // A null or empty serial number counts as a failed match: loading is dismissed, an
                // error toast is shown, and the screen stays open for another try.
                if (!TextUtils.isEmpty(serialNum)) {
                    Intent intent = new Intent();
                    intent.putExtra("serialNum", serialNum);
                    // The caller receives the serial number under the key "serialNum" with
                    // RESULT_OK. Loading is not dismissed here because the screen finishes.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    dismissLoading();
                    HSAToastUtils.show(R.string.m_base_query_auth_failed);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                dismissLoading();
                // On a request failure the throwable's own message is shown as a toast and the
                // screen stays open.
                HSAToastUtils.show(t.getMessage());
            }
        });

    }
}
