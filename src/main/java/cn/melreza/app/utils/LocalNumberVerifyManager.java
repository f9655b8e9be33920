/*
 * Runs a two-stage local phone-number check: an SDK service from ServiceFactory verifies the
 * device's number against a certify id, and only if it answers does a LocalNumberVerifyRequest ask
 * the backend to check the local number and three elements. The singleton caches the SDK service
 * in mService, which getService rebuilds when needed; init must run with a Context before services
 * are built. verify shows a loading indicator, logs each stage through HSATracker and ends in a
 * Listener callback. For every non-null call, each path that reaches a result dismisses the
 * loading indicator before calling the listener, except when a fully passed check asks to keep it
 * shown.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.bean.localNumberVerifyBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.baseclass.LifeCycle;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.scheme.ErrorCode;
import cn.melreza.app.scheme.collector.LoginStatusCollector;

import com.google.gson.JsonObject;
import com.mpaas.onelogin.sdk.ServiceFactory;
import com.mpaas.onelogin.sdk.interfaces.ICallback;
import com.mpaas.onelogin.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

import request.LocalNumberVerifyRequest;

/**
 * Lazily created singleton: the holder class is loaded, and INSTANCE built, only on the first
 * getInstance call.
 */
public class LocalNumberVerifyManager {
    private static final String TAG = "LocalNumberVerifyManager";
    private IService mService;
    private Activity mActivity;

    public static LocalNumberVerifyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final LocalNumberVerifyManager INSTANCE = new LocalNumberVerifyManager();

        private SingletonHolder() {
        }
    }

    private LocalNumberVerifyManager() {

    }

    /**
     * A null context is ignored, and any exception from ServiceFactory.init is logged and
     * swallowed, so callers get no signal that initialization failed.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ServiceFactory.init(context);
        } catch (Exception e) {
            HSALogUtils.e(TAG, "ServiceFactory.create error", e);
        }
    }


    /**
     * Returns null for a null activity; otherwise returns a service built for this activity, or
     * the cached one when the cached activity matches and a service exists.
     */
    public IService getService(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (mActivity != activity || mService == null) {
            mService = ServiceFactory.create(activity).build();
        }
        return mService;
    }

    /**
     * Result contract for verify: onFailed covers SDK, setup and request failures, while onSuccess
     * fires whenever the backend answered, with verifyFlag telling whether both checks passed.
     */
    public interface Listener {

        void onSuccess(localNumberVerifyBean data, boolean verifyFlag);

        void onFailed();
    }

    /**
     * Immutable inputs for one verify call; the scene and the error-recording flag are derived
     * from bizName rather than passed in.
     */
    public static class VerifyParams {
        public static final String SCENE_LOGIN = "LOGIN";
        public static final String SCENE_FIND_PWD = "FIND_PWD";
        public final String bizName;
        public final String sceneNum;
        public final String phoneNumber;
        public final boolean recordLoginError;
        public final String localVerifyCertifyId;
        public final String serialNum;
        public final String randomBase64;
        public final boolean dismissLoadingOnSuccess;

        public VerifyParams(String bizName, String phoneNumber, String serialNum, String localVerifyCertifyId, String randomBase64, boolean dismissLoadingOnSuccess) {
            // The match is exact and case-sensitive and tolerates null: bizName "login" gives
            // scene LOGIN and recordLoginError true, while "Login", "findPwd" or null all give
            // FIND_PWD and false.
            boolean isLogin = TextUtils.equals("login", bizName);
            this.bizName = bizName;
            this.sceneNum = isLogin ? SCENE_LOGIN : SCENE_FIND_PWD;
            this.recordLoginError = isLogin;
            this.phoneNumber = phoneNumber;
            this.serialNum = serialNum;
            this.localVerifyCertifyId = localVerifyCertifyId;
            this.randomBase64 = randomBase64;
            this.dismissLoadingOnSuccess = dismissLoadingOnSuccess;
        }
    }

    /**
     * If activity, params or listener is null, the call returns at once without any tracking,
     * loading indicator or listener callback.
     */
    public void verify(Activity activity, VerifyParams params, Listener listener) {
        if (activity == null || params == null || listener == null) {
            return;
        }
        HSATracker.antEventAccount("", 0, "", params.bizName, "vertifyPhone", 1009, "universal_stage_begin", params.randomBase64);
        //显示loading
        showLoading(activity);

        IService service = getService(activity);
        // An empty or null certify id, or no service, fails fast; the tracked message tells which
        // case hit, with the null service checked first when both apply.
        if (TextUtils.isEmpty(params.localVerifyCertifyId) || service == null) {
            dismissLoading(activity);
            if (service == null) {
                HSATracker.antEventAccount("", 0, "service未初始化", params.bizName, "vertifyPhone", 1006, "universal_certify_failed", params.randomBase64);
            } else {
                HSATracker.antEventAccount("", 0, "localVerifyCertifyId为空", params.bizName, "vertifyPhone", 1006, "universal_certify_failed", params.randomBase64);
            }
            listener.onFailed();
            return;
        }
        // The SDK receives only the certify id, under the key "certifyId"; the phone number and
        // serial number go only to the later backend request.
        Map<String, Object> params1 = new HashMap<>();
        params1.put("certifyId", params.localVerifyCertifyId);
        try {
            service.startService(params1, new ICallback() {
                // SDK success: the backend request is scheduled against the activity, which must
                // also implement LifeCycle because it is cast to it here.
                @Override
                public void onResponse(final String s, final String s1) {
                    //运营商认证成功 ,请求后台进行本机和三要素核验
                    HSATracker.antEventAccount("", 0, "", params.bizName, "vertifyPhone", 1010,
                            "universal_stage_success", params.randomBase64);

                    LocalNumberVerifyRequest request = new LocalNumberVerifyRequest(params.phoneNumber, params.serialNum, params.sceneNum, params.localVerifyCertifyId);
                    request.schedule((LifeCycle) activity, new ApiCallback<localNumberVerifyBean>() {

                        // Backend call failed: loading is dismissed, and only a RequestException
                        // supplies a code and message for tracking and, in the login scene, for
                        // LoginStatusCollector; other throwables go straight to listener.onFailed.
                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            LocalNumberVerifyManager.this.dismissLoading(activity);
                            //本机核验接口失败
                            if (e instanceof RequestException) {
                                int code = ((RequestException) e).getCode();
                                String message = e.getMessage();
                                HSATracker.antEventAccount("base/api/alipay/operator/localNumberVerify", code, message, params.bizName, "localVerifyStage", 1001, "univeral_request_failed", params.randomBase64);
                                if(params.recordLoginError){
                                    LoginStatusCollector.getInstance().recordError(ErrorCode.of(ErrorCode.AUTH_LOCAL_PHONE_VERIFY_ERROR, "本地手机号核验失败: " + code + "-" + message));
                                }
                            }
                            listener.onFailed();
                        }

                        // A backend reply counts as passed only when both isLocalVerifyFlag and
                        // isThrMetaFlag are true; any other mix still ends in listener.onSuccess,
                        // with verifyFlag false.
                        @Override
                        public void onSuccess(JsonObject jo, localNumberVerifyBean data) {
                            //true–通过，false-不通过
                            if (data.isLocalVerifyFlag() && data.isThrMetaFlag()) {
                                //本地手机号校验验证成功，走人脸
                                HSATracker.antEventAccount("", 0, "", params.bizName, "localVerifyStage", 1010,
                                        "universal_stage_success", params.randomBase64);
                                HSATracker.antEventAccount("verify_type", "localPhone", params.bizName, "faceVerifyStage",
                                        1009, "universal_stage_begin", params.randomBase64);
                                // On a pass the loading indicator may stay visible so the caller
                                // can go on to face verification without it flickering;
                                // dismissLoadingOnSuccess false leaves dismissal to the caller.
                                if (params.dismissLoadingOnSuccess) {
                                    //消失loding
                                    LocalNumberVerifyManager.this.dismissLoading(activity);
                                }
                                listener.onSuccess(data, true);
                            } else {
                                //本地手机号核验失败
                                //消失loading
                                LocalNumberVerifyManager.this.dismissLoading(activity);
                                // The default text covers both flags being false; for example
                                // local true and three-element false picks "local passed,
                                // three-element failed", and local false with three-element true
                                // picks the reverse.
                                String tips = "本机核验失败,三要素核验失败";
                                if (data.isLocalVerifyFlag() && !data.isThrMetaFlag()) {
                                    tips = "本机核验成功,三要素核验失败";
                                } else if (!data.isLocalVerifyFlag() && data.isThrMetaFlag()) {
                                    tips = "本机核验失败,三要素核验成功";
                                }
                                HSATracker.antEventAccount("base/api/alipay/operator/localNumberVerify", 0, tips, params.bizName, "localVerifyStage", 1001, "univeral_request_failed", params.randomBase64);
                                listener.onSuccess(data, false);
                            }
                        }
                    });
                }

                // SDK failure: s is the SDK's error code as text and s1 its message; both are
                // tracked, and recorded as a login error only in the LOGIN scene.
                @Override
                public void onError(String s, final String s1) {
                    LocalNumberVerifyManager.this.dismissLoading(activity);
                    //运营商认证失败
                    int errorCode = 0;
                    // A non-numeric or null code makes parseInt throw, so errorCode stays 0; for
                    // example "1001" is tracked as 1001, "abc" as 0.
                    try {
                        errorCode = Integer.parseInt(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HSATracker.antEventAccount("", errorCode, s1, params.bizName, "vertifyPhone", 1007,
                            "universal_form_failed", params.randomBase64);
                    if(params.recordLoginError){
                        LoginStatusCollector.getInstance().recordError(ErrorCode.of(ErrorCode.AUTH_LOCAL_PHONE_VERIFY_ERROR, "SDK校验失败: " + s + "-" + s1));
                    }
                    listener.onFailed();
                }
            });
        } catch (Exception e) {
            //运营商认证失败
            HSATracker.antEventAccount("", 0, "SDK 调用抛异常,异常内容为: " + e.getMessage(), params.bizName, "vertifyPhone",
                    1006, "universal_certify_failed", params.randomBase64);
            // Covers an exception thrown by the startService call itself; it is tracked with its
            // message, then loading is dismissed and the listener is failed.
            HSALogUtils.e(TAG, "mService.startService error", e);
            dismissLoading(activity);
            listener.onFailed();
        }
    }


    /**
     * Only a BaseActivity gets a loading indicator; other activities run the whole flow with no
     * visible progress.
     */
    private void showLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    private void dismissLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }
}
