/*
 * Shows the outcome of a face liveness check passed in through launch extras and reports a passing
 * result to other parts of the app. injectMembers reads the identity data and the result flag.
 * injectViews then lays out either the success state, which closes itself after a short countdown,
 * or the failure state with a retry and a cancel button; it relies on detectPassed and
 * resultNotice, so it has to run after injectMembers. Retrying routes to the silent liveness page
 * with the same identity extras and closes this one. Whenever the page is destroyed after a pass,
 * onDestroy sends the result as a synchronous local broadcast.
 */
package cn.melreza.app.silent;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.base.R;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import event.LoadingDismissEvent;

/**
 * 人脸识别结果页
 */
@RouterTarget(desc = "活体检测", match = "/liveness_result", tag = "liveness_result")
public class LivenessResultActivity extends BaseActivity implements View.OnClickListener {
    public ImageView resultImage;
    public TextView resultText;
    public TextView timerText;
    public TextView confirmButton;
    public TextView cancelButton;

    public CountDownTimer countDownTimer;

    public String realName;
    public String cardNo;
    public String certType;//证件类型
    public String countryCode = "CHN";//国家代码
    public int authSence;
    public int purpose;
    public String startDate;
    public String endDate;
    public boolean detectPassed;
    public String resultNotice;
    public String certifyId;
    public String loginCertifyId;
    public String imageKey;
    public String serialNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_base_activity_liveness_result);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "人脸识别");

    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        realName = bindExtra("extra_real_name", true, null);
        certType = bindExtra("extra_cert_type", true, "01");
        cardNo = bindExtra("extra_card_no", true, null);
        countryCode = bindExtra("extra_cert_country", true, "CHN");

        // Upper-cased before it goes into the retry extras and the broadcast result, so a card
        // number ending in a lowercase x ends in X; a null or empty number is left as is.
        if (!TextUtils.isEmpty(cardNo)) {
            cardNo = cardNo.toUpperCase();
        }

        authSence = bindExtra("extra_auth_sence", true, 1);
        purpose = bindExtra("EXTRA_PURPOSE", true, 4);
        startDate = bindExtra("EXTRA_START_DATE", true, "");
        endDate = bindExtra("EXTRA_END_DATE", true, "");
        imageKey = bindExtra("EXTRA_LIVENESS_IMAGEKEY", true, "");
        // Defaults to false, so a launch without this extra is treated as a failure.
        detectPassed = bindExtra("result_detect", true, false);
        certifyId = bindExtra("RESULT_CERTIFY_ID", true, "");
        loginCertifyId = bindExtra("extra_certify_id", true, "");

        // This local variable shadows the field, and the field is only set once the final text has
        // been chosen.
        String resultNotice = bindExtra("result_notice", true, "");

        // A pass always shows the fixed success text and ignores any notice extra; a failure uses
        // the notice extra when present and the default failure text otherwise.
        if (detectPassed) {
            resultNotice = "认证成功";
        } else {
            if (TextUtils.isEmpty(resultNotice)) {
                resultNotice = "认证失败";
            }
        }

        this.resultNotice = resultNotice;
        serialNum = bindExtra("EXTRA_SERIAL_NUM", true, "");

    }

    @Override
    public void injectViews() {
        super.injectViews();
        resultImage = bindView(R.id.ivResult);
        resultText = bindView(R.id.tvResult);
        timerText = bindView(R.id.tvTimer);
        confirmButton = bindView(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = bindView(R.id.tvCancel);
        cancelButton.setOnClickListener(this);

        // Success hides the cancel button and turns the confirm button into a close button; the
        // countdown only starts here, so it only ever runs after a pass.
        if (detectPassed) {
            Glide.with(this).load(R.drawable.m_base_ic_liveness_detech_success).into(resultImage);
            resultText.setText(resultNotice);
            resultText.setTextColor(getResources().getColor(R.color.color_67C23A));
            timerText.setVisibility(View.VISIBLE);
            confirmButton.setText("关闭");
            cancelButton.setVisibility(View.GONE);
            startCountDown();
        } else {
            Glide.with(this).load(R.drawable.m_base_ic_liveness_detech_fail).into(resultImage);
            resultText.setText(resultNotice);
            resultText.setTextColor(getResources().getColor(R.color.color_F56C6C));
            timerText.setVisibility(View.GONE);
            confirmButton.setText("重新认证");
            cancelButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action bar back button just closes the page, and after a pass this still leads to
        // the result broadcast in onDestroy.
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.tvConfirm) {
            onConfirm();
        } else if (id == R.id.tvCancel) {
            // Only the cancel button posts this event before finishing; retry and close do not.
            EventBus.getDefault().post(new LoadingDismissEvent());
            finish();
        }
    }

    /**
     * 点击确定按钮
     */
    public void onConfirm() {
        // On a pass this only closes the page; the result itself is sent from onDestroy.
        if (detectPassed) {
            finish();
        } else {
            // Only the identity, scene, purpose and date extras are forwarded; the certify ids,
            // image key and serial number read by this page are not passed on.
            ExtParams extParams = new ExtParams();
            extParams.putString("extra_real_name", realName);
            extParams.putString("extra_card_no", cardNo);
            extParams.putString("extra_cert_type", certType);
            extParams.putString("extra_cert_country", countryCode);
            extParams.putInt("extra_auth_sence", authSence);
            extParams.putInt("EXTRA_PURPOSE", purpose);
            extParams.putString("EXTRA_START_DATE", startDate);
            extParams.putString("EXTRA_END_DATE", endDate);

            Router.route(this, "native://base/silent_liveness", extParams);
            // Closed right after routing, so only the new attempt stays open.
            finish();
        }
    }

    /**
     * 发送认证结果
     */
    public void sendAuthResult() {
        // Nothing is sent after a failure, so a failed or cancelled check produces no broadcast.
        if (detectPassed) {
            AuthParams authParams = new AuthParams();
            authParams.realName = realName;
            authParams.idCardNo = cardNo;
            authParams.authSence = authSence;
            authParams.loginCertifyId = loginCertifyId;
            authParams.certifyId = certifyId;
            authParams.imageKey = imageKey;
            authParams.setPurpose(purpose);
            authParams.setCountryCode(countryCode);
            authParams.setCertType(certType);
            Intent intent = new Intent();
            intent.setAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            intent.putExtra("extra_auth_common_params", authParams);
            intent.putExtra("EXTRA_SERIAL_NUM", serialNum);
            // sendBroadcastSync runs the matching receivers before it returns, so they handle the
            // result while this activity is still being destroyed.
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
        }

    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Four seconds in total with a tick every second; onTick shows the seconds left by integer
        // division, so a tick with 3990 ms remaining shows 3s.
        countDownTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(millisUntilFinished / 1000 + "s关闭页面");
            }

            @Override
            public void onFinish() {
                // Finishing here leads to onDestroy, which sends the pass result.
                LivenessResultActivity.this.finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so its onFinish cannot call finish on a page that is
        // already being destroyed; the pass result is sent before the superclass teardown.
        cancelCountDown();
        sendAuthResult();
        super.onDestroy();
    }

}
