/*
 * Shows the face-auth start screen, asks for camera permission on creation, and on the start tap
 * fetches an Alipay certify URL for the given name and card number. Purposes 2 and 3 use
 * AliPayCertUrlLegacyRequest and every other purpose uses AliPayCertUrlRequest; both handle their
 * callback the same way. A non-null result is routed to FaceAuthEntryActivity with all launch
 * params forwarded, and this screen then finishes.
 */
package cn.melreza.app.personal.auth;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.auth.net.AliPayCertUrlBean;
import cn.melreza.app.personal.auth.net.AliPayCertUrlLegacyRequest;
import cn.melreza.app.personal.auth.net.AliPayCertUrlRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 实名认证前获取
 */

@RouterTarget(name = "/faceauth", group = "faceauth")
public class FaceAuthSplashActivity extends BaseActivity implements View.OnClickListener {

    private String realName;
    private String cardNo;
    private boolean enableRealNameAuthWhenFaceAuthFailed;
    private int authSence;
    /**
     * Disabled while a request is in flight so a second tap cannot send another; it is re-enabled
     * on failure.
     */
    private View startButton;
    /**
     * 2 and 3 use the legacy request. 1 and the other purposes the callers pass (the new-device
     * check's 155 and 15, ...) use AliPayCertUrlRequest; each comes back in the result broadcast.
     */
    private int purpose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_face_auth);
        startButton = findViewById(R.id.m_personal_real_face_auth_start_tv);
        bindClick();
        setupActionBar();
        // Asks for camera access up front, ahead of the face scan the SDK runs later.
        requestCameraPermission();
    }


    private void setupActionBar(){
        Drawable drawable=getDrawable(R.drawable.back2);
        String title=getString(R.string.m_personal_face);
        ActionBarUtils.wrapCustomActionBarAll(this,getSupportActionBar(),"",drawable,title,null,null);
    }

    private void bindClick() {
        findViewById(R.id.m_personal_real_face_auth_start_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        realName = getParamValue("extra_real_name", true, null);
        cardNo = getParamValue("extra_card_no", true, null);
        enableRealNameAuthWhenFaceAuthFailed = getParamValue("EnableRealNameAuthWhenFaceAuthFailed", true, false);
        authSence = getParamValue("extra_auth_sence", true, 1);
        // Purpose defaults to 1, which takes the non-legacy request.
        purpose = getParamValue("EXTRA_PURPOSE", true, 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_personal_real_face_auth_start_tv) {
            // For example, purpose 1 or 4 goes to requestFaceAuthUrl, while 2 and 3 go to the
            // legacy request.
            if (purpose == 1) {
                requestFaceAuthUrl();
            }else if(purpose == 2) {
                requestFaceAuthUrlLegacy();
            }else if(purpose == 3) {
                requestFaceAuthUrlLegacy();
            } else {
                requestFaceAuthUrl();
            }
        }else if(id == R.id.actionbar_home_btn){
            finish();
        }
    }


    public void requestFaceAuthUrl() {
        // Disabled before sending so repeated taps do not fire duplicate requests.
        startButton.setEnabled(false);
        AliPayCertUrlRequest request = new AliPayCertUrlRequest(realName, cardNo);
        request.send(this, new ApiCallback<AliPayCertUrlBean>() {
            @Override
            public void onSuccess(JsonObject result, AliPayCertUrlBean data) {
                // A reply that arrives after the screen has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                // A success with no bean shows a toast and logs; nothing is routed.
                if (data == null) {
                    ToastUtils.show("拉取支付宝URl结果失败");
                    HSALogUtils.debug("REAL_NAME", "拉取支付宝URl结果失败");
                } else {
                    // Routes first and then finishes, so this screen is not left behind the SDK
                    // flow.
                    jumpToFaceAuthEntry(data);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Base failure handling runs first, then the button is re-enabled for a retry.
                startButton.setEnabled(true);
                ToastUtils.show(getString(R.string.m_base_operation_failed));
            }
        });
    }
    /**
     * Same flow as requestFaceAuthUrl, but with the legacy request.
     */
    public void requestFaceAuthUrlLegacy() {
        startButton.setEnabled(false);
        AliPayCertUrlLegacyRequest request = new AliPayCertUrlLegacyRequest(realName, cardNo);
        request.send(this, new ApiCallback<AliPayCertUrlBean>() {
            @Override
            public void onSuccess(JsonObject result, AliPayCertUrlBean data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.show("拉取支付宝URl结果失败");
                    HSALogUtils.debug("REAL_NAME", "拉取支付宝URl结果失败");
                } else {
                    jumpToFaceAuthEntry(data);
                    finish();
                }
            }
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                startButton.setEnabled(true);
                ToastUtils.show(getString(R.string.m_base_operation_failed));
            }
        });
    }

    private void jumpToFaceAuthEntry(AliPayCertUrlBean aliPayCertUrlBean) {
        // Keys must match what FaceAuthEntryActivity.initData reads; the bean goes as a
        // Serializable under extra_alipay_face_auth_url.
        ExtParams extParams = new ExtParams();
        extParams.putSerializable("extra_alipay_face_auth_url", aliPayCertUrlBean);
        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", enableRealNameAuthWhenFaceAuthFailed);
        extParams.putString("extra_real_name", realName);
        extParams.putString("extra_card_no", cardNo);
        extParams.putInt("extra_auth_sence", authSence);
        extParams.putInt("EXTRA_PURPOSE", purpose);
        Router.route(this, "native://personal/faceauthentry", extParams);
    }

    protected void requestCameraPermission(){
        // RxPermissions shows the system prompt if camera access is not yet granted, and the
        // subscriber receives true or false.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {

                    }
                });
    }


}
