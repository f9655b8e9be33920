/*
 * Confirms a device-trust step by having the user enter a password on the inherited password view.
 * injectMembers binds four required intent extras. When the password view reports a cipher text,
 * verifyPassword digests it and sends it with the serial number in a LoginAfterEcRequest. On
 * success the returned Token goes back to the caller under "token" with RESULT_OK and the screen
 * closes. On failure the entry is cleared so the user can retry, and request errors are tracked
 * under the same randomBase64 value.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.view.View;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import loginapi.LoginAfterEcRequest;

/**
 * 信任设备时，通过电子凭证密码进行结果校验
 */
@RouterTarget(desc = "信任设备通过电子凭证密码校验", match = "/trust_device_by_voucher", tag = "trust_device_by_voucher")
public class TrustDeviceByVoucherActivity extends EditBusinessByVoucherActivity implements PasswordView.PasswordListener, View.OnClickListener {

    /**
     * Sent as the first argument of LoginAfterEcRequest, next to the digest of the entered
     * password.
     */
    public String serialNum;

    public String password;

    public String account;

    /**
     * Passed as the last argument of both tracking events, so the success and failure events from
     * one screen carry the same value.
     */
    public String randomBase64;

    public boolean isSubmitted = false;

    @Override
    public void injectMembers() {
        // The base bindings run first, so these four fields are bound after whatever the parent
        // binds.
        super.injectMembers();
        // Each extra is bound as required, with "" passed as the fallback value.
        Boolean required = Boolean.TRUE;
        serialNum = bindExtra("serialNum", required, "");
        password = bindExtra("password", required, "");
        account = bindExtra("account", required, "");
        randomBase64 = bindExtra("randomBase64", required, "");
    }

    @Override
    public void onPasswordVerified(String cipherText) {
        // Hands off to the final verifyPassword, so subclasses cannot change the request logic.
        verifyPassword(cipherText);
    }

    public final void verifyPassword(String cipherText) {
        // Both callbacks call dismissLoading, so the loading indicator never outlives the request.
        showLoading();
        // The cipher text is not sent as is; only its sm3Hex digest goes into the request.
        LoginAfterEcRequest loginAfterEcApi = new LoginAfterEcRequest(serialNum, EasyDigestUtils.sm3Hex(cipherText));
        loginAfterEcApi.schedule(this, new ApiCallback<Token>() {

            @Override
            public void onSuccess(JsonObject result, Token loginResult) {
                // Logs only whether a token came back, not the token itself; a null token still
                // takes this success path and is returned as a null extra.
                HSALogUtils.d("REAL_NAME", "上报认证结果:" + (loginResult != null));
                //验证通过
                HSATracker.antEventAccount("", 0, "", "login", "loginAfterEc", 1010, "universal_stage_success", randomBase64);
                dismissLoading();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("token", loginResult);
                // setResult must come before finish, or the caller would not receive RESULT_OK and
                // the token.
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onFailed(Throwable error) {
                // Calls the ApiCallback's own failure handling before the local cleanup.
                super.onFailed(error);
                dismissLoading();
                // Clears the entered digits so the next attempt starts from an empty field.
                passwordView.clearPassword();
                // Only a RequestException has a code, so other throwables dismiss the loading
                // indicator and clear the entry but send no tracking event.
                if (error instanceof RequestException) {
                    RequestException requestException = (RequestException) error;
                    HSATracker.antEventAccount("base/api/acct/loginAfterEc", requestException.getCode(),
                            error.getMessage(), "login", "loginAfterEc", 1001,
                            "univeral_request_failed", randomBase64);
                }
            }
        });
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
     * Along with the neighbouring overrides, this sets up the base screen: a fixed tip, an empty
     * title, no extra verification step and no forget-password link.
     */
    @Override
    public boolean needsVerification() {
        return false;
    }

    @Override
    public boolean shouldShowForgetLink() {
        return false;
    }
}
