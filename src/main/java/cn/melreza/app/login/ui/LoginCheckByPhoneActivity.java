/*
 * Runs the phone-check step of a login: the user gets an SMS code for a phone number, the code is
 * verified, and a face check follows. Field extras bound in injectMembers drive both the view
 * setup and every request. The requests form a chain: sendCaptcha stores loginInitBean,
 * verifyCaptcha needs it and opens face auth, and a local broadcast carrying the auth result
 * resumes the account login. The returned Token is then routed by its certify type to a
 * trusted-device page, a second face check, or fetchAccountInfo, which saves the session and hands
 * off to LoginFlow.
 */
package cn.melreza.app.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.LoginInitBean;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.AccountPhone;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.config.UuidHelper;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.scheme.ErrorCode;
import cn.melreza.app.scheme.collector.LoginStatusCollector;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.SpanUtils;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.app.xinge.receiver.DataSaveManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import event.LoadingDismissEvent;

import loginrequest.AccountLoginRequest;
import loginrequest.FaceCertifyUploadRequest;
import loginrequest.SendCaptchaRequest;

import loginflow.LoginFlow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import smsrequest.VerifyCaptchaRequest;

/**
 * @description: 登录-校验手机号
 */
@RouterTarget(desc = "登录核验手机号", match = "/loginCheckByPhone", tag = "loginCheckByPhone")
public class LoginCheckByPhoneActivity extends BaseActivity implements View.OnClickListener {

   public static final String TAG = "LoginCheckByPhoneActivity";

   // -------------------- View --------------------
   public ImageView backButton;
   public TextView findPwdTagView;
   public TextView setPhoneTagView;
   public ClearEditText phoneEditText;
   public ClearEditText verifyCodeEditText;
   public CountDownButton countDownButton;
   public Button confirmButton;
   public TextView editPhoneView;

   // -------------------- extras --------------------
   public String certNo;
   public String certifyId;
   /**
    * Passed to LoginFlow.startLogin once account info arrives, then reset to 0 so the same target
    * is not reused.
    */
   public Integer targetPage;
   public String account;
   /**
    * Hashed with sha256 before the account login request, but forwarded as is to the
    * trusted-device page.
    */
   public String password;
   public String phone;
   public String faceCertifyId;
   public String certType;
   public String livenessCertNo;
   public String certCountry;
   public String realName;
   /**
    * Used to reset the LoginStatusCollector stage in onCreate and forwarded to
    * LoginFlow.startLogin.
    */
   public String routeTraceId;
   public String deviceSignToken;
   /**
    * Passed as the last argument of every tracker event here, and forwarded to the face-auth page
    * and LoginFlow.
    */
   public String randomBase64;

   // -------------------- state --------------------
   public Boolean phoneFilled;
   /**
    * Result of a successful send-code request; submitCaptcha refuses to verify while it is null,
    * so a code must be requested first.
    */
   public LoginInitBean loginInitBean;
   /**
    * Filled by validateAndSubmit and reused later as the captcha argument of the account login
    * request.
    */
   public String captchaCode;
   /**
    * Within this class it is set only by the certify-type "1" branch of handleCertifyType, and
    * uploadFaceCertify does nothing while it is empty.
    */
   public String loginSerialNum;
   /**
    * Set when the keyboard could not be opened because the window lacked focus;
    * onWindowFocusChanged retries once focus returns.
    */
   public boolean pendingFocus;

   /**
    * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager. Both auth
    * actions go through the same purpose switch: purpose 155 continues the account login started
    * by launchFaceAuth, and purpose 15 uploads the second face check started by handleCertifyType.
    * Other purposes fall through, but the success event is still tracked.
    */
   public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
            AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
            int purpose = authParams.getPurpose();
            HSALogUtils.d("REAL_NAME", "LoginActivity收到认证结果:" + authParams.toString());
            HSALogUtils.d("REAL_NAME", "purpose:" + purpose);
            // The two purposes match the EXTRA_PURPOSE values that launchFaceAuth and
            // handleCertifyType put into their face-auth routes.
            if (purpose == 15) {
               uploadFaceCertify(authParams);
            } else if (purpose == 155) {
               resumeAccountLogin(authParams);
            }
            HSATracker.antEventAccount("", 0, "", "login", "faceVerifyStage", 1010, "universal_stage_success", randomBase64);
         } else if ("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT".equalsIgnoreCase(intent.getAction())) {
            AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
            int purpose = authParams.getPurpose();
            if (purpose == 15) {
               uploadFaceCertify(authParams);
            } else if (purpose == 155) {
               resumeAccountLogin(authParams);
            }
            HSATracker.antEventAccount("", 0, "", "login", "faceVerifyStage", 1010, "universal_stage_success", randomBase64);
         }
      }
   };

   @Override
   public boolean isAddStatusBarView(int statusBarHeight) {
      return true;
   }

   @Override
   public void injectContentView() {
      setContentView(R.layout.m_login_activity_verify_phone);
   }

   @Override
   public void injectMembers() {
      // Each extra falls back to the default given, so missing extras read as "" (or 0 for
      // targetPage, "CHN" for certCountry) rather than null.
      super.injectMembers();
      certNo = bindExtra("certNo", true, "");
      certifyId = bindExtra("certifyId", true, "");
      targetPage = bindExtra("targetPage", true, 0);
      account = bindExtra("account", true, "");
      password = bindExtra("password", true, "");
      phone = bindExtra("phone", true, "");
      faceCertifyId = bindExtra("faceCertifyId", true, "");
      certType = bindExtra("extra_cert_type", true, "");
      realName = bindExtra("extra_real_name", true, "");
      livenessCertNo = bindExtra("extra_liveness_cert_no", true, "");
      certCountry = bindExtra("extra_cert_country", true, "CHN");
      routeTraceId = bindExtra("routeTraceId", true, "");
      deviceSignToken = bindExtra("deviceSignToken", true, "");
      randomBase64 = bindExtra("randomBase64", true, "");
   }

   @Override
   public void injectViews() {
      backButton = bindView(R.id.m_login_find_password_back);
      backButton.setOnClickListener(this);
      findPwdTagView = bindView(R.id.tvFindPwdTag);
      setPhoneTagView = bindView(R.id.tvSetPhoneTag);
      editPhoneView = bindView(R.id.tv_edit_phone);
      editPhoneView.setOnClickListener(this);
      phoneEditText = bindView(R.id.m_login_find_password_phone);
      verifyCodeEditText = bindView(R.id.etVerifyCode);
      countDownButton = bindView(R.id.btnCountdown);
      countDownButton.setOnClickListener(this);
      confirmButton = bindView(R.id.m_login_find_password_confirm);
      confirmButton.setOnClickListener(this);
      // Needs certNo to be bound already, because the span text appends it directly.
      setPhoneTagView.setText(buildPhoneTagText());
      // Needs phone to be bound already, because it decides whether the phone field starts masked
      // and locked.
      setupInputListeners();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBarUtils.hideActionBar(this);
      EventBus.getDefault().register(this);
      // Must stay paired with unregisterAuthReceiver in onDestroy, or the anonymous receiver keeps
      // a reference to a destroyed activity.
      registerAuthReceiver();
      HSATracker.antEventAccount("", 0, "", "login", "captchaStage", 1009, "universal_stage_begin", randomBase64);
      LoginStatusCollector.getInstance().stageReset(routeTraceId);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
      LoginStatusCollector.getInstance().onPageDestroy();
      unregisterAuthReceiver();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(LoadingDismissEvent event) {
      dismissLoading();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Completes a keyboard request that openKeyboardIfFocused deferred while the window lacked
      // focus.
      if (hasFocus && pendingFocus) {
         openKeyboardIfFocused();
      }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.m_login_find_password_back) {
         HSATracker.antEventAccount("page", "LoginCheckByPhoneActivity", "login", "", 1008, "universal_click_back", randomBase64);
         finish();
      } else if (id == R.id.btnCountdown) {
         requestCaptcha();
      } else if (id == R.id.m_login_find_password_confirm) {
         validateAndSubmit();
      } else if (id == R.id.tv_edit_phone) {
         // Clearing the text fires the phone watcher, which resets phoneFilled, so later reads use
         // what the user types.
         phoneEditText.setText("");
         phoneEditText.setEnabled(true);
         setPhoneFieldFocusable(true);
      }
   }

   /**
    * Locking the field also keeps its clear icon visible, so the user can still wipe the masked
    * number and unlock it through onClear.
    */
   public final void setPhoneFieldFocusable(boolean focusable) {
      if (phoneEditText == null) return;

      if (focusable) {
         phoneEditText.setFocusable(true);
         phoneEditText.setFocusableInTouchMode(true);
      } else {
         phoneEditText.setFocusable(false);
         phoneEditText.setFocusableInTouchMode(false);
         phoneEditText.setClearIconVisible(true);
      }
   }

   private void setupInputListeners() {
      if (!TextUtils.isEmpty(phone)) {
         // The text is set before the watcher is added below, so this first setText does not reset
         // phoneFilled.
         phoneEditText.setText(maskPhone(phone));
         setPhoneFieldFocusable(false);
         phoneFilled = true;
      } else {
         setPhoneFieldFocusable(true);
         phoneFilled = false;
      }

      phoneEditText.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            // Any edit means the field no longer holds the masked extra, so later reads switch to
            // the field's own text.
            phoneFilled = false;
            String content = s.toString().trim();
            if (HSAStringUtils.isNotNull(content)) {
               // While the countdown runs, its enabled state is left alone so typing cannot
               // re-enable resending early.
               if (null != countDownButton && !countDownButton.running) {
                  // Enables sending once at least 11 characters are typed; requestCaptcha still
                  // insists on exactly 11.
                  if (content.length() >= 11) {
                     countDownButton.setEnabled(true);
                     countDownButton.setTextColor(getResources().getColor(R.color.color_3B71E8));
                  } else {
                     countDownButton.setEnabled(false);
                     countDownButton.setTextColor(getResources().getColor(R.color.color_CCD7F1));
                  }
               }
            } else {
               if (null != countDownButton) {
                  countDownButton.setEnabled(false);
                  countDownButton.setTextColor(getResources().getColor(R.color.color_CCD7F1));
               }
            }
            updateLoginButtonState();
         }
      });

      phoneEditText.setOnClearEditTextListener(new ClearEditText.OnClearListener() {
         @Override
         public void onClear() {
            // Clearing a locked, prefilled number makes the field editable again.
            setPhoneFieldFocusable(true);
         }
      });

      verifyCodeEditText.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            updateLoginButtonState();
         }
      });

      verifyCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The Done key on the code field submits, the same as pressing the confirm button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               validateAndSubmit();
               return true;
            }
            return false;
         }
      });
   }

   /**
    * The button is enabled only when both phone and code are non-empty. For example, phoneFilled
    * true with phone "13812345678" and code "1234" enables it, while an empty code disables it,
    * whatever the phone.
    */
   private void updateLoginButtonState() {
      String phoneContent = "";
      if (phoneFilled) {
         phoneContent = phone;
      } else {
         phoneContent = phoneEditText.getText().toString().trim();
      }
      String verifyContent = verifyCodeEditText.getText().toString().trim();
      if (TextUtils.isEmpty(phoneContent) || TextUtils.isEmpty(verifyContent)) {
         confirmButton.setEnabled(false);
      } else {
         confirmButton.setEnabled(true);
      }
   }

   private SpannableStringBuilder buildPhoneTagText() {
      // The certNo segment gets a span whose click does nothing; it serves only to colour that
      // part and remove its underline.
      return new SpanUtils()
         .append("请使用 ")
         .append(certNo)
         .setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
               ds.setColor(getResources().getColor(R.color.color_E6A23C));
               ds.setUnderlineText(false);
            }
         }).append(" 的手机号信息进行账号安全核验，核验完成后方可登录。").create();
   }

   private void requestCaptcha() {
      String phoneContent = "";
      if (phoneFilled) {
         phoneContent = phone;
      } else {
         phoneContent = phoneEditText.getText().toString().trim();
      }
      if (TextUtils.isEmpty(phoneContent)) {
         HSATracker.antEventAccount("field", "phoneNumber", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请输入手机号");
         return;
      }
      // Rejects anything not exactly 11 characters long: "1381234567" (10) shows the
      // invalid-number toast and sends nothing.
      if (phoneContent.length() != 11) {
         HSATracker.antEventAccount("field", "phoneNumber", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请输入有效手机号");
         return;
      }
      showLoading();
      // The loading shown above is dismissed in both callbacks.
      new SendCaptchaRequest(phoneContent, certifyId, "4").schedule(this, new ApiCallback<LoginInitBean>() {
         @Override
         public void onSuccess(JsonObject jsonObject, LoginInitBean loginInitBean) {
            dismissLoading();
            countDownButton.setEnabled(false);
            // Starting the countdown sets its running flag, which the phone watcher checks.
            countDownButton.start();
            // Stored for submitCaptcha; its certifyId, not the certifyId extra, is what
            // verification and face auth use next.
            LoginCheckByPhoneActivity.this.loginInitBean = loginInitBean;
            LoginStatusCollector.getInstance().stagePassed();
            // Moves focus to the code field, or defers it until the window has focus again.
            openKeyboardIfFocused();
            HSATracker.antEventAccount("", 0, "", "login", "sendCode", 1010, "universal_stage_success", randomBase64);
         }

         @Override
         public void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            dismissLoading();
            if (throwable instanceof RequestException) {
               int code = ((RequestException) throwable).getCode();
               String msg = throwable.getMessage();
               HSATracker.antEventAccount("base/usc/api/sms/security/operatorCheck/noLogin/sendCode", code, msg, "login", "sendCode", 1001, "univeral_request_failed", randomBase64);
               LoginStatusCollector.getInstance().recordError(
                  ErrorCode.of(ErrorCode.AUTH_LOGIN_CAPTCHA_ERROR, code + "-" + msg));
            }
         }
      });
   }

   private void validateAndSubmit() {
      String phoneContent = "";
      if (phoneFilled) {
         phoneContent = phone;
      } else {
         phoneContent = phoneEditText.getText().toString().trim();
      }
      if (TextUtils.isEmpty(phoneContent)) {
         HSATracker.antEventAccount("field", "phoneNumber", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请输入手机号");
         return;
      }
      if (phoneContent.length() != 11) {
         HSATracker.antEventAccount("field", "phoneNumber", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请输入有效手机号");
         return;
      }
      // Stored in the field because resumeAccountLogin sends it again after face auth.
      captchaCode = verifyCodeEditText.getText().toString().trim();
      if (TextUtils.isEmpty(captchaCode)) {
         HSATracker.antEventAccount("field", "captcha", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请输入验证码");
         return;
      }
      // The keyboard is closed before the network call so it does not cover the loading state.
      HSAKeyBoardUtils.closeKeybord(verifyCodeEditText, this);
      verifyCodeEditText.clearFocus();
      submitCaptcha(phoneContent);
   }

   public final void submitCaptcha(String phoneContent) {
      // Guards the case where the user submits before any send-code request has succeeded.
      if (loginInitBean == null) {
         HSATracker.antEventAccount("field", "captcha", "login", "", 1007, "universal_form_failed", randomBase64);
         HSAToastUtils.show("请先获取验证码");
         return;
      }
      // Disabled here to block double submits; the failure paths of the account login and account
      // info requests enable it again.
      confirmButton.setEnabled(false);
      showLoading();
      verifyCaptcha(loginInitBean, phoneContent);
   }

   public final void verifyCaptcha(final LoginInitBean loginInitBean, String phoneContent) {
      new VerifyCaptchaRequest(phoneContent, captchaCode, loginInitBean.getCertifyId(), "4", account).schedule(this, new ApiCallback<Boolean>() {
         @Override
         public void onSuccess(JsonObject jsonObject, Boolean verified) {
            dismissLoading();
            LoginStatusCollector.getInstance().stagePassed();
            // The stage is marked passed before this check; when verified is false, nothing
            // further runs and the page stays as it is.
            if (verified) {
               HSATracker.antEventAccount("", 0, "", "login", "captchaStage", 1010, "universal_stage_success", randomBase64);
               launchFaceAuth(loginInitBean.getCertifyId());
            }
         }

         @Override
         public void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            dismissLoading();
            if (throwable instanceof RequestException) {
               int code = ((RequestException) throwable).getCode();
               String msg = throwable.getMessage();
               HSATracker.antEventAccount("base/api/sms/security/operatorCheck/verifyCodeAndThrMeta", code, msg, "login", "captchaStage", 1003, "universal_captcha_failed", randomBase64);
               LoginStatusCollector.getInstance().recordError(
                  ErrorCode.of(ErrorCode.AUTH_LOGIN_CAPTCHA_ERROR, code + "-" + msg));
            }
         }
      });
   }

   public final void launchFaceAuth(String nextCertifyId) {
      ExtParams extParams = new ExtParams();
      extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
      extParams.putInt("extra_auth_sence", 1);
      // Purpose 155 makes the auth result broadcast route to resumeAccountLogin.
      extParams.putInt("EXTRA_PURPOSE", 155);
      extParams.putString("extra_face_certify_id", faceCertifyId);
      extParams.putString("extra_real_name", realName);
      extParams.putString("extra_cert_type", certType);
      extParams.putString("extra_certify_id", nextCertifyId);
      // Falls back to the account as the card number when no liveness cert number was passed in.
      extParams.putString("extra_card_no", TextUtils.isEmpty(livenessCertNo) ? account : livenessCertNo);
      extParams.putString("extra_cert_country", certCountry);
      extParams.putString("randomBase64", randomBase64);
      Router.open(this, "native://personal/faceauth", extParams);
      HSATracker.antEventAccount("", 0, "", "login", "faceVerifyStage", 1009, "universal_stage_begin", randomBase64);
   }

   private void uploadFaceCertify(AuthParams authParams) {
      // Returns early without showing loading when there are no auth params or no serial number
      // from a prior type-"1" token.
      if (authParams == null) {
         return;
      }
      if (TextUtils.isEmpty(loginSerialNum)) {
         return;
      }
      showLoading();
      // Sends the serial number together with the identity fields returned by face auth, then
      // routes the new token the same way as a login token.
      new FaceCertifyUploadRequest(loginSerialNum, authParams.certifyId, authParams.idCardNo, authParams.getCertType(), authParams.realName, authParams.getPurpose()).schedule(this, new ApiCallback<Token>() {
         @Override
         public void onSuccess(JsonObject jsonObject, Token token) {
            HSALogUtils.d("REAL_NAME", "上报认证结果");
            dismissLoading();
            handleCertifyType(token);
         }

         @Override
         public void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            dismissLoading();
         }
      });
   }

   private void handleCertifyType(final Token token) {
      // A token with no certify type is ignored here; resumeAccountLogin sends such tokens
      // straight to fetchAccountInfo instead.
      if (token.getCertifyType() == null || TextUtils.isEmpty(token.getCertifyType())) return;
      // Type "2" opens the trusted-device page for result 222, which onActivityResult handles.
      if (TextUtils.equals(token.getCertifyType(), "2")) {
         ExtParams extParams = new ExtParams();
         extParams.putString("serialNum", token.getLoginSerialNum());
         extParams.putString("password", password);
         extParams.putString("account", account);
         Router.openForResult(this, "native://login/trust_device_by_voucher", extParams, 222);
      } else if (TextUtils.equals(token.getCertifyType(), "1")) {
         loginSerialNum = token.getLoginSerialNum();
         String ntly = TextUtils.isEmpty(token.getNtly()) ? "CHN" : token.getNtly();
         ExtParams extParams = new ExtParams();
         extParams.putString("extra_real_name", token.getUserName());
         extParams.putString("extra_cert_type", token.getCertType());
         extParams.putString("extra_card_no", token.getCertNo());
         extParams.putString("extra_cert_country", ntly);
         extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
         extParams.putInt("extra_auth_sence", 1);
         extParams.putInt("EXTRA_PURPOSE", 15);
         extParams.putString("extra_face_certify_id", faceCertifyId);
         extParams.putString("randomBase64", randomBase64);
         Router.open(this, "native://personal/faceauth", extParams);
      } else {
         // Any other non-empty type is treated as a finished login.
         fetchAccountInfo(token);
      }
   }

   /**
    * The trusted-device page opened by handleCertifyType hands back the login's token on RESULT_OK;
    * it is taken as handleCertifyType takes a token of another type.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any other request code, a cancelled result or missing data leaves the page as it is.
      if (requestCode == 222 && resultCode == RESULT_OK && data != null) {
         fetchAccountInfo((Token) data.getSerializableExtra("token"));
      }
   }

   public final void resumeAccountLogin(AuthParams authParams) {
      HSATracker.antEventAccount("", 0, "", "login", "accLoginStage", 1009, "universal_stage_begin", randomBase64);
      // Uses the stored device token if there is one; otherwise it uses the UUID from UuidHelper.
      String deviceToken = DataSaveManager.getInstance().getDeviceToken();
      if (HSAStringUtils.isNull(deviceToken)) {
         deviceToken = UuidHelper.obtainUUID(this);
      }
      final String secret = HsaSignManager.getInstance().sha256(password);
      // The login certify id and image key come from the face-auth result, and the captcha code
      // from the earlier verification.
      new AccountLoginRequest(account, deviceToken, secret, authParams.loginCertifyId, captchaCode, authParams.imageKey, deviceSignToken).schedule(this, new ApiCallback<Token>() {
         @Override
         public void onSuccess(JsonObject jsonObject, Token result) {
            dismissLoading();
            LoginStatusCollector.getInstance().stagePassed();
            // An empty certify type means no further check is needed, so account info is fetched
            // right away.
            if (TextUtils.isEmpty(result.getCertifyType())) {
               fetchAccountInfo(result);
            } else {
               handleCertifyType(result);
            }
            HSATracker.antEventAccount("", 0, "", "login", "accLoginStage", 1010, "universal_stage_success", randomBase64);
         }

         @Override
         public void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            dismissLoading();
            confirmButton.setEnabled(true);
            HSAToastUtils.showLong(LoginCheckByPhoneActivity.this, throwable.getMessage());
            // A failed login also clears stored user data, so no partial session from this attempt
            // remains.
            Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
            if (throwable instanceof RequestException) {
               int code = ((RequestException) throwable).getCode();
               String msg = throwable.getMessage();
               HSATracker.antEventAccount("base/api/acct/login", code, msg, "login", "accLoginStage", 1001, "univeral_request_failed", randomBase64);
               LoginStatusCollector.getInstance().recordError(
                  ErrorCode.of(ErrorCode.AUTH_LOGIN_THREE_ELEMENTS_ERROR, code + "-" + msg));
            }
         }
      });
   }

   private void saveUserSession(Token token) {
      // Writes into the shared UserData object from the user service and then saves it, so the
      // fields set here persist with the rest of that object.
      UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
      UserData userData = userService.getUserData();
      userData.token = token.accessToken;
      userData.refreshToken = token.refreshToken;
      userData.secureToken = token.secureToken;
      userData.pwdFlag = token.pwdFlag;
      userData.certDateFlag = token.certDateFlag;
      // Stores the save time in milliseconds since the epoch, not a duration taken from the token.
      userData.expiresIn = System.currentTimeMillis();
      userService.saveUserData();
   }

   public final void fetchAccountInfo(final Token token) {
      new AccountInfoRequest(token.accessToken).schedule(this, new ApiCallback<AccountInfo>() {
         @Override
         public void onSuccess(JsonObject jsonObject, AccountInfo result) {
            // The session is saved only after account info succeeds, so a failed lookup leaves no
            // token stored.
            saveUserSession(token);
            LoginFlow.startLogin(LoginCheckByPhoneActivity.this, result, "登录成功",
               targetPage, routeTraceId, "login", randomBase64);
            targetPage = 0;
            saveAccount();
         }

         @Override
         public void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            confirmButton.setEnabled(true);
            // Clears user data on failure and enables the button again so the user can retry.
            Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
            if (throwable instanceof RequestException) {
               int code = ((RequestException) throwable).getCode();
               String msg = throwable.getMessage();
               HSATracker.antEventAccount("base/api/userAccount/getLoginCurrentUser", code, msg, "login", "accInfoStage", 1001, "univeral_request_failed", randomBase64);
            }
         }
      });
   }

   private void saveAccount() {
      AccountPhone ap = SharePreferenceManager.getInstance(LoginCheckByPhoneActivity.this).getAccountOrPhone();
      // Only the account field is replaced; other fields of a stored AccountPhone are kept.
      if (ap == null) ap = new AccountPhone();
      ap.account = account;
      SharePreferenceManager.getInstance(LoginCheckByPhoneActivity.this).saveAccountOrPhone(ap);
   }

   public final String maskPhone(String originPhone) {
      if (!TextUtils.isEmpty(originPhone)) {
         // Numbers of 8 characters or fewer are shown unmasked. For "13812345678": "138" + "****"
         // + "5678" gives "138****5678".
         if (originPhone.length() > 8) {
            originPhone = originPhone.substring(0, 3) + "****" + originPhone.substring(7);
         }
      } else {
         originPhone = "";
      }
      return originPhone;
   }

   public final void openKeyboardIfFocused() {
      // Without window focus the keyboard request would not take effect, so it waits for
      // onWindowFocusChanged.
      if (hasWindowFocus()) {
         pendingFocus = false;
         verifyCodeEditText.requestFocus();
         HSAKeyBoardUtils.openKeybord(verifyCodeEditText, LoginCheckByPhoneActivity.this);
      } else {
         pendingFocus = true;
      }
   }

   /**
    * 注册认证监听广播
    */
   public void registerAuthReceiver() {
      try {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
         intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
         // Any exception is only printed, so a failed registration leaves the page unable to
         // receive auth results.
         LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, intentFilter);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 取消认证监听
    */
   public void unregisterAuthReceiver() {
      try {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
