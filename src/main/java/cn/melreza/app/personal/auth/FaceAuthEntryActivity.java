/*
 * Starts the Alipay face-verification SDK as soon as it is created, using the certify id and URL
 * that FaceAuthSplashActivity passed in. It turns the SDK callback into a local broadcast for the
 * real-name screen and then finishes. A success status sets FaceAuthState.result to 1 and anything
 * else sets it to -1. When verification fails and EnableRealNameAuthWhenFaceAuthFailed is true, an
 * auth-failed broadcast switches the receiver to ID-card-image mode. Otherwise a result broadcast
 * carries the name, card number, scene, purpose and certify id.
 */
package cn.melreza.app.personal.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.auth.net.AliPayCertUrlBean;
import cn.melreza.app.retrofit.testTemp.FaceAuthState;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.Map;

/**
 * 唤起支付宝刷脸认证
 */
@RouterTarget(name = "/faceauthentry", group = "faceauthentry")
public class FaceAuthEntryActivity extends BaseActivity {

    /**
     * Read from extra_alipay_face_auth_url in initData; its certifyId and certifyUrl are the two
     * values the SDK receives.
     */
    private AliPayCertUrlBean aliPayCertUrlBean;
    /**
     * The flag only chooses which broadcast is sent. The other fields below are copied unchanged
     * into the result broadcast.
     */
    private boolean enableRealNameAuthWhenFaceAuthFailed;
    private String realName;
    private String cardNo;
    private int authSence;
    private int purpose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations keep this pass-through screen from showing as a transition.
        overridePendingTransition(0,0);
        startFaceAuthService(aliPayCertUrlBean);

        setupActionBar();

    }




    private void setupActionBar(){
        ActionBarUtils.wrapCustomActionBarAll(this,getSupportActionBar(),"",null,null,null,null);
    }


    @Override
    protected void initData() {
        super.initData();
        aliPayCertUrlBean = getParamValue("extra_alipay_face_auth_url", true, null);
        enableRealNameAuthWhenFaceAuthFailed = getParamValue("EnableRealNameAuthWhenFaceAuthFailed", true, false);
        realName = getParamValue("extra_real_name", true, null);
        cardNo = getParamValue("extra_card_no", true, null);
        authSence = getParamValue("extra_auth_sence", true, 1);
        purpose = getParamValue("EXTRA_PURPOSE", true, 1);
    }

    // 启动支付宝刷脸
    private void startFaceAuthService(AliPayCertUrlBean bean) {
        JSONObject bizParams = new JSONObject();
        bizParams.put("certifyId", bean.certifyId);
        bizParams.put("url", bean.certifyUrl);
        // The callback logs, broadcasts and finishes, so this activity lives only as long as the
        // SDK flow.
        ServiceFactory.build().startService(this, bizParams, new ICallback() {
            @Override
            public void onResponse(Map<String, String> noticeResultMap) {
                HSALogUtils.debug("REAL_NAME", "认证结果:" + JSON.toJSONString(noticeResultMap));
                handleAuthResult(bean.certifyId, noticeResultMap);
                finish();
            }
        });

    }

    // 处理刷脸结果
    private void handleAuthResult(String certifyId, Map<String, String> resultMap) {
        // 9000 为支付宝刷脸认证成功
        boolean success = false;
        // A null map or any resultStatus other than "9000" counts as failure.
        if (resultMap != null) {
            String code = resultMap.get("resultStatus");
            success = "9000".equals(code);
        }
        HSALogUtils.debug("REAL_NAME", "handleAuthResult: success:" + success);
        HSALogUtils.debug("REAL_NAME", "EnableRealNameAuthWhenFaceAuthFailed:" + enableRealNameAuthWhenFaceAuthFailed);
        // The outcome goes into FaceAuthState before any broadcast is sent. AuthParams carries
        // no success flag.
        if (success) {
            FaceAuthState.result = 1;
        } else {
            FaceAuthState.result = -1;
        }
        // A failure with the flag off takes the same result path as a success.
        if (!success && enableRealNameAuthWhenFaceAuthFailed) {
            sendAuthFailedBroadcast();
        } else {
            sendAuthResultBroadcast(certifyId);
        }
    }

    // 发送认证结果广播
    protected void sendAuthResultBroadcast(String certifyId) {
        AuthParams authParams = new AuthParams();
        authParams.realName = realName;
        authParams.idCardNo = cardNo;
        authParams.authSence = authSence;
        // The certify id comes from the bean, not from the callback map.
        authParams.certifyId = certifyId;
        authParams.setPurpose(purpose);
        Intent intent = new Intent();
        intent.setAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
        intent.putExtra("extra_auth_common_params", authParams);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 开启身份证正反认证
    protected void sendAuthFailedBroadcast() {
        Intent intent = new Intent();
        // Sent with no extras; the receiver only switches mode.
        intent.setAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        HSALogUtils.debug("REAL_NAME", "发送备案流程中认证失败广播");
    }
}
