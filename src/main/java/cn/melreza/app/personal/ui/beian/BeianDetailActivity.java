/*
 * Shows one filing record passed in as an extra. The status, buttons, dates and remark are shown
 * or hidden according to the record's status field. The action button acts on that same status and
 * on the user's auth state, read from the user service. For a passed record it leads to real-name
 * auth or a home tip. For a rejected record it leads to the H5 filing page and/or a real-name auth
 * page that resubmits the filing number.
 */
package cn.melreza.app.personal.ui.beian;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BeiAnBean;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAParseUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import cn.melreza.app.personal.ui.beian.helper.BeiAnTextHelper;

@RouterTarget(desc = "备案详情", match = "/BeianDetail", tag = "BeianDetail")
public class BeianDetailActivity extends BaseActivity implements View.OnClickListener {

    public UserService userService;
    public static final String TAG = "BeianDetailActivity";
    public TextView nameText;
    public TextView kindText;
    public TextView stateText;
    public TextView idCardText;
    public TextView beianTypeText;
    public TextView insuredKindText;
    public TextView locationText;
    public TextView hospitalLocationText;
    public TextView beianNumText;
    public TextView beianDateText;
    public TextView submitTimeText;
    public TextView readTimeText;

    public BeiAnBean beiAnBean;
    public View beianDateLayout;
    public View beianNumLayout;
    public View readTimeLayout;
    public TextView rebackText;
    public TextView infoContentText;
    public TextView publishStateText;

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_personal_bei_an_activity);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "备案详情");
        bindView(R.id.actionbar_home_btn).setOnClickListener(this);
        // The user service is fetched here and is needed later by the auth checks behind the
        // action button.
        userService = Router.getService("PersonalModule", "userService",UserService.class);
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // The record extra is required. When it is null the page finishes, because every view
        // below reads from it.
        beiAnBean = (BeiAnBean) bindExtra("EXTRA_BEI_AN", true, null);
        if (beiAnBean == null) {
            finish();
        }
    }

    @Override
    public void injectViews() {
        super.injectViews();
        nameText = (TextView) bindView(R.id.tvName);
        kindText = (TextView) bindView(R.id.tvKind);
        stateText = (TextView) bindView(R.id.tvState);
        idCardText = (TextView) bindView(R.id.tvIdCard);
        beianTypeText = (TextView) bindView(R.id.tvBeianType);
        insuredKindText = (TextView) bindView(R.id.tvBeianInsuredKind);
        locationText = (TextView) bindView(R.id.tvLocation);
        hospitalLocationText = (TextView) bindView(R.id.tvHospitalLocation);
        beianNumLayout = bindView(R.id.layoutBeianNum);
        beianNumText = (TextView) bindView(R.id.tvBeianNum);
        beianDateLayout = bindView(R.id.layoutBeianDate);
        beianDateText = (TextView) bindView(R.id.tvBeianDate);
        submitTimeText = (TextView) bindView(R.id.tvSubmitTime);
        readTimeLayout = bindView(R.id.m_personal_bei_an_item_read_time);
        readTimeText = (TextView) bindView(R.id.m_personal_bei_an_item_read_time_text);
        rebackText = (TextView) bindView(R.id.m_personal_bei_an_reback_tv);
        infoContentText = (TextView) bindView(R.id.m_personal_bei_an_info_content_tv);
        publishStateText = (TextView) bindView(R.id.start_publish_record_state_tv);
        publishStateText.setOnClickListener(this);
        // Runs after all views are bound, because it writes into every one of them.
        bindDetailViews();
    }

    public final void bindDetailViews() {
        insuredKindText.setText(beiAnBean.getShowInsureType());
        String filName;
        // Any value other than "self", including null, is shown as "他人".
        if (TextUtils.equals("self", beiAnBean.filPsnType)) {
            filName = "自己";
        } else {
            filName = "他人";
        }
        kindText.setText(filName);

        String beianStateStr = "";
        int beianStateColor = 0;
        // The status is parsed from a string. Values 0 and 1 have their own branches, and every
        // other value falls into the not-passed branch.
        int filStas = HSAParseUtils.parseStringToInt(beiAnBean.filStas);
        if (filStas == 0) {// 0表示办理中
            beianStateStr = HSACoreUtils.getApp().getResources().getString(R.string.m_personal_record_state_recording);
            beianStateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9);
            publishStateText.setVisibility(View.GONE);
            beianDateLayout.setVisibility(View.GONE);
            readTimeLayout.setVisibility(View.GONE);
        } else if (filStas == 1) {// 1表示审核通过
            beianStateStr = HSACoreUtils.getApp().getResources().getString(R.string.m_personal_record_state_pass);
            beianStateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9);
            publishStateText.setVisibility(View.VISIBLE);
            publishStateText.setText(R.string.m_personal_restart_publish_record);
            publishStateText.setTextColor(HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9));
            // A passed record gets a white outlined button to file again and shows its valid date
            // range.
            publishStateText.setBackgroundResource(R.drawable.m_base_shape_circle_corner_white_btn_bg_pressed_22);
            beianDateLayout.setVisibility(View.VISIBLE);
            readTimeLayout.setVisibility(View.GONE);
        } else {// 2表示审核不通过
            beianStateStr = HSACoreUtils.getApp().getResources().getString(R.string.m_personal_record_state_no_pass);
            beianStateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_F56C6C);
            publishStateText.setVisibility(View.VISIBLE);
            publishStateText.setText(R.string.m_personal_retry_publish_record);
            publishStateText.setTextColor(HSACoreUtils.getApp().getResources().getColor(R.color.white));
            // A rejected record gets a red status and a filled blue retry button; its date range
            // stays hidden.
            publishStateText.setBackgroundResource(R.drawable.m_base_shape_circle_corner_blue_btn_bg_pressed_22);
            beianDateLayout.setVisibility(View.GONE);
            readTimeLayout.setVisibility(View.GONE);
        }

        nameText.setText(beiAnBean.name);
        stateText.setText(beianStateStr);
        stateText.setTextColor(beianStateColor);
        idCardText.setText(beiAnBean.sno);
        beianTypeText.setText(beiAnBean.filType);
        String beianSubmitDateStr = HSADateUtils.getStringByLong(beiAnBean.filDate, "yyyy-MM-dd HH:mm");
        submitTimeText.setText(beianSubmitDateStr);
        locationText.setText(beiAnBean.insureAreaCode);
        hospitalLocationText.setText(beiAnBean.seekAreaCode);
        // The filing number row is shown only when there is a number, so an empty or null number
        // hides it.
        if (TextUtils.isEmpty(beiAnBean.filNo)) {
            beianNumLayout.setVisibility(View.GONE);
        } else {
            beianNumLayout.setVisibility(View.VISIBLE);
            beianNumText.setText(beiAnBean.filNo);
        }
        readTimeText.setText(HSADateUtils.getStringByLong(beiAnBean.chkDate, "yyyy-MM-dd HH:mm"));
        // The range is built as start and end joined by a hyphen, for example
        // "2023.01.01-2023.12.31".
        String beianDate = HSADateUtils.getStringByLong(beiAnBean.startDate, "yyyy.MM.dd") + "-" +
                HSADateUtils.getStringByLong(beiAnBean.endDate, "yyyy.MM.dd");
        beianDateText.setText(beianDate);
        // The reback text checks for exactly 2, so a status such as 3 gets the not-passed style
        // but no reback text.
        rebackText.setVisibility(filStas == 2 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(beiAnBean.statusRemark)) {
            infoContentText.setVisibility(View.VISIBLE);
            // The raw remark is parsed by the helper first and then rendered into the content
            // view.
            BeiAnTextHelper.showRemark(HSACoreUtils.getApp(), infoContentText, BeiAnTextHelper.parseRemark(beiAnBean.statusRemark));
        } else {
            infoContentText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.start_publish_record_state_tv) {
            onPublishStateClick();
        }
    }

    public final void onPublishStateClick() {
        // The status is parsed again from the bean, so the action matches the status shown.
        // Statuses other than 1 and 2 do nothing.
        int filStas = HSAParseUtils.parseStringToInt(beiAnBean.filStas);
        if (filStas == 1) {
            // For a passed record, an unauthenticated user goes to real-name auth with request
            // code 1100, and face-failure fallback is allowed. Any other user sees the home tip.
            if (isNotAuthed()) {
                ExtParams extParams = new ExtParams();
                extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                Router.openForResult(this, "native://personal/realnameauthplana", extParams, 1100);
            } else {
                jumpToHomeTip();
            }
        } else if (filStas == 2) {
            // The face and real-name checks are separate ifs, so a user for whom both return true
            // triggers both navigations.
            if (isFaceAuthed()) {
                jumpToRecordWeb(beiAnBean.filNo, beiAnBean.enc);
            }
            if (isRealNameAuthed()) {
                ExtParams extParams = new ExtParams();
                extParams.putBoolean("useIdCardImage", true);
                extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                extParams.putString("extStringParams", beiAnBean.filNo);
                // Request code 1101 separates this resubmission from the 1100 auth request. The
                // filing number travels as the string extra, and ID card images are enabled.
                Router.openForResult(this, "native://personal/realnameauthplana", extParams, 1101);
            }
        }
    }

    /**
     * Any exception while reading the account info, such as user info not yet being loaded, counts
     * as not face-authenticated.
     */
    private boolean isFaceAuthed() {
        try {
            return userService.getUserInfo().accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isRealNameAuthed() {
        try {
            return userService.getUserInfo().accountInfo.isRealNameAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On an exception this returns false. The user is then treated as authenticated and sent to
     * the home tip instead of auth.
     */
    public final boolean isNotAuthed() {
        try {
            return userService.getUserInfo().accountInfo.isNotAuth();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void jumpToRecordWeb(String filNo, String enc) {
        HSALogUtils.d(TAG, "jumpToDetailH5" + "#/NewRecord?filNo=" + filNo + "&enc=" + enc);
        ExtParams extParams = new ExtParams();
        // The URL is the H5 host plus a hash route, with filNo and enc appended as they are,
        // without encoding.
        extParams.putString("targetUrl", H5URlConstant.H5Host + "#/NewRecord?filNo=" + filNo + "&enc=" + enc);
        Router.openWithParams(this, "native://webview/commonWeb", extParams);
    }

    private void jumpToHomeTip() {
        Router.open(this, "native://home/hometip");
    }
}
