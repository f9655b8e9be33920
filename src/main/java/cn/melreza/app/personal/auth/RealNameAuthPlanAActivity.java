/*
 * Runs real-name verification in one of two ways chosen by startAuth: posting the typed name and
 * ID number with front and back card image URLs, or routing to a face-auth page, in some cases
 * after asking the server whether the card number is already verified. onAuthResult takes an
 * AuthParams, logged as the face-auth result, and posts it with AuthRequest. The auth receiver is
 * registered in onCreate and unregistered in onDestroy. When either request succeeds, the page
 * asks UserService to update its cached user data, sets RESULT_OK with the outcome, and finishes.
 * When a request fails, the page shows a toast and stays open.
 */
package cn.melreza.app.personal.auth;

import android.content.Intent;
import android.os.Bundle;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.auth.net.IdCardAuthRequest;
import cn.melreza.app.personal.auth.net.IdCardImageAuthRequest;
import cn.melreza.app.personal.request.QueryIdCardAuthRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

/**
 * Router annotation giving the name and group under which this page is opened.
 */
@RouterTarget(name = "/realnameauthplana", group = "realnameauthplana")
public class RealNameAuthPlanAActivity extends BaseRealNameAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate. It is matched by unregisterAuthReceiver in
        // onDestroy.
        registerAuthReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, the reverse of the order in onCreate.
        unregisterAuthReceiver();
        super.onDestroy();
    }

    @Override
    public void onAuthResult(AuthParams authParams) {
        // 收到人脸认证结果后上报
        HSALogUtils.debug("REAL_NAME", "onReceivedFaceAuthResult");
        // submitAuthResult returns at once on a null authParams, so a missing result sends nothing
        // and leaves the page as it is.
        submitAuthResult(authParams);
    }

    @Override
    protected void startAuth() {
        // useIdCardImage takes priority: when it is set, authStatus is never consulted.
        if (useIdCardImage) {
            // 身份证照片认证
            doIdCardImageAuth();
        } else {
            // authStatus of 2 skips the server check and routes straight to face auth with the
            // current field text. Any other value, for example 0, runs queryIdCardAuthState first.
            if (authStatus == 2) {
                // 直接进入人脸认证
                startFaceAuth(nameEditText.getText().toString(), idCardEditText.getText().toString());
            } else {
                // 先查询身份证是否已被认证
                queryIdCardAuthState();
            }
        }
    }

    /**
     * 查询身份证是否已被认证，未认证时进入人脸认证
     */
    private void queryIdCardAuthState() {

        // The text is read once and captured by the callback, so edits made while the query is
        // pending do not change what goes to face auth.
        String name = nameEditText.getText().toString();
        String idCardNo = idCardEditText.getText().toString();

        new QueryIdCardAuthRequest(idCardNo).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean data) {
                // Stops a toast or a route from firing after the page has started finishing while
                // the query was in flight.
                if (isFinishing()) {
                    return;
                }
                // Boolean.TRUE.equals treats null like false, so only an explicit true blocks. A
                // null data still reaches startFaceAuth(name, idCardNo).
                if (Boolean.TRUE.equals(data)) {
                    HSAToastUtils.show(AppContextHolder.getContext(), getString(R.string.m_personal_id_card_already_auth));
                } else {
                    startFaceAuth(name, idCardNo);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Face auth is not started on failure, so startAuth has to run again.
                HSAToastUtils.show(R.string.m_base_query_failed);
            }
        });
    }

    /**
     * 使用身份证照片认证
     */
    private void doIdCardImageAuth() {
        HSALogUtils.debug("REAL_NAME", "doIdCardImageAuth");
        String name = nameEditText.getText().toString();
        String idCardNo = idCardEditText.getText().toString();
        // The request body combines the typed name and number with the two image URL fields this
        // class inherits.
        IdCardAuthRequest req = new IdCardAuthRequest();
        req.name = name;
        req.idCardNo = idCardNo;
        req.backImageUrl = backImageUrl;
        req.frontImageUrl = frontImageUrl;

        new IdCardImageAuthRequest(req).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean data) {
                HSALogUtils.debug("REAL_NAME", "IdCardImageAuthRequest result:" + data);
                // The user-data refresh is only started here. Its callbacks do not hold up
                // setAuthResult or finish.
                updateUserAuthState();
                // The server's Boolean is passed through as the result, so a false response still
                // finishes with RESULT_OK and extra_auth_result false.
                setAuthResult(data);
                RealNameAuthPlanAActivity.this.finish();

            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);

                // No result is set and the page stays open, so the user can retry.
                HSAToastUtils.show(R.string.m_base_operation_failed);
            }
        });
    }

    /**
     * 跳转到人脸认证页面
     *
     * @param name   姓名
     * @param IdCard 身份证号
     */
    private void startFaceAuth(String name, String IdCard) {

        ExtParams extParams = new ExtParams();
        extParams.putString("extra_real_name", name);
        extParams.putString("extra_card_no", IdCard);

        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", enableRealNameAuthWhenFaceAuthFailed);
        extParams.putInt("extra_auth_sence", authStatus);
        Router.route(this, "native://personal/faceauth", extParams);
    }

    private void submitAuthResult(AuthParams params) {
        if (params == null) {
            return;
        }
        // Disables and deselects submit while the report is pending, so it cannot be clicked again
        // until refreshSubmitButton runs.
        submitButton.setEnabled(false);
        submitButton.setSelected(false);
        new AuthRequest(params).execute(this, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(JsonObject response, Boolean data) {
                        // refreshSubmitButton runs on both success and failure.
                        refreshSubmitButton();
                        HSALogUtils.debug("REAL_NAME", "\u4e0a\u62a5\u8ba4\u8bc1\u7ed3\u679c:" + data);
                        // Same finishing sequence as the image path: update cached user data, set
                        // the result, close.
                        updateUserAuthState();
                        setAuthResult(data);
                        RealNameAuthPlanAActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // The result is left unset and the page stays open after the toast.
                        HSAToastUtils.show(R.string.m_base_query_failed);
                        refreshSubmitButton();
                    }

                }

        );


    }

    /**
     * 设置认证结果并返回给调用方
     *
     * @param success 认证是否成功
     */
    private void setAuthResult(boolean success) {
        // RESULT_OK is used for both true and false outcomes, so callers have to read
        // extra_auth_result. extStringParams is handed back alongside it.
        Intent intent = new Intent();
        intent.putExtra("extStringParams", extStringParams);
        intent.putExtra("extra_auth_result", success);
        setResult(RESULT_OK, intent);

        HSALogUtils.debug("REAL_NAME", "RealNameAuthActivity setAuthResult");
    }

    /**
     * 更新用户的认证状态
     */
    private void updateUserAuthState() {
        HSALogUtils.debug("REAL_NAME", "updateUserAuthState");
        // Two independent requests with no ordering between them. Only the account request
        // overrides onFailure, falling back to a full refresh. A failed personal-info request gets
        // no handling of its own here.
        new PersonalInfoRequest().execute(this, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject response, PersonalInfo data) {
                updatePersonalInfo(data);
            }
        });

        new AccountInfoRequest().execute(this, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject response, AccountInfo data) {
                updateAccountInfo(data);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                refreshUserInfo();
            }
        });
    }

    private void updateAccountInfo(AccountInfo accountInfo) {
        // Any exception from the service lookup or the update is caught and printed, so a
        // cache-update problem never interrupts the auth flow.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            userService.updateAccountInfo(accountInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePersonalInfo(PersonalInfo personalInfo) {
        // Same catch-and-print pattern as updateAccountInfo.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            userService.updatePersonalInfo(personalInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUserInfo() {
        // Used only as the fallback when AccountInfoRequest fails. It asks UserService to reload
        // everything.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            userService.refreshUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
