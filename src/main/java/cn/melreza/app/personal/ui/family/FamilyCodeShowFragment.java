/*
 * Shows one family member's electronic voucher, either as a QR code and barcode or as one of
 * several panels: empty, error, setting, loading or offline. onCreateView reads the Family from
 * the arguments and binds a presenter to it. It then loads the member's auth record;
 * dispatchAuthState and handlePwdStatus pick a panel and, when a code is due, start both the
 * insured-org list load and the presenter's code load. The presenter answers through showUserCode,
 * which draws the images, resolves the org label against insuredOrgItems and calls
 * showTerminateTip. Picking an org in the dialog posts updateInsuOrg, whose success reloads auth
 * and reruns the whole chain. Visibility hints start and stop presenter refresh.
 */
package cn.melreza.app.personal.ui.family;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.bean.Family;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.InsuredOrgPro;
import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.api.InsuOrgUpdateApi;
import cn.melreza.app.personal.api.InsuredOrgProApi;
import cn.melreza.app.personal.api.UserAuthApi;
import cn.melreza.app.personal.event.QrCodeEvent;
import cn.melreza.app.personal.ui.FamilyCodePresenter;
import cn.melreza.app.personal.ui.UserCode;
import cn.melreza.app.personal.ui.UserCodeStatus;
import cn.melreza.app.personal.ui.UserCodeView;
import cn.melreza.app.personal.widget.OrgSelectDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.NetworkUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.ViewUtil;
import cn.melreza.app.utils.QrCodeUtil;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.helper.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员二维码显示页面
 *
 */


public class FamilyCodeShowFragment extends BaseFragment implements View.OnClickListener, UserCodeView {

    ImageView barcodeView;
    ImageView qrcodeView;
    TextView refreshView;
    /**
     * Member being shown, read from the arguments in onCreateView; its userId keys every request
     * made here.
     */
    Family family;
    /**
     * Last code delivered to showUserCode; while it is null the two big-code taps do nothing.
     */
    UserCode userCode;
    FamilyCodePresenter presenter;
    TextView nameSettingView;
    TextView idNoSettingView;
    TextView nameView;
    TextView idNoView;
    View rootView;
    TextView errorMessageView;
    TextView errorWayView;
    LinearLayout departLayout;
    LinearLayout codeLayout;
    TextView departView;
    /**
     * Replaced on each successful auth load, or built locally on the 500050 failure; read by
     * dispatchAuthState, handlePwdStatus, showTerminateTip and the setting button.
     */
    UserAuth userAuth;
    /**
     * Cleared and refilled in place by loadInsuredOrgs; the same instance is searched by
     * showUserCode and handed to the dialog.
     */
    List<InsuredOrgItem> insuredOrgItems = new ArrayList<>();
    View emptyLayout;
    View errorLayout;
    View nonetLayout;
    View qrcodeLayout;
    View settingLayout;
    View loadingLayout;
    Button settingButton;
    OrgSelectDialog orgSelectDialog;
    /**
     * Org currently treated as selected, taken from the code's insuOrg or from a dialog pick, and
     * passed to the dialog as the pre-checked entry.
     */
    String checkOrgCode;
    /**
     * True only after showUserCode finds no matching list item and the code's org is "000000"; a
     * dialog pick clears it.
     */
    boolean insuOrgUnknown;
    /**
     * Last value passed to setUserVisibleHint; it decides whether the password-setting result
     * triggers a reload.
     */
    boolean visibleToUser = false;

    /**
     * onCreateView casts the "family" argument back without a null check on getArguments(), so the
     * fragment must be created through this method.
     */
    public static FamilyCodeShowFragment newInstance(Family family) {
        FamilyCodeShowFragment fragment = new FamilyCodeShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("family", family);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m_personal_fragment_family_code_show, null);
        family = (Family) getArguments().getSerializable("family");
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        idNoView = (TextView) rootView.findViewById(R.id.tv_idno);
        nameSettingView = rootView.findViewById(R.id.tv_name_setting);
        idNoSettingView = rootView.findViewById(R.id.tv_idno_setting);
        barcodeView = (ImageView) rootView.findViewById(R.id.iv_barcode);
        qrcodeView = (ImageView) rootView.findViewById(R.id.iv_qrcode);
        refreshView = (TextView) rootView.findViewById(R.id.tv_refresh_by_hand);
        refreshView.setOnClickListener(this);
        // A new presenter is made for each view and bound to the family before any code request;
        // init receives this fragment as its UserCodeView.
        presenter = new FamilyCodePresenter();
        presenter.init(getActivity(), this);
        presenter.bindFamily(family);
        // A manual refresh requests a new code, then greys out and disables the link for ten
        // seconds while showing a countdown.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (family != null && presenter != null) {
                    presenter.loadUserCode(family.getUserId());
                    refreshView.setTextColor(Color.parseColor("#303133"));
                    refreshView.setClickable(false);
                    CountDownTimer countDownTimer = new CountDownTimer(10000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds are rounded up: for example, 4300 ms left gives 4300 /
                            // 1000 + 1 = 5, so the label never shows 0s before onFinish restores
                            // it.
                            int count = (int) (millisUntilFinished / 1000 + 1);
                            if (refreshView != null) {
                                refreshView.setText("刷新(" + count + "s)");
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (refreshView != null) {
                                refreshView.setText("刷新");
                                refreshView.setTextColor(Color.parseColor("#1B65B9"));
                                refreshView.setClickable(true);
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
        departView = (TextView) rootView.findViewById(R.id.tv_depart);
        departView.setOnClickListener(this);
        errorMessageView = (TextView) rootView.findViewById(R.id.tv_error_message);
        errorWayView = (TextView) rootView.findViewById(R.id.tv_error_way);
        errorWayView.setOnClickListener(this);
        departLayout = (LinearLayout) rootView.findViewById(R.id.ll_depart);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.ll_code);
        // Opens the full-screen code page with the same code string; the QR tap below also sets
        // isQrcode to true, and this one leaves it unset.
        rootView.findViewById(R.id.ll_to_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCode != null) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("code", userCode.getEcQrCode());
                    Router.route(getActivity(), "native://personal/family_big_code_show", extParams);
                }
            }
        });
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCode != null) {
                    ExtParams extParams = new ExtParams();
                    extParams.putString("code", userCode.getEcQrCode());
                    extParams.putBoolean("isQrcode",true);
                    Router.route(getActivity(), "native://personal/family_big_code_show", extParams);
                }
            }
        });
        qrcodeLayout = rootView.findViewById(R.id.m_voucher_qrcode_layout);
        emptyLayout = rootView.findViewById(R.id.m_voucher_empty_layout);
        errorLayout = rootView.findViewById(R.id.m_voucher_error_layout);
        nonetLayout = rootView.findViewById(R.id.m_voucher_nonet_layout);
        loadingLayout = rootView.findViewById(R.id.m_voucher_loading_layout);
        settingLayout = rootView.findViewById(R.id.m_voucher_setting_layout);
        // These links, the error-help link and the setting button all go through this fragment's
        // onClick, which tells them apart by view id.
        rootView.findViewById(R.id.ll_clearing_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_clearing_sum).setOnClickListener(this);
        rootView.findViewById(R.id.m_voucher_help).setOnClickListener(this);
        rootView.findViewById(R.id.m_voucher_used_list).setOnClickListener(this);
        rootView.findViewById(R.id.m_voucher_settle_list).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_pwd).setOnClickListener(this);

        settingButton = rootView.findViewById(R.id.btn_setting);
        // Shows a tip about the member's insurance status; its text and visibility are set only in
        // showTerminateTip, and tapping it opens a guide page in the common web view.
        terminateTipView = (TextView) rootView.findViewById(R.id.tv_insuStas_terminate);
        terminateTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtParams extParams = new ExtParams();
                extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/hsafront/#/guide/health-insurance");
                Router.route(getActivity(), "native://webview/commonWeb", extParams);
            }
        });
        settingButton.setOnClickListener(this);
        // Runs last because it can call showState, which needs every panel view found above.
        bindFamilyInfo();
        return rootView;

    }
    private TextView terminateTipView;

    /**
     * With insuStatus "1" and insuFlag "1": a known org shows the item's tip from ViewUtil, hidden
     * when blank, and an unknown org shows the choose-org prompt. With insuStatus "1" and only
     * uninsuToinsu "1", the same prompt is shown; with insuStatus "1" and neither flag, the tip is
     * hidden. Any other insuStatus shows the no-valid-record message. userAuth must be non-null.
     */
    private void showTerminateTip(InsuredOrgItem checkedItem) {
        HSALogUtils.debug("FamilyCodeShowFragment",family.getName()+":handleTerminateViewTip:"+ JSON.toJSONString(checkedItem));
        if("1".equalsIgnoreCase(userAuth.getInsuStatus())){
            if("1".equalsIgnoreCase(userAuth.getInsuFlag())){
                // insuOrgUnknown is set in showUserCode and cleared when an org is picked. It must
                // be updated before this runs for the tip to match the current code.
                if(!insuOrgUnknown){
                    String insuredOrgTip = ViewUtil.getInsuredStatisTip(checkedItem);
                    boolean empty = StringUtil.isBlank(insuredOrgTip);
                    if(!empty){
                        terminateTipView.setText(insuredOrgTip);
                    }
                    // When the tip is blank the old text is kept but the view is hidden, so stale
                    // text is never visible.
                    terminateTipView.setVisibility(empty? View.GONE:View.VISIBLE);
                }else{
                    terminateTipView.setVisibility(View.VISIBLE);
                    terminateTipView.setText("您已参加医疗保险，请选择您的参保地，查看您享有的医保权益。");
                }
            }else if("1".equalsIgnoreCase(userAuth.getUninsuToinsu())){
                terminateTipView.setVisibility(View.VISIBLE);
                terminateTipView.setText("您已参加医疗保险，请选择您的参保地，查看您享有的医保权益。");
            }else{
                terminateTipView.setVisibility(View.GONE);
            }
        }else{
            terminateTipView.setVisibility(View.VISIBLE);
            terminateTipView.setText("您已激活医保电子凭证，但系统未查询到您的有效参保记录");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if(family!=null){
            HSALogUtils.debug("onActivityResult",family.getName()+":isVisibleToUser:"+isVisibleToUser);
        }
        if(isVisibleToUser){
            if(presenter!=null){
                presenter.startRefresh();
            }
        }else{
            if(presenter!=null){
                presenter.stopRefresh();
            }
        }
    }

    /**
     * An empty family gets the empty panel and no network request. Otherwise the name and
     * certificate number are written to both the code panel and the setting panel, with blank
     * values shown as "", and the auth load begins.
     */
    private void bindFamilyInfo() {
        if (rootView == null || family == null) {
            return;
        }
        if (family.isEmpty()) {
            showState(2, "");
        } else {
            nameView.setText(StringUtil.isBlank(family.getName()) ? "" : family.getName());
            idNoView.setText(StringUtil.isBlank(family.getCertNo()) ? "" : family.getCertNo());

            nameSettingView.setText(StringUtil.isBlank(family.getName()) ? "" : family.getName());
            idNoSettingView.setText(StringUtil.isBlank(family.getCertNo()) ? "" : family.getCertNo());
            loadUserAuth();
        }
    }

    @Override
    public UserCode getUserCode() {
        return userCode;
    }

    @Override
    public void showErrorMessage(String message) {
        showState(3, message);
    }

    /**
     * authState "1" or "2" goes on to the password check and "3" shows the empty panel. Any other
     * value matches no case, so the panel on screen stays as it is. A null userAuth shows the
     * error panel without new text.
     */
    private void dispatchAuthState() {
        if (userAuth != null) {
            switch (userAuth.getAuthState()) {
                case "1":
                    handlePwdStatus();
                    break;
                case "2":
                    handlePwdStatus();
                    break;
                case "3":
                    showState(2, null);
                    break;
            }
        } else {
            showState(3, null);
        }
    }

    /**
     * pwdStatus "0" shows the setting panel with a set-password button, "1" goes on to org and
     * code loading, and every other value shows the code panel without starting a load here.
     */
    private void handlePwdStatus() {

        switch (userAuth.getPwdStatus()) {
            case "0":
                showState(4, null);
                settingButton.setText("设置凭证密码");
                break;
            case "1":
                // The org list request is sent before the code request so that showUserCode can
                // match against it; both are asynchronous, so if the code arrives first the label
                // falls back to the code's insuName.
                loadInsuredOrgs();
                if ("1".equals(userAuth.getInsuFlag())) {
                    showState(1, null);
                    presenter.loadUserCode(family.getUserId());
                    // With insuStatus "1" the org row is shown on the middle-shaped background;
                    // otherwise the row is hidden and the code block takes the background that
                    // also closes the bottom.
                    if ("1".equalsIgnoreCase(userAuth.getInsuStatus())) {
                        departLayout.setVisibility(View.VISIBLE);
                        codeLayout.setBackgroundResource(R.drawable.m_base_code_show_bg_center);
                    } else {
                        departLayout.setVisibility(View.GONE);
                        codeLayout.setBackgroundResource(R.drawable.m_base_code_show_bg_c_and_b);
                    }
                } else {
                    showState(4, null);
                    settingButton.setText("设置参保地");
                }
                if ("1".equals(userAuth.getInsuFlag())) {
                    showState(1, null);
                    presenter.loadUserCode(family.getUserId());
                } else {
                    showState(4, null);
                    settingButton.setText("设置参保地");
                }
                break;
            case "2":
                showState(1, null);
                break;
            case "3":
                showState(1, null);
                break;
            default:
                showState(1, null);
                break;
        }
    }

    /**
     * Called from bindFamilyInfo, after a successful org update and after the password-setting
     * result; a success stores the record and dispatches it.
     */
    private void loadUserAuth() {
        if (family == null) {
            return;
        }
        UserAuthApi userAuthApi = new UserAuthApi(family.getUserId());
        userAuthApi.request(FamilyCodeShowFragment.this, new ApiCallback<UserAuth>() {
            @Override
            public void onSuccess(JsonObject src, UserAuth data) {
                userAuth = data;
                dispatchAuthState();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // On a message containing 500050, a local record is built with insuStatus "0" and
                // authState "3". For "[bizTraceNo:ABC]..." the replaceFirst leaves "ABC]...", and
                // split("]")[0] gives "ABC". A non-blank trace number then dispatches to the empty
                // panel.
                if (e != null && e.getMessage() != null && e.getMessage().contains("500050")) {
                    userAuth = new UserAuth();
                    userAuth.setInsuStatus("0");
                    if (e.getMessage().contains("[bizTraceNo:")) {
                        String bizTraceNo = e.getMessage().replaceFirst("\\[bizTraceNo:", "").split("]")[0];
                        userAuth.setAuthState("3");
                        if (!StringUtil.isBlank(bizTraceNo)) {
                            userAuth.setBizTraceNo(bizTraceNo);
                            dispatchAuthState();
                        } else {
                            // Shown as the error state with the request's message.
                            showState(3, e.getMessage());
                        }
                    } else {
                        showState(3, e.getMessage());
                    }

                } else {
                    // Every other failure shows the error panel; a null or blank message leaves
                    // the earlier error text in place.
                    showState(3, e == null ? null : e.getMessage());
                }
            }
        });
    }


    @Override
    public void onStateChanged(int authState) {
    }

    @Override
    public void showUserCode(UserCode data) {
        if (rootView == null || family == null) {
            return;
        }
        userCode = data;
        if (userCode == null) {
            return;
        }
        // The same ecQrCode string is drawn as a 420×420 QR code with the logo bitmap, posted on
        // EventBus as a QrCodeEvent and drawn as a 560×128 barcode.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.m_voucher_qrcode_logo);
        qrcodeView.setImageBitmap(QrCodeUtil.createQrCode(data.getEcQrCode(), 420, 420, bitmap));
        EventBus.getDefault().post(new QrCodeEvent(data.getEcQrCode()));
        barcodeView.setImageBitmap(QrCodeUtil.createBarCode(data.getEcQrCode(), 560, 128));
        // Org state is reset on every code, so an unknown flag from an earlier code does not carry
        // over.
        checkOrgCode = data.getInsuOrg();
        insuOrgUnknown = false;
        InsuredOrgItem checkedItem = null;
        // Linear search by orgCode; a null insuOrg on the code matches nothing because it is
        // passed to equals.
        for (InsuredOrgItem item : insuredOrgItems) {
            if (item.getOrgCode().equals(data.getInsuOrg())) {
                checkedItem = item;
                break;
            }
        }
        if (checkedItem != null) {
            departView.setText(ViewUtil.getOrgNameWithStatus(getActivity(), checkedItem));
        } else {
            // With no match and an org of "000000", the label is left unchanged and insuOrgUnknown
            // is set, so showTerminateTip can show the choose-org prompt.
            if("000000".equalsIgnoreCase(data.getInsuOrg())){
                insuOrgUnknown = true;
            }else{
                departView.setText(StringUtil.isBlank(data.getInsuName()) ? "" : data.getInsuName());
            }

        }
        showTerminateTip(checkedItem);
    }

    @Override
    public void onUserCodeChanged(UserCodeStatus data) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_depart) {
            showOrgDialog();
        } else if (v.getId() == R.id.tv_refresh_by_hand) {
            if (presenter != null && family != null) {
                presenter.loadUserCode(family.getUserId());
            }
        } else if (v.getId() == R.id.ll_clearing_detail) {
            // Both clearing links pass the member's userId as a query suffix so the opened page
            // shows this member's records.
            ModuleUtils.openActivityWithBiz(getActivity(), "HOME_PAGE_CONFIG", "结算明细", "tax", "tax_detail", "&userId=" + family.getUserId(), "other");
        } else if (v.getId() == R.id.ll_clearing_sum) {
            ModuleUtils.openActivityWithBiz(getActivity(), "HOME_PAGE_CONFIG", "结算汇总", "tax", "tas_detail", "&userId=" + family.getUserId(), "other");
        } else if (v.getId() == R.id.m_voucher_help) {
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/guide/dzpz/index.html");
            Router.route(getActivity(), "native://webview/commonWeb", extParams);
        } else if (v.getId() == R.id.m_voucher_used_list) {
            // The used-code and settle lists open only when the app user is authenticated;
            // otherwise the tap does nothing.
            if (UserHelper.getInstance().isAuth()) {
                ExtParams extParams = new ExtParams();
                extParams.putSerializable("family", family);
                Router.route(getActivity(), "native://evoucher/code_used", extParams);
            }
        } else if (v.getId() == R.id.m_voucher_settle_list) {
            if (UserHelper.getInstance().isAuth()) {
                ExtParams extParams = new ExtParams();
                extParams.putSerializable("family", family);
                Router.route(getActivity(), "native://pay/settle_list", extParams);
            }
        } else if (v.getId() == R.id.ll_help_pwd) {
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/guide/dzpz/index.html");
            Router.route(getActivity(), "native://webview/commonWeb", extParams);
        } else if (v.getId() == R.id.tv_error_way) {
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", "https://support.example/im_fe/#/web_im_plugin?appId=YOUR_APP_ID&in_channel=app&customer_token=YOUR_CUSTOMER_TOKEN&scene=004002001");
            Router.route(getContext(), "native://webview/commonWeb", extParams);
        } else if (v.getId() == R.id.btn_setting) {
            // A tap does nothing until auth has loaded. With pwdStatus "0" it opens password
            // setting under request 101, which onActivityResult handles; otherwise it opens the
            // org dialog only when insuFlag is "0".
            if (userAuth != null) {
                if ("0".equalsIgnoreCase(userAuth.getPwdStatus())) {
                    ExtParams extParams = new ExtParams();
                    extParams.putSerializable("family", family);
                    Router.routeForResult(FamilyCodeShowFragment.this.getActivity(), "native://evoucher/pwd_setting", extParams, 101);
                } else {
                    if ("0".equals(userAuth.getInsuFlag())) {
                        settingButton.setText("设置参保地");
                        showOrgDialog();
                    }
                }
            }
        }
    }

    // state: 1 code, 2 empty, 3 error, 4 setting, 5 loading; any other value hides all
    private void showState(int state, String message) {
        // Offline overrides the requested state and shows the no-network panel. The online branch
        // hides nonetLayout.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getContext());
        // Error text is replaced only for state 3 with a non-blank message, so showState(3, null)
        // after showState(3, "timeout") still shows "timeout".
        if (networkAvailable) {
            nonetLayout.setVisibility(View.GONE);
            qrcodeLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            if (state == 3 && !StringUtil.isBlank(message)) {
                errorMessageView.setText(message);
            }
            emptyLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
            settingLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
            loadingLayout.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        } else {
            nonetLayout.setVisibility(View.VISIBLE);
            qrcodeLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The list is cleared before filling, so a null response leaves it empty. A failure shows the
     * error panel, which can replace the code panel that handlePwdStatus has just shown.
     */
    public void loadInsuredOrgs() {
        if (family == null) {
            return;
        }
        InsuredOrgProApi insuredOrgProApi = new InsuredOrgProApi(family.getUserId());
        insuredOrgProApi.request(FamilyCodeShowFragment.this, new ApiCallback<InsuredOrgPro>() {
            @Override
            public void onSuccess(JsonObject src, InsuredOrgPro data) {
                insuredOrgItems.clear();
                if (data != null) {
                    insuredOrgItems.addAll(data.getEcInsureds());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                showState(3, e == null ? null : e.getMessage());
            }
        });

    }

    /**
     * The dialog is built once, cannot be cancelled and keeps its listener. Each show passes it
     * the current list and checkOrgCode. A pick updates the tip and label at once, then posts the
     * update to the server.
     */
    private void showOrgDialog() {
        if (orgSelectDialog == null) {
            orgSelectDialog = new OrgSelectDialog(getContext(), true);
            orgSelectDialog.setCancelable(false);
            orgSelectDialog.setOnOrgSelectedListener(new OrgSelectDialog.OnOrgSelectedListener() {
                @Override
                public void onOrgSelected(InsuredOrgItem item) {
                    checkOrgCode = item.getOrgCode();
                    insuOrgUnknown = false;
                    Log.d("CodeShowActivity", "mCheckOrgCode check:" + checkOrgCode);
                    showTerminateTip(item);
                    departView.setText(ViewUtil.getOrgNameWithStatus(getContext(), item));
                    updateInsuOrg(checkOrgCode);
                }
            });
        }
        Log.d("CodeShowActivity", "mCheckOrgCode update:" + checkOrgCode);
        orgSelectDialog.setData(insuredOrgItems, checkOrgCode);
        orgSelectDialog.show();
    }

    /**
     * Only success is handled here: it reloads auth, which reruns the dispatch chain and fetches a
     * fresh code. A failure changes nothing on screen.
     */
    public void updateInsuOrg(String orgCode) {
        InsuOrgUpdateApi insuOrgUpdateApi = new InsuOrgUpdateApi(orgCode, family.getUserId());
        insuOrgUpdateApi.request(FamilyCodeShowFragment.this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject src, Object data) {
                loadUserAuth();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if(visibleToUser){
                HSALogUtils.debug("onActivityResult",family.getName()+":refresh");
                loadUserAuth();
            }else{
                HSALogUtils.debug("onActivityResult",family.getName()+":unrefresh");
            }
        }

    }
}
