/*
 * Shows the reason a face verification failed and sends the caller a result saying whether to try
 * again. The responseCode extra is read in injectMembers and turned into a message in injectViews,
 * so injectMembers must run before injectViews. Both ways out finish with RESULT_OK and an Intent
 * holding the boolean extra "reAuth": the retry button sets true, and back sets false. The caller
 * must read that extra, not the result code, to know which one happened.
 */
package cn.melreza.app.personal.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * @ClassName: FaceAuthResultActivity
 * @Description: 刷脸结果页面
 */
@RouterTarget(match = "/faceauth_result",tag = "faceauth_result")
public class FaceAuthResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_personal_activity_face_auth_result);
    }

    /**
     * Starts as an empty string, so a missing extra still compares safely and gets the generic
     * failure message.
     */
    public String responseCode = "";

    @Override
    public void injectMembers() {
        super.injectMembers();
        responseCode = bindExtra("responseCode", Boolean.TRUE, "");
    }

    public TextView failReasonView;

    @Override
    public void injectViews() {
        super.injectViews();
        failReasonView = (TextView) bindView(R.id.tv_fail_reason);
        bindView(R.id.m_personal_re_face_auth).setOnClickListener(this);
        // Each known code picks its own message; for example "6004" shows the
        // too-frequent-attempts text. Any code not listed, including "", shows the generic "刷脸异常".
        if (TextUtils.equals(responseCode, "6002")) {
            failReasonView.setText("网络异常");
        } else if (TextUtils.equals(responseCode, "6001")) {
            failReasonView.setText("扫脸验证中断");
        } else if (TextUtils.equals("6003", responseCode)) {
            failReasonView.setText("用户因为特定原因刷脸不通过");
        } else if (TextUtils.equals("6004", responseCode)) {
            failReasonView.setText("刷脸频次过高或失败次数过多，请您稍后再试");
        } else if (TextUtils.equals("6005", responseCode)) {
            failReasonView.setText("API 限流中");
        } else if (TextUtils.equals("4003", responseCode)) {
            failReasonView.setText("启动摄像头失败");
        }else if (TextUtils.equals("4002", responseCode)) {
            failReasonView.setText("没有赋予摄像头权限");
        } else if (TextUtils.equals("4001", responseCode)) {
            failReasonView.setText("客户端接入异常");
        } else if (TextUtils.equals("4000", responseCode)) {
            failReasonView.setText("系统异常");
        } else {
            failReasonView.setText("刷脸异常");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_personal_re_face_auth) {
            Intent intent = new Intent();
            intent.putExtra("reAuth", true);
            // The result code matches the back path, so only the "reAuth" extra tells retry from
            // cancel.
            setResult(RESULT_OK, intent);
            finish();
        }else if (v.getId() == R.id.actionbar_home_btn) {
            // The home button goes through the back dispatcher, so it runs the same callback as
            // the system back key and sets reAuth to false.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        // The callback is created enabled, so it replaces the default back handling. As a result,
        // back never closes the page without setting a result.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent();
                intent.putExtra("reAuth", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 配置ActionBar
     */
    private void configActionBar() {
        // Builds a custom left-aligned action bar with the back icon and the title "身份验证".
        ActionBarUtils.wrapCustomActionBarLeft(this,getSupportActionBar(),"", R.drawable.back2
                ,"身份验证");
    }

}
