/*
 * Runs the parent's silent liveness capture for the family account flow and sends the captured
 * image key, with the person's identity, sex and birthday, for verification. Both outcomes route
 * to the family liveness result page with the same set of extras, adding either a failure notice
 * or the certify id, and then close this screen. sex and birthday arrive as extras in
 * injectMembers and are passed on unchanged, so the result page can offer a retry.
 */
package cn.melreza.app.personal.ui.family.cert;

import cn.melreza.app.bean.LivenessResultBean;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.silent.SilentLivenessActivity;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.LivenessVerifyRequest;

/**
 * 亲情账户 活体检测页面
 */
@RouterTarget(desc = "多证件绑定亲情账户", match = "/silent_liveness_for_family"
        , tag = "silent_liveness_for_family")
public class SilentLivenessForFamilyActivity extends SilentLivenessActivity {
    /**
     * Shared key; the result page reads and writes sex under it as well.
     */
    public final static String EXTRA_SEX = "EXTRA_SEX";

    @AccountInfo.Gend
    public String sex;
    public String birthday;

    @Override
    public void requestVerify(final String imageKey) {
        showLoading();
        LivenessVerifyRequest request = new LivenessVerifyRequest(purpose, certType, certCountry
                , realName, cardNo, imageKey, sex, birthday, "0XA2");
        request.schedule(this, new ApiCallback<LivenessResultBean>() {
            @Override
            public void onSuccess(JsonObject response, LivenessResultBean data) {
                dismissLoading();
                // A response that arrives but reports failure shows the server message as a toast
                // and also passes it to the result page as its notice.
                if (data.isSuccess()) {
                    String mCertifyId = data.getCertifyId();
                    finishWithSuccess(mCertifyId, imageKey);
                } else {

                    HSAToastUtils.show(data.getMessage());

                    finishWithError(data.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                dismissLoading();
                // A request failure sends an empty notice, so the result page gets no server text.
                finishWithError("");
            }
        });
    }

    @Override
    public void finishWithError(String tips) {
        ExtParams params = new ExtParams();
        params.putBoolean("result_detect", false);
        params.putString("result_notice", tips);
        params.putString("extra_real_name", realName);
        params.putString("extra_card_no", cardNo);
        params.putString("extra_cert_type", certType);
        params.putString("extra_cert_country", certCountry);
        params.putInt("extra_auth_sence", authScene);
        params.putInt("EXTRA_PURPOSE", purpose);
        params.putString("EXTRA_BIRTHDAY", birthday);
        params.putString(EXTRA_SEX, sex);
        // This path matches the RouterTarget of LivenessResultForFamilyActivity.
        Router.open(this, "native://personal/liveness_result_for_family", params);
        finish();
    }

    @Override
    public void finishWithSuccess(String certifyId, String imageKey) {

        ExtParams params = new ExtParams();
        params.putBoolean("result_detect", true);
        params.putString("extra_real_name", realName);
        params.putString("extra_card_no", cardNo);
        params.putString("extra_cert_type", certType);
        params.putString("extra_cert_country", certCountry);
        params.putInt("extra_auth_sence", authScene);
        params.putInt("EXTRA_PURPOSE", purpose);
        params.putString("EXTRA_BIRTHDAY", birthday);
        params.putString("RESULT_CERTIFY_ID", certifyId);
        params.putString(EXTRA_SEX, sex);
        Router.open(this, "native://personal/liveness_result_for_family", params);
        finish();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Reads the same keys the result page writes when it sends the user back for a retry.
        sex = bindExtra(EXTRA_SEX, Boolean.FALSE, "");
        birthday = bindExtra("EXTRA_BIRTHDAY", Boolean.TRUE, "");
    }
}
