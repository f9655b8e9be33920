/*
 * Collects a family member's details and certificate photos, validates them, confirms by face
 * authentication and sends the binding request. Dialogs, pickers and photo picks write shared
 * fields, and most changes call refreshAuthButton, which reruns checkInputs silently to colour the
 * button. Pressing the button runs checkInputs with toasts, then verifyFaceAuth, which opens face
 * auth with purpose 2. The result returns by local broadcast or EventBus to bindFamilyMember. On
 * success the photos are deleted, the success page opens and a FamilySuccessEvent is posted. A
 * commitment made online arrives as base64 and may be compressed on a pool thread first.
 */
package cn.melreza.app.personal.ui.family.cert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.bean.CertTypeBean;
import cn.melreza.app.bean.CountryBean;
import cn.melreza.app.bean.CountryWrapperBean;
import cn.melreza.app.bean.IdType;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.RelationBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.common.baseclass.SelectPhotoActivity;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BindFamilyResultBean;
import cn.melreza.app.personal.ui.dialog.SelectAuthTypeDialog;
import cn.melreza.app.personal.ui.dialog.SelectGenCommitmentWayDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.BoundAccountUtil;
import cn.melreza.app.utils.CertCountryResolver;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSAFileUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.IdTypeShowUtils;
import cn.melreza.app.utils.ReqWebViewForResultCode;
import cn.melreza.app.utils.SensitiveDeal;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.timepicker.PickerUtils;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.app.widget.ImagePreviewDialog;
import cn.melreza.app.widget.dialog.AddFamilyInstructionsDialog;
import cn.melreza.app.widget.dialog.SelectCertificateTypeDialog;
import cn.melreza.app.widget.dialog.SelectRelationDialog;
import cn.melreza.app.widget.dialog.SelectSexDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;

import familyevent.FamilySuccessEvent;

import request.family.BindFamilyRequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import familyutil.CertTypeUtils;
import familyutil.FamilyValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.bigkoo.pickerview.view.TimePickerView;

import authevent.AuthResultEvent;

import org.greenrobot.eventbus.ThreadMode;

import com.lxj.xpopup.XPopup;

import com.bumptech.glide.Glide;

import certcache.CertTypeCache;

/**
 * Opened through the router at /family_add_by_other_cert. The page reads optional extras
 * EXTRA_KEY_COMPLETED_INFO_UID and EXTRA_KEY_FROM_COMPLETED_INFO in injectMembers, and pageFlag in
 * navigateToSuccess, where it is passed on to the success page.
 */
@RouterTarget(
    desc = "多证件添加家庭成员",
    match = "/family_add_by_other_cert",
    tag = "family_add_by_other_cert"
)
public class FamilyAddByOtherCertActivity extends SelectPhotoActivity implements View.OnClickListener {
    public static final String LOG_TAG = "FamilyAddByOtherCertActivity";
    /**
     * Fetched from the router when the activity is constructed. It supplies the signed-in user's
     * own cert type, for the owner section and samples, and own cert number, which submitBinding
     * uses to refuse self-binding.
     */
    public final UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
    /**
     * When true, the bind is sent with bindSource 51 instead of 1 and the FamilySuccessEvent gets
     * source type 2.
     */
    public boolean fromCompletedInfo = false;
    public String completedInfoUid;
    /**
     * Chooses which owner proof checkInputs demands: true needs selfBookImage, false needs both
     * selfCertFrontImage and selfCertBackImage. Only the radio group listener changes it, and that
     * group is shown only for cert type 01, so other users stay on the book slot.
     */
    public boolean usesHkbBook = true;
    public EditText nameEt;
    public EditText idCardEt;
    public TextView certTypeTv;
    public TextView sexTv;
    public TextView nationTv;
    public View ownerGroup;
    public TextView birthTv;
    public TextView relationTv;
    public TextView commitmentUploadTv;
    public TextView selfBookTv;
    public TextView selfCertFrontTv;
    public TextView selfCertBackTv;
    public TextView otherBookTv;
    public TextView certSampleTv;
    public TextView otherBookSampleTv;
    public View groupCertView;
    public View noCertTypeView;
    public Button authButton;
    public TextView selfTipTv;
    public TextView otherTipTv;
    public RadioGroup selfRadioGroup;
    public ConstraintLayout selfBookLayout;
    public ConstraintLayout selfCertLayout;
    public ImageView commitmentIv;
    public ImageView selfBookIv;
    public ImageView selfCertFrontIv;
    public ImageView selfCertBackIv;
    public ImageView otherBookIv;
    public TextView commitmentPreviewTv;
    public TextView selfBookPreviewTv;
    public TextView selfFrontPreviewTv;
    public TextView selfBackPreviewTv;
    public TextView otherBookPreviewTv;
    /**
     * Each image string stays null until its slot is filled, and checkInputs treats null or empty
     * as missing. commitmentImage holds a file path or a base64 string, as photoMode records; the
     * other four hold file paths from onPhotoSelected.
     */
    public String commitmentImage;
    public String selfBookImage;
    public String selfCertFrontImage;
    public String selfCertBackImage;
    public String otherBookImage;
    /**
     * Each of these three dialogs is created on first use and then reused, keeping the listener it
     * was built with.
     */
    public SelectCertificateTypeDialog certTypeDialog;
    public SelectSexDialog sexDialog;
    public SelectRelationDialog relationDialog;
    /**
     * Null until a relation is chosen. checkInputs, submitBinding and bindFamilyMember all rely on
     * its relation type.
     */
    public RelationBean relation;
    /**
     * Cert type code of the person being bound, set from the cert type dialog. It decides the
     * country handling, the bound-person tip text, the sample shown and the cert type sent with
     * the bind.
     */
    @IdType
    public String certType;
    /**
     * Stays null until the sex dialog sets "1" for male or "2" for female. checkInputs tests it
     * for null, not for empty.
     */
    @AccountInfo.Gend
    public String gender;
    /**
     * Filled by CertCountryResolver for six cert codes, or by the country picker result otherwise.
     * Choosing any other type clears it, which blocks submission until a country is picked.
     */
    public String countryCode;
    /**
     * Slot the next photo result belongs to. It is set just before the picker or the web page
     * opens and read when the result comes back in handlePhotoPath or onCommitmentBase64Received.
     */
    @PhotoSource
    public int photoIndex;
    /**
     * Describes commitmentImage only: BASE64_SOURCE after an online commitment, FILE_SOURCE after
     * a picked file. It picks the commitment preview mode and the isBase64 flag of the bind, and
     * stays 0 until a commitment arrives.
     */
    public @PreviewMode
    int photoMode;
    /**
     * Limit in KB on the decoded commitment above which it is compressed. loadCompressSize sets it
     * in onCreate and leaves it positive in every branch.
     */
    public int compressSizeKb;
    public ArrayList<CountryWrapperBean> countryList;
    public final CertCountryResolver certCountryResolver = new CertCountryResolver();
    /**
     * Listens for two actions but acts only on AUTH_RESULT, and only when the carried purpose is
     * 2, the purpose verifyFaceAuth sends. It is one of two routes into bindFamilyMember; the
     * AuthResultEvent subscriber is the other.
     */
    public BroadcastReceiver authResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT",
                intent.getAction())) {
                AuthParams authParams = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if (authParams.getPurpose() == 2) {
                    HSALogUtils.d("REAL_NAME", "收到认证结果:" + authParams.toString());
                    FamilyAddByOtherCertActivity.this.bindFamilyMember(authParams);
                }
            }

        }
    };

    /**
     * Reads the completed-info extras, with "" and false given as the fallback values.
     */
    @Override
    public void injectMembers() {
        super.injectMembers();
        completedInfoUid = bindExtra("EXTRA_KEY_COMPLETED_INFO_UID",true,"");
        fromCompletedInfo = bindExtra("EXTRA_KEY_FROM_COMPLETED_INFO",true,false);
    }

    /**
     * Binds every view and click target. It then shapes the owner section from the user's own cert
     * type and shows the instructions dialog.
     */
    @Override
    public void injectViews() {
        super.injectViews();
        nameEt = bindView(R.id.m_personal_verified_name_et);
        // Name and cert number have no picker to trigger a refresh, so text watchers recheck the
        // button after every edit to either field.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                FamilyAddByOtherCertActivity.this.refreshAuthButton();
            }
        });
        idCardEt = bindView(R.id.m_personal_verified_id_card_et);
        idCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                FamilyAddByOtherCertActivity.this.refreshAuthButton();
            }
        });
        bindView(R.id.tv_xinjiang_name_point).setOnClickListener(this);
        certTypeTv = bindView(R.id.m_personal_verified_type_tv);
        certTypeTv.setOnClickListener(this);
        sexTv = bindView(R.id.m_personal_verified_sex_tv);
        sexTv.setOnClickListener(this);
        nationTv = bindView(R.id.m_personal_verified_nation_tv);
        nationTv.setOnClickListener(this);
        ownerGroup = bindView(R.id.group);
        birthTv = bindView(R.id.m_personal_verified_birth_tv);
        birthTv.setOnClickListener(this);
        relationTv = bindView(R.id.m_personal_verified_relation_tv);
        relationTv.setOnClickListener(this);
        commitmentUploadTv = bindView(R.id.tv_upload_personl_commitment);
        commitmentUploadTv.setOnClickListener(this);
        selfBookTv = bindView(R.id.tv_self_book);
        selfCertFrontTv = bindView(R.id.tv_upload_self_cert_front);
        selfCertBackTv = bindView(R.id.tv_upload_self_cert_back);
        otherBookTv = bindView(R.id.tv_other_book);
        otherBookTv.setOnClickListener(this);
        commitmentIv = bindView(R.id.iv_personal_commitment);
        selfBookIv = bindView(R.id.iv_self_book_bg);
        selfCertFrontIv = bindView(R.id.iv_self_cert_front_bg);
        selfCertBackIv = bindView(R.id.iv_self_cert_back_bg);
        otherBookIv = bindView(R.id.iv_other_book_bg);
        commitmentIv.setOnClickListener(this);
        selfBookIv.setOnClickListener(this);
        selfCertFrontIv.setOnClickListener(this);
        selfCertBackIv.setOnClickListener(this);
        otherBookIv.setOnClickListener(this);
        bindView(R.id.iv_take_personal_commitment).setOnClickListener(this);
        bindView(R.id.iv_take_self_book).setOnClickListener(this);
        bindView(R.id.iv_take_self_cert_front).setOnClickListener(this);
        bindView(R.id.iv_take_self_cert_back).setOnClickListener(this);
        bindView(R.id.iv_take_other_book).setOnClickListener(this);
        commitmentPreviewTv = bindView(R.id.tv_click_preview_commitment);
        selfBookPreviewTv = bindView(R.id.tv_click_preview_self_book);
        selfFrontPreviewTv = bindView(R.id.tv_click_preview_self_front);
        selfBackPreviewTv = bindView(R.id.tv_click_preview_self_back);
        otherBookPreviewTv = bindView(R.id.tv_click_preview_other_book);
        bindView(R.id.tv_watch_sample1).setOnClickListener(this);
        certSampleTv = bindView(R.id.tv_watch_sample2);
        certSampleTv.setOnClickListener(this);
        bindView(R.id.tv_watch_self_cert_front).setOnClickListener(this);
        bindView(R.id.tv_watch_self_cert_back).setOnClickListener(this);
        otherBookSampleTv = bindView(R.id.tv_watch_other_book);
        otherBookSampleTv.setOnClickListener(this);
        groupCertView = bindView(R.id.groupCertView);
        noCertTypeView = bindView(R.id.tvNoCertType);
        authButton = bindView(R.id.m_personal_start_auth_button);
        authButton.setOnClickListener(this);
        selfTipTv = bindView(R.id.tv_cert_self_tip);
        otherTipTv = bindView(R.id.tv_cert_other_tip);
        selfRadioGroup = bindView(R.id.rg_cert_self);
        selfBookLayout = bindView(R.id.constraint_self_book);
        selfCertLayout = bindView(R.id.constraint_self_cert);
        // Switching the radio button flips usesHkbBook and shows either the book upload or the
        // front and back upload. Photos already picked in the hidden layout stay in their fields
        // but are no longer required.
        selfRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                usesHkbBook = i == R.id.rd_self_hkb;
                selfBookLayout.setVisibility(i == R.id.rd_self_hkb ? View.VISIBLE : View.GONE);
                selfCertLayout.setVisibility(i == R.id.rd_self_hkb ? View.GONE : View.VISIBLE);
            }
        });
        // Code 01 offers the choice between book and ID card. Any other code hides the choice and
        // asks for a photo of that certificate in the book slot, so usesHkbBook stays true.
        String cardType = CertTypeUtils.getCertType(userService);
        if (TextUtils.equals("01", cardType)) {
            selfRadioGroup.setVisibility(View.VISIBLE);
            highlightText(selfTipTv, "上传本人户口本（身份证）", "本人");
            selfBookTv.setText("点击上传本人户口本");
        } else {
            selfRadioGroup.setVisibility(View.GONE);
            String idTypeName = IdTypeShowUtils.getShowContent(cardType);
            highlightText(selfTipTv, "上传本人" + idTypeName, "本人");
            selfBookTv.setText("点击上传本人" + idTypeName);
        }

        showAddFamilyInstructions();
    }

    /**
     * Previews the string kept in the view's tag, with photoMode deciding whether it is read as
     * base64 or as a file path. Only commitmentIv is passed here, which is why photoMode applies.
     * A tag that is empty, null or not a String shows nothing, because the cast failure is caught.
     */
    private void previewImageView(ImageView imageView) {
        String imagePath;
        try {
            imagePath = (String)imageView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        if (photoMode == PreviewMode.BASE64_SOURCE) {
            ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, imagePath, true);
            (new XPopup.Builder(this)).asCustom(previewDialog).show();
        } else if (photoMode == PreviewMode.FILE_SOURCE) {
            ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, imagePath);
            (new XPopup.Builder(this)).asCustom(previewDialog).show();
        }
    }
    /**
     * Slot ids stored in photoIndex. In handlePhotoPath each one maps to one ImageView, upload
     * label, preview hint and image field.
     */
    public @interface PhotoSource{
        int COMMITMENT = 0;
        int SELF_BOOK = 1;
        int OTHER_BOOK = 2;
        int SELF_FRONT = 3;
        int SELF_BACK = 4;
    }
    /**
     * Values for photoMode. The field's initial 0 matches neither, so previewImageView shows no
     * dialog before a commitment is set.
     */
    public @interface PreviewMode{
        int BASE64_SOURCE = 1;
        int FILE_SOURCE = 2;
    }
    /**
     * Every slot but the commitment holds a file path, so those slots are always previewed as
     * files; the commitment goes through previewImageView so photoMode is respected. An unknown
     * index leaves targetView null, and the exception from getTag is caught and treated as no
     * image.
     */
    private void previewPhotoByIndex(@PhotoSource int type) {
        // 展示图片数据需要与拍照或者拾取照片保持一致。
        if (type != PhotoSource.COMMITMENT) {
            View targetView;
            switch (type) {
                case PhotoSource.SELF_BOOK:
                    targetView = selfBookIv;
                    break;
                case PhotoSource.OTHER_BOOK:
                    targetView = otherBookIv;
                    break;
                case PhotoSource.SELF_FRONT:
                    targetView = selfCertFrontIv;
                    break;
                case PhotoSource.SELF_BACK:
                    targetView = selfCertBackIv;
                    break;
                default:
                    targetView = null;
                    break;
            }
            String imagePath;
            try {
                imagePath = (String) targetView.getTag();
            } catch (Exception e) {
                e.printStackTrace();
                imagePath = "";
            }
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, imagePath);
            (new XPopup.Builder(this)).asCustom(previewDialog).show();
            return;
        }
        previewImageView(commitmentIv);
    }
    /**
     * Shows the sample for the signed-in user's own certificate, matching the owner-section
     * upload. Codes without a sample image do nothing.
     */
    private void showSampleByCertType() {
        String type = CertTypeUtils.getCertType(userService);
        switch (type){
            case "01":
                showSampleDialog(R.drawable.m_base_ic_house_hold_book_sample);
                break;
            case "07":
                showSampleDialog(R.drawable.m_base_ic_cert_foreign_sample);
                break;
            case "05":
                showSampleDialog(R.drawable.m_base_ic_cert_aomen_sample);
                break;
            case "16":
                showSampleDialog(R.drawable.m_base_ic_cert_huzhao_sample);
                break;
            case "06":
                showSampleDialog(R.drawable.m_base_ic_cert_taiwan_sample);
                break;
            case "04":
                showSampleDialog(R.drawable.m_base_ic_cert_xianggang_sample);
                break;
            default:
                break;
        }
    }
    /**
     * Sample previews close on back press or an outside tap, unlike the instructions dialog.
     */
    private void showSampleDialog(@DrawableRes int resId) {
        ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, resId);
        (new XPopup.Builder(this)).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(previewDialog).show();
    }

    /**
     * Records the slot before opening the picker, because onPhotoSelected only receives a path and
     * handlePhotoPath routes it by photoIndex.
     */
    private void pickPhotoFor(@PhotoSource int index) {
        photoIndex = index;
        showSelectPhotoDialog(false);
    }

    private void configActionBar() {
        ActionBarUtils.hideActionBar(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Closes the keyboard, then shows the dialog. The dialog and its listener are built on the
     * first call only, so later calls show the list passed the first time and ignore certTypes.
     */
    private void showCertTypeDialog(ArrayList<CertTypeBean> certTypes) {
        HSAKeyBoardUtils.closeKeybord(nameEt, this);
        if (certTypeDialog == null) {
            certTypeDialog = new SelectCertificateTypeDialog(this, certTypes, new SelectCertificateTypeDialog.CertTypeSelectListener() {
                @Override
                public void onCertTypeSelected(CertTypeBean certTypeBean) {
                    // A choice stores the code and label, reveals the owner group and the cert
                    // sections on first use, sets up the country, retitles the bound-person
                    // upload, updates the sample buttons and rechecks the button.
                    certType = certTypeBean.getCertType();
                    certTypeTv.setText(certTypeBean.getCertName());
                    if (ownerGroup.getVisibility() == View.GONE) {
                        ownerGroup.setVisibility(View.VISIBLE);
                    }

                    // For these six codes the resolver sets the country label and reports the code
                    // through onResolved, which also rechecks the button. Every other code clears
                    // the country, so the user must pick one via nationTv, whose result comes back
                    // under request code 100.
                    if (!TextUtils.equals(certType, "04") &&
                            !TextUtils.equals(certType, "1701") &&
                            !TextUtils.equals(certType, "05") &&
                            !TextUtils.equals(certType, "1702") &&
                            !TextUtils.equals(certType, "06") &&
                            !TextUtils.equals(certType, "1703")) {
                        nationTv.setText("");
                        countryCode = "";
                        // Re-attaches this activity as nationTv's click handler, so the country
                        // picker opens for types that need a manual choice.
                        nationTv.setOnClickListener(FamilyAddByOtherCertActivity.this);
                    } else {
                        certCountryResolver.applyByCertType(certTypeBean, nationTv, null, new CertCountryResolver.Callback() {
                            @Override
                            public void onResolved(String resolvedCode) {
                                countryCode = resolvedCode;
                                refreshAuthButton();
                            }
                        });
                    }

                    String containerTip = IdTypeShowUtils.getShowContent(certType);
                    otherBookTv.setText("点击上传被绑定人" + containerTip);
                    highlightText(otherTipTv, "上传被绑人" + containerTip, "被绑人");
                    // The switch from the no-type hint to the upload section happens only on the
                    // first selection; later selections find the views already switched.
                    if (groupCertView.getVisibility() == View.GONE && noCertTypeView.getVisibility() == View.VISIBLE) {
                        groupCertView.setVisibility(View.VISIBLE);
                        noCertTypeView.setVisibility(View.GONE);
                    }

                    updateSampleVisibility();
                    refreshAuthButton();
                }
            });
        }

        (new XPopup.Builder(this)).asCustom(certTypeDialog).show();
    }

    /**
     * Colours sub starting at fixed index 2, so the first two characters of full must come before
     * it. For "上传被绑人…" with "被绑人", the span covers indices 2 to 5, exactly those three characters.
     * If sub is longer than full minus two characters, setSpan throws.
     */
    public void highlightText(TextView textView, String full, String sub) {
        SpannableString spannableString = new SpannableString(full);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3B71E8"));
        spannableString.setSpan(colorSpan, 2, 2 + sub.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Shows the sample for the bound person's selected type. With no type chosen it only shows a
     * toast, and codes without a sample show nothing.
     */
    public final void showCertSample() {
        if (TextUtils.isEmpty(certType)) {
            HSAToastUtils.show("请选择证件类型");
        } else {
            switch (certType) {
                case "01":
                    showSampleDialog(R.drawable.m_base_ic_house_hold_book_sample);
                    break;
                case "04":
                    showSampleDialog(R.drawable.m_base_ic_cert_xianggang_sample);
                    break;
                case "05":
                    showSampleDialog(R.drawable.m_base_ic_cert_aomen_sample);
                    break;
                case "06":
                    showSampleDialog(R.drawable.m_base_ic_cert_taiwan_sample);
                    break;
                case "07":
                    showSampleDialog(R.drawable.m_base_ic_cert_foreign_sample);
                    break;
                case "16":
                    showSampleDialog(R.drawable.m_base_ic_cert_huzhao_sample);
                    break;
                default:
                    break;
            }
        }

    }

    // Shows the sample buttons only for cert types that have a sample image
    public final void updateSampleVisibility() {
        // Returns before touching either button while no bound type is chosen, so the owner sample
        // button keeps its layout visibility until the first type selection.
        if (TextUtils.isEmpty(certType)) {
            return;
        }
        Set<String> sampleCertTypes = new HashSet<>(Arrays.asList("01", "04", "05", "06", "07", "16"));
        otherBookSampleTv.setVisibility(sampleCertTypes.contains(certType) ? View.VISIBLE : View.GONE);
        // The owner button follows accountInfo's cert type, read directly here, while
        // showSampleByCertType goes through CertTypeUtils. A missing user, account or type leaves
        // the owner button unchanged.
        if (userService != null && userService.getUserInfo() != null
                && userService.getUserInfo().accountInfo != null) {
            String selfCertType = userService.getUserInfo().accountInfo.getCertType();
            if (TextUtils.isEmpty(selfCertType)) {
                return;
            }
            certSampleTv.setVisibility(sampleCertTypes.contains(selfCertType) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles the commitment returned as base64 by the online page. Mode and commitmentImage are
     * set at once, and the preview is filled either directly or later by CompressPhotoTask, which
     * then replaces commitmentImage with the compressed base64. When photoIndex is another slot,
     * only the button is rechecked.
     */
    private void onCommitmentBase64Received(String base64Img) {
        if (photoIndex == PhotoSource.COMMITMENT) {
            photoMode = PreviewMode.BASE64_SOURCE;
            commitmentUploadTv.setVisibility(View.INVISIBLE);
            commitmentImage = base64Img;
            // Flag 2 is Base64.NO_WRAP, the same flag UpdatePhotoRunnable uses when it encodes the
            // compressed bytes.
            byte[] temp = Base64.decode(base64Img, 2);
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
                // Integer division gives whole KB. With a limit of 150, 153,600 bytes gives 150
                // and is shown as it is, while 154,624 bytes gives 151 and is compressed on the
                // thread pool.
                if (temp.length / 1024 > compressSizeKb) {
                    ThreadPoolManager.getInstance().execute(new CompressPhotoTask(this,bitmap, temp, base64Img));
                } else {
                    showImageBytes(base64Img, temp);
                }
            } catch (Exception e) {
                HSALogUtils.e(LOG_TAG, e.getMessage());
                showImageBytes(base64Img, temp);
            }
        }
        refreshAuthButton();
    }
    /**
     * Routes a picked file path to the slot named by photoIndex. It stores the path in the
     * matching field, loads it into the slot's ImageView, keeps it in the view's tag for preview,
     * hides the upload label and shows the preview hint. An unknown index returns without storing
     * anything.
     */
    private void handlePhotoPath(String imagePath) {
        ImageView targetIv1;
        View targetTv1;
        View targetClickTv1;
        // 展示图片数据需要与拍照或者拾取照片保持一致。
        switch (photoIndex) {
            case PhotoSource.COMMITMENT:
                targetIv1 = commitmentIv;
                targetTv1 = commitmentUploadTv;
                commitmentImage = imagePath;
                // Only the commitment slot sets photoMode, marking the commitment as a file path
                // for preview and for the isBase64 flag of the bind request.
                photoMode = PreviewMode.FILE_SOURCE;
                targetClickTv1 = commitmentPreviewTv;
                break;
            case PhotoSource.SELF_BOOK:
                targetIv1 = selfBookIv;
                targetTv1 = selfBookTv;
                selfBookImage = imagePath;
                targetClickTv1 = selfBookPreviewTv;
                break;
            case PhotoSource.OTHER_BOOK:
                targetIv1 = otherBookIv;
                targetTv1 = otherBookTv;
                otherBookImage = imagePath;
                targetClickTv1 = otherBookPreviewTv;
                break;
            case PhotoSource.SELF_FRONT:
                targetIv1 = selfCertFrontIv;
                targetTv1 = selfCertFrontTv;
                selfCertFrontImage = imagePath;
                targetClickTv1 = selfFrontPreviewTv;
                break;
            case PhotoSource.SELF_BACK:
                targetIv1 = selfCertBackIv;
                targetTv1 = selfCertBackTv;
                selfCertBackImage = imagePath;
                targetClickTv1 = selfBackPreviewTv;
                break;
            default:
                return;
        }

        Glide.with(this).load(imagePath).into(targetIv1);
        // previewImageView and previewPhotoByIndex read the image back from this tag; without it,
        // tapping the image shows nothing.
        targetIv1.setTag(imagePath);
        targetTv1.setVisibility(View.INVISIBLE);
        targetClickTv1.setVisibility(View.VISIBLE);
        refreshAuthButton();
    }

    private void showAuthTypeDialog() {
        SelectAuthTypeDialog authTypeDialog = new SelectAuthTypeDialog(this, new SelectAuthTypeDialog.AuthTypeListener() {
            @Override
            public void onFaceAuthSelected() {
                FamilyAddByOtherCertActivity.this.verifyFaceAuth();
            }

            @Override
            public void onBankCardAuthSelected() {
                String name = nameEt.getText().toString().trim();
                String idCardNum = idCardEt.getText().toString().trim();
                ExtParams extParams = new ExtParams();
                extParams.putString("EXTRA_NAME", name);
                extParams.putString("EXTRA_ID_CARD_NUM", idCardNum);
                extParams.putString("EXTRA_RELATION_TYPE", relation.getRelationType());
                extParams.putString("EXTRA_KEY_COMMITMENT", commitmentImage);
                extParams.putBoolean("EXTRA_KEY_COMMITMENT_BASE64", photoMode == PreviewMode.BASE64_SOURCE);
                extParams.putString("EXTRA_KEY_OWNER_BOOK", selfBookImage);
                extParams.putString("EXTRA_KEY_OWNER_CERT_FRONT", selfCertFrontImage);
                extParams.putString("EXTRA_KEY_OWNER_CERT_BACK", selfCertBackImage);
                extParams.putString("EXTRA_KEY_BOUND_BOOK", otherBookImage);
                extParams.putBoolean("EXTRA_KEY_FROM_COMPLETED_INFO", fromCompletedInfo);
                extParams.putString("EXTRA_KEY_COMPLETED_INFO_UID", completedInfoUid);
                Router.open(FamilyAddByOtherCertActivity.this, "native://personal/family_add_by_bank_card", extParams);
            }
        });
        (new XPopup.Builder(this)).asCustom(authTypeDialog).show();
    }

    /**
     * Displays the commitment from raw bytes but tags the view with the given string, which both
     * callers pass as the original base64, so the preview decodes that string, not the displayed
     * bytes. It is package-private because UpdatePhotoRunnable calls it from the UI thread.
     */
    void showImageBytes(String bitmapPath, byte[] bytes) {
        Glide.with(this)
                .load(bytes)
                .into(commitmentIv);
        commitmentIv.setTag(bitmapPath);
        commitmentPreviewTv.setVisibility(View.VISIBLE);
    }

    /**
     * Both choices set photoIndex to COMMITMENT first. Online generation returns base64 through
     * onActivityResult with REQ_COMMITMENT, and local upload returns a file path through
     * onPhotoSelected.
     */
    private void showCommitmentWayDialog() {
        SelectGenCommitmentWayDialog commitmentWayDialog = new SelectGenCommitmentWayDialog(this, new SelectGenCommitmentWayDialog.CommitmentWayListener() {
            @Override
            public void onOnlineGenerate() {
                photoIndex = PhotoSource.COMMITMENT;
                ExtParams extParams = new ExtParams();
                extParams.putString("targetUrl", "/hsafront-tab/#/user/per-commitment");
                Router.routeForResult(FamilyAddByOtherCertActivity.this, "native://webview/commonWeb", extParams, ReqWebViewForResultCode.REQ_COMMITMENT);
            }

            @Override
            public void onLocalUpload() {
                photoIndex = PhotoSource.COMMITMENT;
                showSelectPhotoDialog(false);
            }
        });
        (new XPopup.Builder(this)).asCustom(commitmentWayDialog).show();
    }

    /**
     * The chosen RelationBean supplies the relation type used by FamilyValidator in submitBinding
     * and sent with the bind request.
     */
    private void showRelationDialog() {
        if (relationDialog == null) {
            relationDialog = new SelectRelationDialog(this, new SelectRelationDialog.RelationSelectListener() {
                @Override
                public void onRelationSelected(RelationBean relationBean) {
                    relation = relationBean;
                    String relationName = relationBean.getRelationName();
                    relationTv.setText(relationName);
                    refreshAuthButton();
                }
            });
        }

        (new XPopup.Builder(this)).asCustom(relationDialog).show();
    }

    /**
     * Back press and outside taps do not close this dialog, so the user has to close it from its
     * own controls.
     */
    private void showAddFamilyInstructions() {
        AddFamilyInstructionsDialog instructionsDialog = new AddFamilyInstructionsDialog(this);
        (new XPopup.Builder(this)).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(instructionsDialog).show();
    }

    /**
     * Asks for confirmation showing the name through SensitiveDeal.sensitiveName, then opens face
     * auth with the entered identity, cert type, country, sex and birthday. Purpose 2 is the value
     * the auth receiver filters on, so the result leads into bindFamilyMember. The birth text is
     * converted from yyyy-MM-dd to the eight-digit yyyyMMdd form.
     */
    private void verifyFaceAuth() {
        CommonUpDownDialog.showSimple(this, "即将对当前添加的家庭成员【"
                + SensitiveDeal.sensitiveName(nameEt.getText().toString()) + "】进行扫脸认证", new CommonUpDownDialog.ItemClickListener() {
            @Override
            public void onPosClick() {
                String birthStr = birthTv.getText().toString();
                String idCardBirth = HSADateUtils.dateStrFormatChange(birthStr,
                        "yyyy-MM-dd", "yyyyMMdd");
                ExtParams extParams = new ExtParams();
                extParams.putString("extra_real_name", nameEt.getText().toString());
                extParams.putString("extra_card_no", idCardEt.getText().toString());
                extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", false);
                extParams.putString("extra_cert_type", certType);
                extParams.putString("extra_cert_country", countryCode);
                extParams.putInt("extra_auth_sence", 2);
                extParams.putInt("EXTRA_PURPOSE", 2);
                extParams.putString("EXTRA_BIRTHDAY", idCardBirth);
                extParams.putString("EXTRA_SEX", gender);
                Router.open(FamilyAddByOtherCertActivity.this, "native://personal/faceauth", extParams);
            }

            @Override
            public void onNegClick() {
            }
        });
    }

    /**
     * Starts the picker on the current birth date when one is set, otherwise with no preset date.
     * The choice is written back as yyyy-MM-dd, the form later converted for validation and the
     * request.
     */
    public final void showBirthPicker() {
        Calendar dateToShow = null;
        String dateStr = birthTv.getText().toString().trim();
        if (!TextUtils.isEmpty(dateStr)) {
            dateToShow = HSADateUtils.getCalendarByString(dateStr, "yyyy-MM-dd");
        }

        HSAKeyBoardUtils.closeKeybord(nameEt, this);
        PickerUtils.showTimePicker(this, dateToShow, new PickerUtils.OnTimeSelectResultListener() {
            @Override
            public void onTimeSelect(Date date, TimePickerView timePickerView) {
                String timeStr = HSADateUtils.getStringByDate(date, "yyyy-MM-dd");
                birthTv.setText(timeStr);
                timePickerView.dismiss();
                refreshAuthButton();
            }
        });
    }

    /**
     * Each choice writes the code to gender and the label to sexTv, then rechecks the button.
     */
    public final void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new SelectSexDialog(this, new SelectSexDialog.SexSelectListener() {
                @Override
                public void onWomanSelected() {
                    gender = "2";
                    sexTv.setText("女");
                    refreshAuthButton();
                }

                @Override
                public void onManSelected() {
                    gender = "1";
                    sexTv.setText("男");
                    refreshAuthButton();
                }
            });
        }

        (new XPopup.Builder(this)).asCustom(sexDialog).show();
    }

    /**
     * Two results are handled, both only with RESULT_OK (-1). The web commitment page with
     * REQ_COMMITMENT returns base64 under base64Img; the country picker opened with request code
     * 100 returns a name and a code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ReqWebViewForResultCode.REQ_COMMITMENT == requestCode && -1 == resultCode) {
            if (data != null) {
                // 返回的 base64
                String base64Img = data.getStringExtra("base64Img");
                HSALogUtils.d("zhfzhf", base64Img);
                onCommitmentBase64Received(base64Img);
            }
        } else if (requestCode == 100 && resultCode == -1) {
            String nat = data.getStringExtra("SELECT_COUNTRY_RESULT_NAME");
            countryCode = data.getStringExtra("SELECT_COUNTRY_RESULT_CODE");
            nationTv.setText(nat);
            refreshAuthButton();
        }

    }

    /**
     * One dispatcher, chosen by view id, for every click target bound in injectViews and
     * configActionBar.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_xinjiang_name_point) {
            // Appends a middle dot to the trimmed name and moves the cursor to the end, e.g. "ab "
            // becomes "ab·".
            String name = nameEt.getText().toString().trim().concat("·");
            nameEt.setText(name);
            nameEt.setSelection(name.length());
        } else if (view.getId() == R.id.m_personal_verified_type_tv) {
            showCertTypePicker();
        } else if (view.getId() == R.id.m_personal_verified_sex_tv) {
            showSexDialog();
        } else if (view.getId() == R.id.m_personal_verified_nation_tv) {
            Router.openForResult(this, "native://login/selectcountry", 100);
        } else if (view.getId() == R.id.m_personal_verified_birth_tv) {
            showBirthPicker();
        } else if (view.getId() == R.id.m_personal_verified_relation_tv) {
            if (HSAClickUtils.isFastClick()) {
                return;
            }

            showRelationDialog();
        } else if (view.getId() == R.id.iv_take_personal_commitment) {
            if (HSAClickUtils.isFastClick()) {
                return;
            }

            showCommitmentWayDialog();
        } else if (view.getId() == R.id.iv_take_self_book) {
            pickPhotoFor(PhotoSource.SELF_BOOK);
        } else if (view.getId() == R.id.iv_take_self_cert_front) {
            pickPhotoFor(PhotoSource.SELF_FRONT);
        } else if (view.getId() == R.id.iv_take_self_cert_back) {
            pickPhotoFor(PhotoSource.SELF_BACK);
        } else if (view.getId() == R.id.iv_take_other_book) {
            pickPhotoFor(PhotoSource.OTHER_BOOK);
        } else if (view.getId() == R.id.tv_watch_sample1) {
            showSampleDialog(R.drawable.m_base_ic_commitment_sample);
        } else if (view.getId() == R.id.tv_watch_sample2) {
            showSampleByCertType();
        } else if (view.getId() == R.id.tv_watch_other_book) {
            showCertSample();
        } else if (view.getId() == R.id.tv_watch_self_cert_front) {
            showSampleDialog(R.drawable.m_base_ic_cert_front_sample);
        } else if (view.getId() == R.id.tv_watch_self_cert_back) {
            showSampleDialog(R.drawable.m_base_ic_cert_back_sample);
        } else if (view.getId() == R.id.iv_personal_commitment) {
            previewPhotoByIndex(PhotoSource.COMMITMENT);
        } else if (view.getId() == R.id.iv_self_book_bg) {
            previewPhotoByIndex(PhotoSource.SELF_BOOK);
        } else if (view.getId() == R.id.iv_other_book_bg) {
            previewPhotoByIndex(PhotoSource.OTHER_BOOK);
        } else if (view.getId() == R.id.iv_self_cert_front_bg) {
            previewPhotoByIndex(PhotoSource.SELF_FRONT);
        } else if (view.getId() == R.id.iv_self_cert_back_bg) {
            previewPhotoByIndex(PhotoSource.SELF_BACK);
        } else if (view.getId() == R.id.m_personal_start_auth_button) {
            submitBinding();
        }

    }

    /**
     * Sets up the receiver and the EventBus subscription that onDestroy removes, and loads the
     * compression limit before any commitment result can arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configStatusBar();
        // The layout must be set before configActionBar and setupStatusBarView look up views.
        this.setContentView(R.layout.m_personal_activity_family_add_by_other_cert);
        configActionBar();
        this.setupStatusBarView();
        this.registerAuthReceiver();
        EventBus.getDefault().register(this);
        this.loadCompressSize();
    }

    /**
     * Gives the iv_statebar spacer the status bar's height; the page draws behind the status bar,
     * as isContentBehindStatusBar returns true.
     */
    private void setupStatusBarView() {
        StatusBarUtils.setTranslucentForImageView(this, false);
        ActionBarUtils.hideActionBar(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ImageView stateBarView = findViewById(R.id.iv_statebar);
        ViewGroup.LayoutParams layoutParams = stateBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        stateBarView.setLayoutParams(layoutParams);
    }

    // Reads the compression threshold (KB) from remote config, falling back to 150
    private void loadCompressSize() {
        // Empty, non-numeric and non-positive values all end at 150. For example, "abc" throws
        // NumberFormatException and is caught, while "0" fails the positive check.
        try {
            String config = MPConfigService.getConfig("hsa_compress_image_size");
            if (TextUtils.isEmpty(config)) {
                compressSizeKb = 150;
            } else {
                compressSizeKb = Integer.parseInt(config);
            }
            if (compressSizeKb <= 0) {
                compressSizeKb = 150;
            }
        } catch (Exception e) {
            HSALogUtils.e(LOG_TAG, e.getMessage());
            compressSizeKb = 150;
        } finally {
            // The finally block passes the settled value to the base class whether or not parsing
            // failed.
            setCompressImageSize(compressSizeKb);
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this app process arrive. A
     * registration failure is only printed.
     */
    public void registerAuthReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT");
            intentFilter.addAction("cn.melreza.app.personal.auth.ACTION.AUTH_LIVENESS_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.authResultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes the onCreate registrations and deletes the stored photo files before the base class
     * tears down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        deleteTempFiles();
        this.unregisterAuthReceiver();
        super.onDestroy();
    }

    /**
     * Deletes the stored commitment, owner-book and bound-book values in the background. It runs
     * after a bind succeeds, and on destroy.
     */
    private void deleteTempFiles() {
        HSAFileUtils.deleteDirInBackground(commitmentImage);
        HSAFileUtils.deleteDirInBackground(selfBookImage);
        HSAFileUtils.deleteDirInBackground(otherBookImage);
    }

    public void unregisterAuthReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.authResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the success page with the pageFlag this page received, then posts FamilySuccessEvent.
     * Source type 2 is set only when the page came from completed info, and this activity's own
     * subscriber receives the same event.
     */
    private void navigateToSuccess() {
        BoundAccountUtil.getInstance().setFamilyList(null);
        FamilySuccessEvent event = new FamilySuccessEvent();
        if (fromCompletedInfo) {
            event.setSourceType(2);
        }
        String pageFlag = bindExtra("pageFlag", true, "");
        ExtParams params = new ExtParams();
        params.putString("pageFlag", pageFlag);
        Router.open(this, "native://personal/family_add_success", params);
        EventBus.getDefault().post(event);
    }

    /**
     * Finishes this page on the main thread whenever any FamilySuccessEvent is posted, including
     * the one from navigateToSuccess.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent(FamilySuccessEvent event) {
        finish();
    }

    /**
     * Second route into bindFamilyMember besides the broadcast receiver. With no thread mode
     * given, EventBus calls it on the posting thread, and the purpose is not checked here.
     */
    @Subscribe
    public void onEvent(AuthResultEvent event) {
        bindFamilyMember(event.getAuthParams());
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }
    /**
     * Base-class callback with a picked or captured photo path; handlePhotoPath stores it in the
     * slot photoIndex names.
     */
    @Override
    public void onPhotoSelected(String imagePath) {
        handlePhotoPath(imagePath);
    }
    /**
     * Lets the resolver prepare cert types, then builds the dialog from CertTypeCache instead of
     * the list the callback receives.
     */
    public final void showCertTypePicker() {
        certCountryResolver.prepareCertTypes(this, "", new CertCountryResolver.OnCertTypesReadyCallback() {
            @Override
            public void onReady(ArrayList<CertTypeBean> certTypes) {
                ArrayList<CertTypeBean> careTypes = CertTypeCache.getInstance().getCertTypes();
                showCertTypeDialog(careTypes);
            }
        });
    }

    public final String findCountryCode(String nat) {
        if (countryList == null) {
            return "";
        } else {
            Iterator<CountryWrapperBean> countryWrapperBeanIterator = countryList.iterator();
            while (countryWrapperBeanIterator.hasNext()) {
                CountryWrapperBean countryGroup = countryWrapperBeanIterator.next();
                List<CountryBean> data = countryGroup.getData();
                for (int i = 0; i < data.size(); i++) {
                    CountryBean countryBean = data.get(i);
                    if (countryBean.getNatChnAbbrName().contains(nat)) {
                        return countryBean.getThreeLettrtCode();
                    }
                }
            }
            return "";
        }
    }

    /**
     * Only swaps the background. The button stays clickable, and submitBinding repeats the checks
     * with toasts.
     */
    private void refreshAuthButton() {
        if (checkInputs(false)) {
            authButton.setBackgroundResource(R.drawable.m_base_btn_bg_blue_enable);
        } else {
            authButton.setBackgroundResource(R.drawable.m_base_btn_bg_blue_unable);
        }
    }

    /**
     * Checks in this order: name, sex, cert type, number, country, birth date, relation,
     * commitment, owner proof, bound person's photo. It stops at the first gap, so with showToast
     * true the user sees one message at a time; with false it only reports readiness.
     */
    private boolean checkInputs(boolean showToast) {
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            if (showToast) {
                HSAToastUtils.show("请输入姓名");
            }
            return false;
        }
        if (gender == null) {
            if (showToast) {
                HSAToastUtils.show("请选择性别");
            }
            return false;
        }
        if (TextUtils.isEmpty(certType)) {
            if (showToast) {
                HSAToastUtils.show("请选择证件类型");
            }
            return false;
        }
        if (TextUtils.isEmpty(idCardEt.getText().toString().trim())) {
            if (showToast) {
                HSAToastUtils.show("请输入证件号码");
            }
            return false;
        }
        if (TextUtils.isEmpty(countryCode)) {
            if (showToast) {
                HSAToastUtils.show("请选择国家或地区");
            }
            return false;
        }
        if (TextUtils.isEmpty(birthTv.getText().toString().trim())) {
            if (showToast) {
                HSAToastUtils.show("请选择出生日期");
            }
            return false;
        }
        if (relation == null) {
            if (showToast) {
                HSAToastUtils.show("请选择对应关系");
            }
            return false;
        }
        if (TextUtils.isEmpty(commitmentImage)) {
            if (showToast) {
                HSAToastUtils.show("请上传承诺书");
            }
            return false;
        }
        // The owner proves identity either with a household book or with ID card front and back
        if (usesHkbBook) {
            if (TextUtils.isEmpty(selfBookImage)) {
                if (showToast) {
                    // The message names the owner's own certificate type, because for users whose
                    // type is not 01 the book slot holds that certificate.
                    HSAToastUtils.show("请上传本人" + IdTypeShowUtils.getShowContent(CertTypeUtils.getCertType(userService))
                            + "照片");
                }
                return false;
            }
        } else {
            if (TextUtils.isEmpty(selfCertFrontImage)) {
                if (showToast) {
                    HSAToastUtils.show("请上传本人身份证正面照片");
                }
                return false;
            }
            if (TextUtils.isEmpty(selfCertBackImage)) {
                if (showToast) {
                    HSAToastUtils.show("请上传本人身份证反面照片");
                }
                return false;
            }
        }
        if (TextUtils.isEmpty(otherBookImage)) {
            if (showToast) {
                HSAToastUtils.show("请上传被绑定人" + IdTypeShowUtils.getShowContent(certType)
                        + "照片");
            }
            return false;
        }
        return true;
    }

    /**
     * Runs the full checks with toasts, then refuses the user's own cert number, rereads the birth
     * date, and lets FamilyValidator judge relation, sex and birthday before face auth. If
     * checkRelation returns false, this method stops without a toast of its own.
     */
    private void submitBinding() {
        if (!checkInputs(true)) {
            return;
        }
        // Exact comparison of the trimmed entry with the account's cert number.
        if (TextUtils.equals(idCardEt.getText().toString().trim(), userService.getUserInfo().accountInfo.getCertNo())) {
            HSAToastUtils.show("不能绑定自己账户");
            return;
        }
        String cardDate = birthTv.getText().toString().trim();
        if (TextUtils.isEmpty(cardDate)) {
            dismissLoading();
            HSAToastUtils.show("请选择出生日期");
            return;
        }
        // Converts to yyyyMMdd, the same form verifyFaceAuth and bindFamilyMember send.
        String birthday = HSADateUtils.dateStrFormatChange(cardDate, "yyyy-MM-dd", "yyyyMMdd");
        if (!FamilyValidator.checkRelation(relation.getRelationType(), gender, birthday)) {
            return;
        }
        verifyFaceAuth();
    }

    /**
     * Reached after face auth. It rechecks name, number, relation and birthday, dismissing the
     * loading indicator on each failure, then sends every stored field with the auth result's
     * certifyId and purpose.
     */
    private void bindFamilyMember(AuthParams authParams) {
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HSAToastUtils.show("请输入姓名");
            dismissLoading();
            return;
        }
        String idCardNum = idCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNum)) {
            HSAToastUtils.show("请输入证件号码");
            dismissLoading();
            return;
        }
        if (relation == null) {
            HSAToastUtils.show("请选择对应关系");
            dismissLoading();
            return;
        }
        String birthday = HSADateUtils.dateStrFormatChange(birthTv.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd");
        if (TextUtils.isEmpty(birthday)) {
            dismissLoading();
            HSAToastUtils.show("请选择出生日期");
            return;
        }
        List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
        // Uses the org code of the first insured record, or an empty string when the list is null
        // or empty.
        String orgCode = insureds != null && !insureds.isEmpty() ? insureds.get(0).getOrgCode() : "";
        String bindSource = fromCompletedInfo ? "51" : "1";
        showLoading();
        // Tells the request how to read certPicture, which is base64 or a file path depending on
        // how the commitment was supplied.
        boolean isBase64 = photoMode == PreviewMode.BASE64_SOURCE;
        // Photos for both owner-proof paths are sent. The fields of the path not in use hold
        // whatever was picked earlier, or null.
        new BindFamilyRequestBuilder()
                .orgCode(orgCode)
                .name(name)
                .certNo(idCardNum)
                .certType(certType)
                .bindSource(bindSource)
                .relation(relation.getRelationType())
                .certIdHouseholdPic(selfBookImage)
                .certFrontPhoto(selfCertFrontImage)
                .certBackPhoto(selfCertBackImage)
                .certIdHouseholdPic2(otherBookImage)
                .certPicture(commitmentImage)
                .isBase64(isBase64)
                .certifyId(authParams.certifyId)
                .completedInfoUid(completedInfoUid)
                .sex(gender)
                .certCountry(countryCode)
                .birthday(birthday)
                .purpose(authParams.getPurpose())
                .build()
                .schedule(this, new ApiCallback<BindFamilyResultBean>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject, BindFamilyResultBean resultBean) {
                        FamilyAddByOtherCertActivity.this.dismissLoading();
                        deleteTempFiles();
                        HSAToastUtils.show("绑定成功");
                        navigateToSuccess();
                        FamilyAddByOtherCertActivity.this.finish();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        // Temp files are kept on failure, so a retry submits the same photos.
                        // Loading is dismissed after the base class has handled the error.
                        FamilyAddByOtherCertActivity.this.dismissLoading();
                    }
                });
    }
}
