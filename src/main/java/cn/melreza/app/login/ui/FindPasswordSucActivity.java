/*
 * Shows the result screen after a password recovery and offers two exits: sign in straight away or
 * leave without signing in. injectMembers copies the recovery results from the launching intent
 * into fields. injectViews wires both buttons and reports a success tracking event that reads
 * verifyType, so it relies on the extras already being bound. Pressing the sign-in button gathers
 * device identifiers and sends a request. On success the returned tokens are saved into the shared
 * user data before the login flow starts; on failure the user is sent to the login page and this
 * screen closes.
 */
package cn.melreza.app.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.LoginAfterFindBackPwdBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.xinge.receiver.DataSaveManager;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import loginflow.LoginFlow;

import request.LoginAfterFindBackPwdRequest;

@RouterTarget(desc = "找回密码成功页", match = "/findPasswordSuc", tag = "findPasswordSuc")
public class FindPasswordSucActivity extends BaseActivity implements View.OnClickListener {

    // 返回登录
    public Button loginButton;
    // 不登录
    public Button notLoginButton;

    public TextView findWayView;
    public String serialNum;
    public String certNo;
    public String certType;
    public String routeTraceId;
    public String deviceSignToken;
    public String randomBase64;
    public String verifyType;
    /**
     * Not bound from the intent; onClick fills it from DataSaveManager just before the sign-in
     * request.
     */
    public String deviceToken;

    @Override
    public void injectMembers() {
        super.injectMembers();
        serialNum = bindExtra("SERIAL_NUM", Boolean.TRUE, "");
        certNo = bindExtra("CERT_NO", Boolean.TRUE, "");
        certType = bindExtra("CERT_TYPE", Boolean.TRUE, "");
        routeTraceId = bindExtra("routeTraceId", Boolean.TRUE, "");
        deviceSignToken = bindExtra("deviceSignToken", Boolean.TRUE, "");
        randomBase64 = bindExtra("randomBase64", Boolean.TRUE, "");
        verifyType = bindExtra("verify_type", Boolean.TRUE, "");
    }

    @Override
    public void injectViews() {
        super.injectViews();
        //找回方式
        findWayView = bindView(R.id.tv_find_way);

        //返回登录
        loginButton = bindView(R.id.btn_to_login);
        loginButton.setOnClickListener(this);
        HSATracker.bindClick(loginButton, "a4774.b135657.c442603.d635846");

        //不登录
        notLoginButton = bindView(R.id.tv_not_login);
        notLoginButton.setOnClickListener(this);
        HSATracker.bindClick(notLoginButton, "a4774.b135657.c442603.d635847");
        findWayView.setText("恭喜您，找回密码成功！");

        JsonObject jsonObject = new JsonObject();
        // verify_type is added to the tracking payload only when it has text, so a missing value
        // sends an empty JSON object.
        if (!TextUtils.isEmpty(verifyType)) {
            jsonObject.addProperty("verify_type", verifyType);
        }
        HSATracker.antEventAccount("",0,"","modify", "findPwd", 1000, "universal_success", randomBase64, jsonObject);
    }

    public final void loginAfterFindBackPwd(String certNo, String certType, String serialNum, String deviceToken, String oaId) {
        // The request takes deviceSignToken from the field bound in injectMembers, not from a
        // parameter.
        LoginAfterFindBackPwdRequest request = new LoginAfterFindBackPwdRequest(certNo, certType, serialNum, deviceToken, oaId, deviceSignToken);
        request.schedule(this, new ApiCallback<LoginAfterFindBackPwdBean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, LoginAfterFindBackPwdBean bean) {
                UserService personalService = Router.getService("PersonalModule", "userService", UserService.class);
                UserData data = personalService.getUserData();
                // All three tokens are written into the user data held by the service and
                // persisted with saveUserData before the login flow is started.
                data.token = bean.getAccessToken();
                data.refreshToken = bean.getRefreshToken();
                data.secureToken = bean.getSecureToken();
                personalService.saveUserData();
                // routeTraceId 和 randomBase64 来自传进来的参数
                LoginFlow.startLogin(FindPasswordSucActivity.this, bean.getLoginUserInfo(), "登录成功", 0, routeTraceId, "modify", randomBase64);
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                // Only a RequestException carries the code and message used in the failure report.
                // Any other error skips the report but still reaches the redirect below.
                if (t instanceof RequestException) {
                    //token获取失败时上报 转换logid api/transfor/loginAfterFindBackPwd 状态参数
                    RequestException e = (RequestException) t;
                    HSATracker.antEventAccount("api/transfor/loginAfterFindBackPwd",e.getCode(),e.getMessage(),"modify", "findPwd", 1001, "univeral_request_failed", randomBase64);
                }
                // 出错时跳转登录页面
                Router.open(FindPasswordSucActivity.this, "native://login/login");
                // Finishing after Router.open takes this screen off the back stack, so going back
                // from the login page does not return here.
                FindPasswordSucActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click from the action bar home button, if it is routed here, just closes the screen.
        if (id == R.id.actionbar_home_btn) {
            finish();

        } else if (id == R.id.btn_to_login) {
            //跳转到登录
            deviceToken = DataSaveManager.getInstance().getDeviceToken();
            String oaId = DataSaveManager.getInstance().getOaid();
            loginAfterFindBackPwd(certNo, certType, serialNum, deviceToken, oaId);

        } else if (id == R.id.tv_not_login) {
            //取消登录
            LoginFlow.cancelLogin(FindPasswordSucActivity.this, 0, "");
            FindPasswordSucActivity.this.finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_login_activity_find_password_result);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "找回结果");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
