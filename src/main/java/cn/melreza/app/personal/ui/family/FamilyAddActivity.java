/*
 * Collects a family member's name, ID number, relationship and three photos (a commitment letter
 * and two household-book pages), then binds that person to the current user. Each photo is
 * uploaded as soon as it is chosen, and only the file key returned by the server is kept in a
 * per-slot field for the bind request. On submit, an age above 16 taken from the ID number leads
 * to a choice of face or bank-card authentication; otherwise the bind request is sent at once. A
 * face-auth result delivered by local broadcast is reported to the server, and on success the
 * adult bind runs with its certify id. Any FamilyAddedEvent, posted here or elsewhere, finishes
 * this screen.
 */
package cn.melreza.app.personal.ui.family;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.Family;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.RelationBean;
import cn.melreza.app.bean.UploadFileResultBean;
import cn.melreza.app.bugly.CrashReporter;
import cn.melreza.app.common.baseclass.SelectPhotoActivity;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.app.request.UploadFileRequest;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.event.FamilyAddedEvent;
import cn.melreza.app.personal.request.BindFamilyRequest;
import cn.melreza.app.widget.dialog.AddFamilyInstructionsDialog;
import cn.melreza.app.personal.ui.dialog.SelectAuthTypeDialog;
import cn.melreza.app.personal.ui.dialog.SelectGenCommitmentWayDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ReqWebViewForResultCode;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.widget.ImagePreviewDialog;
import cn.melreza.app.widget.dialog.SelectRelationDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import java.io.UncheckedIOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定家庭成员
 */
@RouterTarget(name = "/family_add", group = "family_add", host = "添加家庭成员")
public class FamilyAddActivity extends SelectPhotoActivity implements View.OnClickListener {
    // EXTRA
    public static final String extraName = "EXTRA_NAME";
    /**
     * With extraName above, these name the extras handed to the bank-card route; the three
     * EXTRA_KEY_ values carry uploaded file keys, not image data.
     */
    public static final String extraIdCardNum = "EXTRA_ID_CARD_NUM";
    public static final String extraRelationType = "EXTRA_RELATION_TYPE";
    public static final String extraKeyCommitment = "EXTRA_KEY_COMMITMENT";
    public static final String extraKeyOwnerBook = "EXTRA_KEY_OWNER_BOOK";
    public static final String extraKeyBoundBook = "EXTRA_KEY_BOUND_BOOK";

    /**
     * Tag attached to crash reports from uploadImage.
     */
    private static final String TAG = "FamilyAddActivity";

    /**
     * Names which image view, label and key field the next upload result belongs to; it is stored
     * before a picker opens and read when the upload succeeds.
     */
    private @interface PhotoSlot {
        int COMMITMENT = 0;
        int OWNER_BOOK = 1;
        int BOUND_BOOK = 2;
    }

    /**
     * Tells how the commitment thumbnail's tag was filled: FIRST means it holds base64 text from
     * the web page, SECOND means it holds a local file path; previewImage picks its dialog form
     * from this.
     */
    private @interface PhotoStatus {
        int FIRST = 1;
        int SECOND = 2;
    }

    /**
     * Defaults to 0, which is COMMITMENT, until a pick sets it.
     */
    @PhotoSlot private int currentPhotoSlot;
    @PhotoStatus private int photoStatus;
    /**
     * Each dialog is built on first use and then reused, so its listener is attached only once.
     */
    private SelectGenCommitmentWayDialog commitmentWayDialog;
    private SelectRelationDialog relationDialog;
    private SelectAuthTypeDialog authTypeDialog;

    /**
     * Null until the matching upload succeeds; both submit paths refuse to continue while any of
     * the three is empty. A later upload for the same slot overwrites the key.
     */
    private String commitmentKey;
    private String ownerBookKey;
    private String boundBookKey;

    Family family;

    private EditText verifiedNameEt;
    private EditText verifiedIdCardEt;
    private TextView verifiedRelationTv;
    private TextView uploadCommitmentTv;
    private TextView uploadOwnerBookTv;
    private TextView uploadBoundBookTv;
    private ImageView commitmentImage;
    private ImageView ownerBookImage;
    private ImageView boundBookImage;
    private Button startAuthButton;

    /**
     * Null until the relation dialog reports a choice; submit checks it, and the bank-card route
     * reads its relation type.
     */
    private RelationBean relationBean;

    /**
     * Hands the base class a fixed color resource value in place of the given height, and reports
     * true.
     */
    @Override protected boolean shouldUpdateStatusBarColor(int statusBarHeight) {
        super.shouldUpdateStatusBarColor(getResources().getColor(R.color.color_3B71E8));
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.m_personal_family_add);
        // Registered here and removed in onDestroy, so the receiver stays active while another
        // screen, such as face auth, is on top.
        registerAuthReceiver();
        setupActionBar();
        // Needed for onEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getPhotoFile();
        // Shown on every creation of the activity, including re-creation.
        showInstructionsDialog();
    }

    @Override protected boolean isStatusBarDark() {
        return false;
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterAuthReceiver();
        super.onDestroy();
    }

    private void setupActionBar() {
        ActionBarUtils.init(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override protected void initData() {
        super.initData();
        family = getExtra("family", true, null);
    }

    /**
     * Binds the views and sends every click to onClick; each photo slot has a thumbnail (preview)
     * and a camera icon (pick).
     */
    @Override protected void onContentReady() {
        super.onContentReady();
        verifiedNameEt = (EditText) findView(R.id.m_personal_verified_name_et);
        verifiedIdCardEt = (EditText) findView(R.id.m_personal_verified_id_card_et);
        findView(R.id.tv_xinjiang_name_point).setOnClickListener(this);
        verifiedRelationTv = (TextView) findView(R.id.m_personal_verified_relation_tv);
        verifiedRelationTv.setOnClickListener(this);
        uploadCommitmentTv = (TextView) findView(R.id.tv_upload_personl_commitment);
        uploadCommitmentTv.setOnClickListener(this);
        uploadOwnerBookTv = (TextView) findView(R.id.tv_upload_owner_book);
        uploadOwnerBookTv.setOnClickListener(this);
        uploadBoundBookTv = (TextView) findView(R.id.tv_upload_bound_book);
        uploadBoundBookTv.setOnClickListener(this);

        commitmentImage = (ImageView) findView(R.id.iv_personal_commitment);
        ownerBookImage = (ImageView) findView(R.id.iv_personal_owner_book);
        boundBookImage = (ImageView) findView(R.id.iv_personal_bound_book);
        commitmentImage.setOnClickListener(this);
        ownerBookImage.setOnClickListener(this);
        boundBookImage.setOnClickListener(this);

        // Camera icons start a pick; the thumbnails registered above open a preview instead.
        findView(R.id.iv_take_personal_commitment).setOnClickListener(this);
        findView(R.id.iv_take_personal_owner_book).setOnClickListener(this);
        findView(R.id.iv_take_personal_bound_book).setOnClickListener(this);

        findView(R.id.tv_watch_sample1).setOnClickListener(this);
        findView(R.id.tv_watch_sample2).setOnClickListener(this);

        startAuthButton = (Button) findView(R.id.m_personal_start_auth_button);
        startAuthButton.setOnClickListener(this);
    }

    private void showInstructionsDialog() {
        try {
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(new AddFamilyInstructionsDialog(this)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on view id; ids with no branch do nothing.
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_xinjiang_name_point) { // 新疆名字分隔符
            // Trims, then appends a middle dot, so "Ali " becomes "Ali·" and the next part of the
            // name can follow it.
            String name = verifiedNameEt.getText().toString().trim().concat("·");
            verifiedNameEt.setText(name); // 原来的位置加个点
            // Keeps the cursor after the dot so typing continues from there.
            verifiedNameEt.setSelection(name.length()); // 光标在末尾
        } else if (id == R.id.m_personal_verified_relation_tv) {
            showRelationDialog();
        } else if (id == R.id.iv_take_personal_commitment) {
            // The commitment slot has its own dialog with two ways to supply the image, unlike the
            // two household-book slots.
            showCommitmentWayDialog();
        } else if (id == R.id.iv_take_personal_owner_book) {
            pickPhoto(PhotoSlot.OWNER_BOOK);
        } else if (id == R.id.iv_take_personal_bound_book) {
            pickPhoto(PhotoSlot.BOUND_BOOK);
        } else if (id == R.id.tv_watch_sample1) {
            showSampleImage(R.drawable.m_base_ic_commitment_sample);
        } else if (id == R.id.tv_watch_sample2) {
            showSampleImage(R.drawable.m_base_ic_house_hold_book_sample);
        } else if (id == R.id.iv_personal_commitment) {
            showPhotoPreview(PhotoSlot.COMMITMENT);
        } else if (id == R.id.iv_personal_owner_book) {
            showPhotoPreview(PhotoSlot.OWNER_BOOK);
        } else if (id == R.id.iv_personal_bound_book) {
            showPhotoPreview(PhotoSlot.BOUND_BOOK);
        } else if (id == R.id.m_personal_start_auth_button) { // 完成
            submitFamilyAdd();
        }
    }

    private void showCommitmentWayDialog() {
        try {
            if (commitmentWayDialog == null) {
                commitmentWayDialog = new SelectGenCommitmentWayDialog(this, null);
                commitmentWayDialog.setListener(new SelectGenCommitmentWayDialog.CommitmentWayListener() {
                    @Override public void onOnlineGenerate() {
                        // base64传图片
                        currentPhotoSlot = PhotoSlot.COMMITMENT;
                        ExtParams extParams = new ExtParams();
                        extParams.putString("targetUrl", "/hsafront/#/user/per-commitment");
                        // The page's result returns to onActivityResult under REQ_COMMITMENT as a
                        // base64 string.
                        Router.routeForResult(FamilyAddActivity.this, "native://webview/commonWeb", extParams, ReqWebViewForResultCode.REQ_COMMITMENT);
                        commitmentWayDialog.dismiss();
                    }

                    @Override public void onLocalUpload() {
                        currentPhotoSlot = PhotoSlot.COMMITMENT;
                        // The local route uses the same currentPhotoSlot mechanism as the other
                        // photos.
                        openGallery();
                        commitmentWayDialog.dismiss();
                    }
                });
            }
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(commitmentWayDialog).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRelationDialog() {
        try {
            if (relationDialog == null) {
                relationDialog = new SelectRelationDialog(this, null);
                relationDialog.setListener(new SelectRelationDialog.RelationSelectListener() {
                    @Override public void onRelationSelected(RelationBean select) {
                        // A later choice replaces the earlier one; the label shows its name.
                        relationBean = select;
                        String relationName = select.getRelationName();
                        verifiedRelationTv.setText(relationName);
                    }
                });
            }
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(relationDialog).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bundled example image from resources, not a user photo.
     */
    private void showSampleImage(@DrawableRes int resId) {
        ImagePreviewDialog dialog = new ImagePreviewDialog(this, resId);
        dialog.show();
    }

    private void pickPhoto(@PhotoSlot int slot) {
        // Must be set before the dialog opens, because the upload callback reads it to decide
        // where the key and image go.
        currentPhotoSlot = slot;
        showSelectPhotoDialog(false);
    }

    //照片选择成功
    @Override protected void onPhotoSelected(String selectedImgPath) {
        // A local path is uploaded as a file rather than as base64; the destination slot is read
        // from currentPhotoSlot when the upload finishes.
        uploadImage(selectedImgPath, false);
    }

    // 点击完成后
    private void submitFamilyAdd() {
        // 姓名
        String name = verifiedNameEt.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one message appears at a
        // time.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入名字");
            return;
        }
        // 身份证号
        String idCard = verifiedIdCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show("请输入身份证号");
            return;
        }
        // Only a minimum length is checked: 17 characters fail and 18 or more pass. This also
        // keeps parseBirthDate's substring(6, 14) in range.
        if (idCard.length() < 18) {
            ToastUtils.show("请输入有效的身份证号");
            return;
        }
        if (relationBean == null) {
            ToastUtils.show("请选择关系");
            return;
        }
        // These keys are set only by successful uploads, so picking a photo whose upload failed
        // still fails here.
        if (TextUtils.isEmpty(commitmentKey)) {
            ToastUtils.show("请上传承诺书");
            return;
        }
        if (TextUtils.isEmpty(ownerBookKey)) {
            ToastUtils.show("请上传本人户口本照片");
            return;
        }
        if (TextUtils.isEmpty(boundBookKey)) {
            ToastUtils.show("请上传被绑定人户口本照片");
            return;
        }

        // 年龄大于16岁时选择人脸认证或银行卡鉴权
        if (parseBirthDate(idCard) > 16) {
            // Strictly older than 16: an ID giving age 17 goes to the auth dialog, while age 16
            // binds directly below. Nothing is sent from this branch itself.
            showAuthTypeDialog();
            return;
        }
        // Uses the first insured entry's org code, or an empty string when the list is null or
        // empty.
        List<InsuredOrgItem> orgList = UserHelper.getInstance().getInsureds();
        String lastInsuredOrgCode = (orgList != null && !orgList.isEmpty()) ? orgList.get(0).getOrgCode() : "";
        // 添加未成年人
        showLoading();
        // No familyCode here, unlike the bind in bindAdultFamily.
        new BindFamilyRequest(lastInsuredOrgCode, name, idCard, "01", "3",
            relationBean.getRelationType(), ownerBookKey, boundBookKey, commitmentKey).execute(this, new ApiCallback<BindFamilyResultBean>() {
            // Loading is hidden before the toast so the spinner does not remain while the screen
            // closes.
            @Override public void onSuccess(JsonObject jsonObject, BindFamilyResultBean bindFamilyResultBean) {
                hideLoading();
                ToastUtils.show("绑定成功");
                // This activity's own onEvent also receives this event.
                EventBus.getDefault().post(new FamilyAddedEvent());
                finish();
            }

            // The spinner is hidden first, then the base callback handles the failure.
            @Override public void onFailure(Throwable throwable) {
                hideLoading();
                super.onFailure(throwable);
            }
        });
    }

    /**
     * Runs after a successful auth report. The form is read and validated again because it may
     * have changed while the auth screen was open; each failure hides the spinner left by
     * reportAuthResult. familyCode is the certify id from the auth params.
     */
    private void bindAdultFamily(String familyCode) {
        // 姓名
        String name = verifiedNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入名字");
            hideLoading();
            return;
        }
        // 身份证号
        String idCard = verifiedIdCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show("请输入身份证号");
            hideLoading();
            return;
        }
        if (idCard.length() < 18) {
            ToastUtils.show("请输入有效的身份证号");
            hideLoading();
            return;
        }
        if (relationBean == null) {
            ToastUtils.show("请选择关系");
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(commitmentKey)) {
            ToastUtils.show("请上传承诺书");
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(ownerBookKey)) {
            ToastUtils.show("请上传本人户口本照片");
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(boundBookKey)) {
            ToastUtils.show("请上传被绑定人户口本照片");
            hideLoading();
            return;
        }

        // Same org-code choice as in submitFamilyAdd.
        List<InsuredOrgItem> orgList = UserHelper.getInstance().getInsureds();
        String lastInsuredOrgCode = (orgList != null && !orgList.isEmpty()) ? orgList.get(0).getOrgCode() : "";
        // 绑定成年人
        new BindFamilyRequest(lastInsuredOrgCode, name, idCard, "01", "1",
            relationBean.getRelationType(), ownerBookKey, boundBookKey, commitmentKey, familyCode)
            .execute(this, new ApiCallback<BindFamilyResultBean>() {
            @Override public void onSuccess(JsonObject jsonObject, BindFamilyResultBean bindFamilyResultBean) {
                // The event lets other subscribers learn of the new member before this screen
                // finishes.
                ToastUtils.show("绑定成功");
                EventBus.getDefault().post(new FamilyAddedEvent());
                finish();
            }

            @Override public void onFailure(Throwable throwable) {
                // Unlike the minor bind, the base callback runs before the spinner is hidden.
                super.onFailure(throwable);
                hideLoading();
            }
        });
    }

    /**
     * Characters 6 to 13 are read, so the caller must pass at least 14 characters; submitFamilyAdd
     * only gets here after the 18-character check. For an 18-digit number whose characters 6 to 13
     * are 20080315, "20080315" is read as yyyyMMdd and the age in whole years is returned.
     */
    private int parseBirthDate(String idCard) {
        String birthDateStr = idCard.substring(6, 14);
        // Parses the eight characters with the yyyyMMdd pattern before the age is computed.
        return HSADateUtils.calculateAge(HSADateUtils.getCalendarByString(birthDateStr, "yyyyMMdd"));
    }

    private void showAuthTypeDialog() {
        try {
            // The listeners read the form when a choice is made, not when the dialog is built, so
            // later edits still go along.
            if (authTypeDialog == null) {
                authTypeDialog = new SelectAuthTypeDialog(this, null);
                authTypeDialog.setListener(new SelectAuthTypeDialog.AuthTypeListener() {
                    @Override public void onFaceAuthSelected() {
                        // Sends the name and ID text untrimmed, unlike the bank-card path. This
                        // screen handles an AUTH_RESULT broadcast through the receiver registered
                        // in onCreate.
                        ExtParams extParams = new ExtParams();
                        extParams.putString("extra_real_name", verifiedNameEt.getText().toString());
                        extParams.putString("extra_card_no", verifiedIdCardEt.getText().toString());
                        extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
                        extParams.putInt("extra_auth_sence", 2);
                        extParams.putInt("EXTRA_PURPOSE", 2);
                        Router.route(FamilyAddActivity.this, "native://personal/faceauth", extParams);
                    }

                    @Override public void onBankCardAuthSelected() {
                        // 带着姓名，身份证号，签名图，上传图，跳转鉴权
                        String name = verifiedNameEt.getText().toString().trim();
                        String iDCard = verifiedIdCardEt.getText().toString().trim();
                        ExtParams extParams = new ExtParams();
                        extParams.putString(extraName, name);
                        extParams.putString(extraIdCardNum, iDCard);
                        extParams.putString(extraRelationType, relationBean.getRelationType());
                        // 3张图片key
                        extParams.putString(extraKeyCommitment, commitmentKey);
                        extParams.putString(extraKeyOwnerBook, ownerBookKey);
                        extParams.putString(extraKeyBoundBook, boundBookKey);

                        Router.route(FamilyAddActivity.this, "native://personal/family_add_by_bank_card", extParams);
                    }
                });
            }
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(authTypeDialog).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传图片
    private void uploadImage(final String imagePath, final boolean isBase64) {
        // imagePath is a file path or, when isBase64 is true, the base64 text itself; an empty
        // value is reported and nothing is uploaded.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.show("上传图片出错啦");
            CrashReporter.report(TAG, "图片地址为空:" + imagePath);
            return;
        }
        UploadFileRequest request;
        try {
            // The request is built before showLoading, so a read failure returns without leaving a
            // spinner shown.
            request = new UploadFileRequest(imagePath, isBase64);
        } catch (UncheckedIOException e) {
            ToastUtils.show("上传图片出错啦");
            CrashReporter.report(TAG, "图片读取失败:" + imagePath);
            return;
        }
        showLoading();
        // The slot that receives the key is read from currentPhotoSlot when the response arrives.
        request.execute(this, new ApiCallback<UploadFileResultBean>() {
            @Override public void onSuccess(JsonObject jsonObject, UploadFileResultBean uploadFileResultBean) {
                hideLoading();
                if (isBase64) {
                    showBase64Image(imagePath, uploadFileResultBean.getFileKey());
                } else {
                    showUploadedImage(imagePath, uploadFileResultBean.getFileKey());
                }
            }

            @Override public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                LogUtils.log("zhf", throwable.toString());
                hideLoading();
            }
        });
    }

    // Base64来源，只针对承诺书图片
    private void showBase64Image(String base64ImageStr, String fileKey) {
        // Acts only for the COMMITMENT slot; for other slots the returned key is not stored. The
        // tag keeps the base64 text, which previewImage passes on while photoStatus is FIRST.
        if (currentPhotoSlot == PhotoSlot.COMMITMENT) {
            photoStatus = PhotoStatus.FIRST; // 点击查看的是本地 base64
            uploadCommitmentTv.setVisibility(View.INVISIBLE);
            commitmentKey = fileKey;
            // NO_WRAP matches base64 text without line breaks; the decoded bytes are only for
            // display.
            byte[] contentBytes = Base64.decode(base64ImageStr, Base64.NO_WRAP);
            ImageLoader.with(this).load(contentBytes).into(commitmentImage);
            commitmentImage.setTag(base64ImageStr);
        }
    }

    private void showUploadedImage(String imagePath, String fileKey) {
        ImageView imageView;
        TextView textView;
        // Maps the slot to its label, image view and key field; COMMITMENT also switches
        // photoStatus to SECOND because its tag now holds a path.
        switch (currentPhotoSlot) {
            case PhotoSlot.COMMITMENT:
                textView = uploadCommitmentTv;
                imageView = commitmentImage;
                commitmentKey = fileKey;
                photoStatus = PhotoStatus.SECOND;
                break;
            case PhotoSlot.OWNER_BOOK:
                textView = uploadOwnerBookTv;
                imageView = ownerBookImage;
                ownerBookKey = fileKey;
                break;
            case PhotoSlot.BOUND_BOOK:
                textView = uploadBoundBookTv;
                imageView = boundBookImage;
                boundBookKey = fileKey;
                break;
            default:
                // An unknown slot leaves every view and key unchanged.
                return;
        }
        ImageLoader.with(this).load(imagePath).into(imageView);
        // The path is kept in the tag so a thumbnail click can preview it.
        imageView.setTag(imagePath);
        // INVISIBLE rather than GONE, so the layout keeps the label's space.
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * Commitment goes to previewImage because its tag may hold base64 text instead of a path.
     */
    private void showPhotoPreview(@PhotoSlot int slot) {
        ImageView imageView = null;
        switch (slot) {
            case PhotoSlot.COMMITMENT:
                previewImage(commitmentImage);
                return;
            case PhotoSlot.OWNER_BOOK:
                imageView = ownerBookImage;
                break;
            case PhotoSlot.BOUND_BOOK:
                imageView = boundBookImage;
                break;
        }
        String imagePath = "";
        try {
            // Before any upload the tag is null, and the empty check below then returns without a
            // dialog.
            imagePath = (String)imageView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imagePath)) { return; }
        ImagePreviewDialog dialog = new ImagePreviewDialog(this, imagePath);
        dialog.show();
    }

    // 点击承诺书缩略图进行预览
    private void previewImage(ImageView iv) {
        String tag = "";
        try {
            tag = (String)iv.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tag)) { return; }
        // FIRST uses the three-argument constructor for base64 text; SECOND passes a path. While
        // photoStatus is still 0 nothing is shown, but the tag is also empty then.
        if (photoStatus == PhotoStatus.FIRST) {
            ImagePreviewDialog dialog = new ImagePreviewDialog(this, tag, true);
            dialog.show();
        } else if (photoStatus == PhotoStatus.SECOND) {
            ImagePreviewDialog dialog = new ImagePreviewDialog(this, tag);
            dialog.show();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful commitment page result is handled; other request codes are left to the
        // base class.
        if (ReqWebViewForResultCode.REQ_COMMITMENT == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra gives null, which uploadImage rejects with a toast and a crash
                // report.
                String base64 = data.getStringExtra("base64Img");
                LogUtils.log("zhfzhf", base64);
                // Passed with isBase64 true, so showBase64Image handles the result.
                uploadImage(base64, true);
            }
        }
    }

    /**
     * Runs on the main thread for every FamilyAddedEvent, including those posted by this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(FamilyAddedEvent event) {
        finish();
    }

    private void getPhotoFile() { }

    /**
     * 注册广播
     */
    protected void registerAuthReceiver() {
        // Both actions go to one receiver; onReceive acts only on AUTH_RESULT.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.BEIAN.AUTH_FAILED");
            // 注册广播
            LocalBroadcastManager.getInstance(FamilyAddActivity.this).registerReceiver(authResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解注册广播
     */
    protected void unregisterAuthReceiver() {
        try {
            // Failures are only printed, so onDestroy still finishes.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播接收器  接收鉴权成功的标志  上报后台
     */
    private BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        // The receiver is created with the activity, so it exists before onCreate registers it.
        @Override public void onReceive(Context context, Intent intent) {
            if ("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT".equals(intent.getAction())) {
                // A missing extra gives null, which reportAuthResult ignores.
                AuthParams authParams = (AuthParams)intent.getSerializableExtra("extra_auth_common_params");
                HSALogUtils.log("REAL_NAME", "收到认证结果:" + authParams);
                reportAuthResult(authParams);
            }
        }
    };

    private void reportAuthResult(final AuthParams authParams) {
        // Nothing happens for null params, so no spinner is left shown.
        if (authParams == null) return;
        // On success the spinner stays up through bindAdultFamily, which hides it on a failed
        // check or request.
        showLoading();
        new AuthRequest(authParams).execute(FamilyAddActivity.this, new ApiCallback<Boolean>() {
            @Override public void onSuccess(JsonObject jsonObject, Boolean aBoolean) {
                HSALogUtils.log("REAL_NAME", "上报认证结果:" + aBoolean);
                if (aBoolean) {
                    // The certify id becomes the familyCode of the adult bind.
                    bindAdultFamily(authParams.certifyId);
                } else {
                    hideLoading();
                    // A false answer ends the flow here with a failure message.
                    ToastUtils.show(getString(R.string.m_base_query_auth_failed));
                }
            }

            @Override public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // The base callback handles the error before the spinner is hidden.
                hideLoading();
            }
        });
    }
}
