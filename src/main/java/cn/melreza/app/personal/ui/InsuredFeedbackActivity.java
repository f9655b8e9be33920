/*
 * Lets the user report the correct insured region for a person chosen by the caller, then submits
 * that report. The person's user id, name, certificate type and number arrive as required extras
 * in injectMembers. injectViews then shows them, masking name and number, so the extras must be
 * bound before the views. Tapping the region field opens a picker for a result, and
 * onActivityResult puts the chosen text on screen and keeps its province and city codes. submit
 * checks phone, email and region, sends everything in one request, and opens the result page only
 * when the server returns true.
 */
package cn.melreza.app.personal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAEmailUtils;
import cn.melreza.app.utils.HSAPhoneUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.IdTypeShowUtils;
import cn.melreza.app.utils.SensitiveDeal;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import request.InsuredFeedbackRequest;

@RouterTarget(desc = "参保地反馈", match = "/insured_feedback", tag = "insured_feedback")
public class InsuredFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the picker started from tvInsured to the branch in onActivityResult
     * that reads its answer.
     */
    public static final int REQUEST_SELECT_INSURED = 1000;

    public String userId;
    public String name;
    public String certType;
    public String certNo;
    public TextView tvQuestionType;
    public TextView tvName;
    public TextView tvCertType;
    public TextView tvIdCardNum;
    public TextView tvInsured;
    public EditText etPhone;
    public EditText etEmail;
    /**
     * These stay null until the picker returns a selection. submit sends them as they are, because
     * it checks only the displayed region text.
     */
    public String provinceCode, cityCode;

    @Override
    public void injectMembers() {
        super.injectMembers();
        userId = bindExtra("EXTRA_FEEDBACK_USER_ID", true, "");
        name = bindExtra("EXTRA_FEEDBACK_NAME", true, "");
        certType = bindExtra("EXTRA_FEEDBACK_CERTTYPE", true, "");
        certNo = bindExtra("EXTRA_FEEDBACK_CERTNO", true, "");
    }

    @Override
    public void injectViews() {
        super.injectViews();
        tvQuestionType = (TextView) bindView(R.id.tvQuestionType);
        tvName = (TextView) bindView(R.id.tvName);
        tvName.setText(SensitiveDeal.sensitiveName(name));
        tvCertType = (TextView) bindView(R.id.tvCertType);
        tvCertType.setText(IdTypeShowUtils.getShowContent(certType));
        tvIdCardNum = (TextView) bindView(R.id.tvIdCardNum);
        tvIdCardNum.setText(SensitiveDeal.sensitiveIdNo(certNo));
        TextView tvPhone = (TextView) bindView(R.id.tvPhoneTag);
        tvPhone.setText(requiredLabel("*手机号码"));
        TextView tvEmail = (TextView) bindView(R.id.tvEmailTag);
        tvEmail.setText(requiredLabel("*个人邮箱"));
        TextView tvInsuredTag = (TextView) bindView(R.id.tvInsuredTag);
        tvInsuredTag.setText(requiredLabel("*正确参保地"));
        etPhone = (EditText) bindView(R.id.etPhone);
        etEmail = (EditText) bindView(R.id.etEmail);
        tvInsured = (TextView) bindView(R.id.tvInsured);
        tvInsured.setOnClickListener(this);
        View btnSubmit = bindView(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Colors the leading "*" of a required field label red.
     */
    public final SpannableStringBuilder requiredLabel(String label) {
        // The span covers index 0 up to 1, so only the first character is colored and the label
        // must begin with the asterisk.
        return HSAStringUtils.wordToSpan(label, 0, 1, Color.parseColor("#F56C6C"));
    }

    /**
     * Validates in order and stops at the first failing field with a toast, so the user sees one
     * error at a time. The phone is checked as typed, the email after trimming, and the region
     * last for being non-empty.
     */
    public final void submit() {
        String phone = etPhone.getText().toString();
        if (!HSAPhoneUtils.isMobile(phone)) {
            HSAToastUtils.show("请输入正确手机号");
            return;
        }
        String email = etEmail.getText().toString().trim();
        if (!HSAEmailUtils.isEmail(email)) {
            HSAToastUtils.show("请输入正确邮箱");
            return;
        }
        String insured = tvInsured.getText().toString().trim();
        if (TextUtils.isEmpty(insured)) {
            HSAToastUtils.show("请选择正确参保地");
            return;
        }
        // Prefixes the region with its label text, so a selected region X is sent as that label, a
        // colon, then X.
        insured = "正确参保地:" + insured;
        // The loading indicator shown here is dismissed in both callbacks, so every reply to the
        // request clears it.
        showLoading();
        new InsuredFeedbackRequest(userId, certNo, phone, email, insured, name, provinceCode, cityCode).schedule(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Boolean aBoolean) {
                InsuredFeedbackActivity.this.dismissLoading();
                // A false result only dismisses the loading view and leaves the form filled in for
                // another attempt.
                if (aBoolean) {
                    Router.route(InsuredFeedbackActivity.this, "native://personal/insured_feedback_result");
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Runs the callback's default failure handling before hiding the loading view.
                super.onFailed(e);
                InsuredFeedbackActivity.this.dismissLoading();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_feedback);

        String title = "参保地问题反馈";
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, title);
        bindView(R.id.actionbar_home_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_INSURED && resultCode == RESULT_OK) {
            String selectInsured = data.getStringExtra("EXTRA_SELECT_INSURED");
            provinceCode = data.getStringExtra("EXTRA_SELECT_INSURED_PROVINCE_CODE");
            cityCode = data.getStringExtra("EXTRA_SELECT_INSURED_CITY_CODE");
            tvInsured.setText(selectInsured);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.tvInsured) {
            // Opens the region picker with REQUEST_SELECT_INSURED so its answer comes back through
            // onActivityResult.
            Router.routeForResult(this, "native://evoucher/check_insured", REQUEST_SELECT_INSURED);
        } else if (id == R.id.btnSubmit) {
            submit();
        }
    }
}
