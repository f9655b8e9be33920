/*
 * Collects a name and ID card number and runs real-name authentication in one of two modes. In
 * face-auth mode, two non-blank fields enable the submit button. In ID-card-image mode, front and
 * back photos must also be uploaded. Subclasses supply startAuth and onAuthResult and register the
 * local broadcast receiver. A result broadcast is handed to onAuthResult, while a face-auth-failed
 * broadcast switches the screen to image mode. Photos chosen through SelectPhotoActivity go to
 * uploadImage, whose callback stores the returned URL for the side picked in onClick and then
 * re-evaluates the submit button through refreshSubmitButton.
 */
package cn.melreza.app.personal.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bugly.CrashReporter;
import cn.melreza.app.common.baseclass.SelectPhotoActivity;
import cn.melreza.app.common.entity.ImageFileInfo;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.request.ImageUploadRequest;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.ValidatorUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * 真实名称认证
 */
public abstract class BaseRealNameAuthActivity extends SelectPhotoActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = "BaseRealNameAuthActivity";
    /**
     * Set in onClick before the photo dialog opens and read when the upload succeeds, to decide
     * whether the URL fills the front or the back slot. It cannot change mid-upload because
     * onClick ignores photo taps while isUploading is true.
     */
    private boolean isUploadingFront;

    /**
     * True from the start of an upload until its callback runs, on success or failure; it keeps a
     * second upload from starting.
     */
    private boolean isUploading;
    private View uploadIdCardImageView;
    private ImageView frontImageView;
    private ImageView backImageView;
    private View emptyFrontContainerView;
    private View emptyBackContainerView;
    private View frontContainerView;
    private View backContainerView;
    private TextView faceAuthAgainTextView;

    protected EditText nameEditText;
    protected EditText idCardEditText;
    protected Button submitButton;
    protected String realName;
    protected String cardNo;
    protected boolean enableRealNameAuthWhenFaceAuthFailed;
    protected int authStatus;
    /**
     * Selects the mode: when true, both photo URLs are needed before submit is enabled. The two
     * switch methods toggle it.
     */
    protected boolean useIdCardImage;
    protected String backImageUrl;
    /**
     * Absolute URLs returned by the upload; null until the matching side uploads, and cleared
     * again by switchToFaceAuth.
     */
    protected String frontImageUrl;
    protected String extStringParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three calls below read params and views assigned in initData and onContentReady, so
        // they rely on those being set once super.onCreate returns.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
        AppConfig.inRealNameAuth = true;
        setupActionBar();
        initInputState();
        bindListeners();
    }



    private void setupActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), null, R.drawable.white_back, "实名认证", R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_real_name_auth);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each param has a default for when it is absent: null for the strings, false for the
        // flags and 1 for authStatus.
        realName = getParamValue("extra_real_name", true, null);
        cardNo = getParamValue("extra_card_no", true, null);
        enableRealNameAuthWhenFaceAuthFailed = getParamValue("EnableRealNameAuthWhenFaceAuthFailed", true, false);
        authStatus = getParamValue("extra_auth_status", true, 1);
        useIdCardImage = getParamValue("useIdCardImage", true, false);
        extStringParams = getParamValue("extStringParams", true, null);
        HSALogUtils.debug("REAL_NAME", "isEnableRealNameAuthWhenFaceAuthFailed:" + enableRealNameAuthWhenFaceAuthFailed);
    }

    /**
     * Ids that are not positive are ignored, so passing 0 leaves the current text unchanged.
     */
    protected void setButtonText(int resId) {
        if (resId > 0) {
            submitButton.setText(getString(resId));
        }
    }


    @Override
    protected void onContentReady() {
        super.onContentReady();
        nameEditText = (EditText) findView(R.id.m_personal_verified_name_et);
        idCardEditText = (EditText) findView(R.id.m_personal_verified_id_card_et);
        submitButton = (Button) findView(R.id.m_personal_start_auth_button);
        uploadIdCardImageView = findView(R.id.m_personal_upload_id_card_image_view);
        faceAuthAgainTextView = (TextView) findView(R.id.m_personal_do_face_auth_again_tv);
        backImageView = (ImageView) findView(R.id.m_personal_id_card_back_iv);
        frontImageView = (ImageView) findView(R.id.m_personal_id_card_front_iv);
        emptyFrontContainerView = findView(R.id.m_personal_empty_id_card_front_container_view);
        emptyBackContainerView = findView(R.id.m_personal_empty_id_card_back_container_view);
        frontContainerView = findView(R.id.m_personal_id_card_front_container_view);
        backContainerView = findView(R.id.m_personal_id_card_back_container_view);
    }

    protected void setUploadViewVisible(boolean visible) {
        uploadIdCardImageView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    protected void setFaceAgainVisible(boolean visible) {
        faceAuthAgainTextView.setVisibility(visible?View.VISIBLE:View.GONE);
    }


    private void initInputState() {
        // Prefill state: any non-blank name with an 18-character number enables the button, a
        // 17-character one does not. Fields are filled trimmed, with the cursor placed at the end
        // of the trimmed text.
        boolean enable = isValidIdCard(cardNo) && isNotBlank(realName);
        if (!TextUtils.isEmpty(realName)) {
            nameEditText.setText(realName.trim());
            nameEditText.setSelection(realName.trim().length());
        }
        if (!TextUtils.isEmpty(cardNo)) {
            idCardEditText.setText(cardNo.trim());
            idCardEditText.setSelection(cardNo.trim().length());
        }
        submitButton.setSelected(enable);
        submitButton.setEnabled(enable);
        // Both branches pick the mode. switchToIdCardImageAuth calls refreshSubmitButton, which
        // recomputes the button state from the edit texts and replaces the value set above.
        if (useIdCardImage) {
            switchToIdCardImageAuth();
        } else {
            switchToFaceAuth();
        }
    }

    /**
     * Switches between the empty placeholder and the container holding the uploaded front photo;
     * only one of the two is visible at a time.
     */
    private void setFrontPhotoEmpty(boolean empty) {
        if (empty) {
            emptyFrontContainerView.setVisibility(View.VISIBLE);
            frontContainerView.setVisibility(View.GONE);

        } else {
            emptyFrontContainerView.setVisibility(View.GONE);
            frontContainerView.setVisibility(View.VISIBLE);
        }
    }

    private void setBackPhotoEmpty(boolean empty) {
        if (empty) {
            emptyBackContainerView.setVisibility(View.VISIBLE);
            backContainerView.setVisibility(View.GONE);

        } else {
            emptyBackContainerView.setVisibility(View.GONE);
            backContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps on both the select icons and the filled containers go to onClick, so a side can be
     * uploaded again after it already shows an image. Both edit texts feed refreshSubmitButton
     * through onTextChanged.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        nameEditText.addTextChangedListener(this);
        idCardEditText.addTextChangedListener(this);
        findViewById(R.id.m_personal_select_card_back_photo_iv).setOnClickListener(this);
        findViewById(R.id.m_personal_select_card_front_photo_iv).setOnClickListener(this);
        backContainerView.setOnClickListener(this);
        frontContainerView.setOnClickListener(this);
        faceAuthAgainTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Leaves image mode and discards both uploaded URLs.
        if(id == R.id.m_personal_do_face_auth_again_tv){
            switchToFaceAuth();
        }else if (id == R.id.m_personal_select_card_front_photo_iv || id == R.id.m_personal_id_card_front_container_view) {
            // Photo taps are ignored while an upload is running.
            if (!isUploading) {
                isUploadingFront = true;
                showSelectPhotoDialog(false);
            }
        } else if (id == R.id.m_personal_select_card_back_photo_iv || id == R.id.m_personal_id_card_back_container_view) {
            if (!isUploading) {
                isUploadingFront = false;
                showSelectPhotoDialog(false);
            }
        } else if (id == R.id.m_personal_start_auth_button) {
            // Submission validates the number with ValidatorUtils, a separate check from the
            // length-only one that enables the button; only a number that passes reaches
            // startAuth.
            String cardNo = idCardEditText.getText().toString();
            boolean isIDCard = ValidatorUtils.isIdCardNo(cardNo);
            if (isIDCard) {
                startAuth();
            } else {
                ToastUtils.show("身份证号输入错误");
            }
        } else if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit to either field, keeping the button in step with the current input.
        refreshSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public abstract void onAuthResult(AuthParams result);

    /**
     * Reached from initInputState or from the face-auth-failed broadcast. It recomputes the button
     * under the image-mode rule, which needs both URLs, then shows both photo slots as empty
     * placeholders.
     */
    public void switchToIdCardImageAuth() {
        useIdCardImage = true;
        refreshSubmitButton();
        setButtonText(R.string.m_personal_write_beian_data);
        setFaceAgainVisible(true);
        setUploadViewVisible(true);
        setBackPhotoEmpty(true);
        setFrontPhotoEmpty(true);
    }

    public void switchToFaceAuth() {
        // Clearing both URLs means a later switch back to image mode needs fresh uploads.
        backImageUrl = null;
        frontImageUrl = null;
        useIdCardImage = false;
        setButtonText(R.string.m_personal_begin_check);
        setFaceAgainVisible(false);
        setUploadViewVisible(false);
    }


    protected abstract void startAuth();

    protected void refreshSubmitButton() {
        String name = nameEditText.getText().toString();
        String cardNo = idCardEditText.getText().toString();
        boolean enable;
        if (useIdCardImage) {
            // Image mode needs a non-blank name, an 18-character number and both URLs. Face mode
            // needs only non-blank fields, so a 5-character number enables the button there but
            // not in image mode.
            enable = isNotBlank(name) && isValidIdCard(cardNo) && isNotBlank(backImageUrl) && isNotBlank(frontImageUrl);
        } else {
            enable = isNotBlank(name) && isNotBlank(cardNo);
        }
        submitButton.setSelected(enable);
        submitButton.setEnabled(enable);
    }

    protected boolean isNotBlank(String field) {
        // Null, empty and whitespace-only strings all count as blank.
        return !(field == null || TextUtils.isEmpty(field.trim()));
    }


    protected boolean isValidIdCard(String id) {
        // Only the length of the untrimmed string is checked: a space followed by 17 digits is 18
        // characters and passes.
        return isNotBlank(id) && id.length() == 18;
    }

    // 认证结果广播接收类
    private BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A result broadcast carries AuthParams under extra_auth_common_params. The failure
            // broadcast carries no extras and only switches to image mode.
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT", intent.getAction())) {
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.debug("REAL_NAME", "收到认证结果:" + params);
                onAuthResult(params);
            } else if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED", intent.getAction())) {
                HSALogUtils.debug("REAL_NAME", "开启身份证正反认证");
                switchToIdCardImageAuth();
            }
        }
    };

    // 注册认证结果广播
    protected void registerAuthReceiver() {
        // Subclasses call this and unregisterAuthReceiver. Until registration, no broadcast
        // reaches onAuthResult or the mode switch. Any exception is printed and swallowed.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注销认证结果广播接收类
    protected void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPhotoSelected(String filePath) {
        // Called once the user has picked or taken a photo through SelectPhotoActivity.
        uploadImage(filePath);
    }

    private void uploadImage(String filePath) {
        // An empty path is reported and the upload skipped. isUploading is never set, so the user
        // can pick again.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show("上传图片出错啦");
            CrashReporter.report(TAG, "图片地址为空:" + filePath);
            return;
        }
        isUploading = true;
        ImageUploadRequest request = new ImageUploadRequest(new File(filePath));
        request.send(this, new DataCallback<ImageFileInfo>() {
            @Override
            public void onSuccess(JsonObject result, ImageFileInfo data) {
                // If the activity is finishing, only the guard is cleared and no views are
                // touched.
                if (isFinishing()) {
                    isUploading = false;
                    return;
                }
                // Shows the filled container, loads the image and stores its URL for the side
                // chosen in onClick.
                if (isUploadingFront) {
                    setFrontPhotoEmpty(false);
                    loadImage(data.absoluteUrl, frontImageView);
                    frontImageUrl = data.absoluteUrl;
                }else{
                    setBackPhotoEmpty(false);
                    loadImage(data.absoluteUrl, backImageView);
                    backImageUrl= data.absoluteUrl;
                }
                isUploading = false;

                // With a new URL set, the button may now become enabled in image mode.
                refreshSubmitButton();
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed upload leaves any earlier URL for that side in place and frees the
                // upload guard.
                isUploading = false;
                ToastUtils.show("上传图片出错啦");
            }
        });
    }

    private void  loadImage(String imageUrl, ImageView imageView) {
        // Center-crops first, then rounds the corners by 10 dp converted to pixels, so the
        // rounding applies to the cropped image.
        ImageLoader.with(this)
                .load(imageUrl)
                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(this, 10.0F))})
                .into(imageView);
    }

}
