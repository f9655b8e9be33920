/*
 * Routed password screen for family accounts whose behaviour turns on the EXTRA_RESULT_TXT extra.
 * With no result text, the base class's server check runs and a correct password returns
 * RESULT_OK. With result text, that check is skipped, and onPasswordVerified sends the digest
 * together with the result text in a FamilyPasswordCheckRequest, returning RESULT_OK only when it
 * passes. The home button and back both return RESULT_CANCELED.
 */
package cn.melreza.app.baseui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.PwdCheckResult;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.FamilyPasswordCheckRequest;

@RouterTarget(match = "/family_code_verify_by_voucher", desc = "亲情账户扫脸通过电子凭证密码校验", tag = "family_code_verify_by_voucher")
public class FamilyCodeVerifyByVoucherActivity extends EditBusinessByVoucherActivity implements View.OnClickListener, PasswordView.PasswordListener {
    public static final int REQUEST_CODE_FAMILY_VERIFY = 0x3E9;
    public static final String EXTRA_INDEX_CODE_KEY = "EXTRA_INDEX_CODE";
    public static final String EXTRA_DESC_KEY = "EXTRA_DESC_TXT";
    public static final String EXTRA_RESULT_KEY = "EXTRA_RESULT_TXT";

    public int indexCode = 0;
    /**
     * Each hook below re-reads the extras into these fields, so none of them relies on another
     * hook having run first.
     */
    public String descText = "";
    public String resultText = "";

    @Override
    public void onPasswordVerified(String password) {
        // If resultText is, say, "abc", needsVerification returned false and the base passed the
        // raw password here, so the family check runs now. If it is empty, the base check has
        // already passed.
        if (!TextUtils.isEmpty(resultText)) {
            verifyFamilyPassword(password);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getTipsText() {
        resultText = bindExtra(EXTRA_RESULT_KEY, true, "");
        descText = bindExtra(EXTRA_DESC_KEY, true, "");
        // With result text the caller's description is shown, and otherwise a fixed message.
        return !TextUtils.isEmpty(resultText) ? descText : "为了保证账户资金安全，请您输入主账号医保码使用密码。";
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public boolean needsVerification() {
        resultText = bindExtra(EXTRA_RESULT_KEY, true, "");
        // This is the inverse of the branch in onPasswordVerified, so exactly one of the two
        // server checks runs.
        return TextUtils.isEmpty(resultText);
    }

    @Override
    public boolean shouldShowForgetLink() {
        resultText = bindExtra(EXTRA_RESULT_KEY, true, "");
        descText = bindExtra(EXTRA_DESC_KEY, true, "");
        // A description holding this phrase always shows the link. Any other description shows it
        // only when resultText is empty.
        if (descText.contains("为了验证您的身份信息")) {
            return descText.contains("为了验证您的身份信息");
        }
        return TextUtils.isEmpty(resultText);
    }

    public void verifyFamilyPassword(String password) {
        showLoading();
        // The digest is sent together with resultText, which the family check needs next to the
        // password.
        new FamilyPasswordCheckRequest(EasyDigestUtils.sm3Hex(password), resultText).schedule(this, new ApiCallback<PwdCheckResult>() {
            @Override
            public void onSuccess(JsonObject jsonObject, PwdCheckResult result) {
                dismissLoading();
                HSALogUtils.d("REAL_NAME","上报认证结果:" + result);
                if (result.isOk()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    HSAToastUtils.show("验证失败,请重试");
                    passwordView.clear();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                dismissLoading();
                // On failure the throwable's message is shown, and unlike the mismatch branch the
                // typed password is left in place.
                HSAToastUtils.show(throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_home_btn) {
            // The caller gets an explicit cancel instead of the base class's plain finish.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indexCode = bindExtra(EXTRA_INDEX_CODE_KEY, true, 0);
        // This enabled callback takes over the back button, so back also reports RESULT_CANCELED
        // to the caller.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
