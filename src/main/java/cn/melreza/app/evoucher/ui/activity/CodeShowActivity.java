/*
 * Shows the account's e-voucher code and keeps it current. Each onResume runs loadState; its
 * answer picks one of three paths: activation, the password-setting route, or loadCode. loadCode
 * draws the code through showCode, which starts a chain of pollCodeState calls on a main-thread
 * handler. Every screen change goes through show, which records showType and reports any flow
 * error with the current scene. The poll chain ends on onPause, on a new load, or when an answer
 * no longer matches the code on screen.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.bean.CodeShowConstants;
import cn.melreza.app.bean.CodeShowError;
import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.bean.SettleResultBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.CodeShowType;
import cn.melreza.app.evoucher.bean.CodeUsedState;
import cn.melreza.app.evoucher.bean.UserCode;
import cn.melreza.app.evoucher.request.ActivateRequest;
import cn.melreza.app.evoucher.request.QrCodeStateRequest;
import cn.melreza.app.evoucher.request.UserCodeRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.scheme.SuccessCode;
import cn.melreza.app.scheme.collector.EvoucherActivateStatusCollector;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.QrCodeUtil;
import cn.melreza.app.widget.dialog.ActiveSuccessDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;

import event.EvoucherCheckEvent;
import requests.ListRequest;

/**
 * The account's own e-voucher code. The voucher state decides what shows: a voucher that is not
 * activated offers activation (a refusal goes to the activation failure page), one without a
 * password offers to set it, otherwise a short-lived code is fetched and drawn as a QR code and a
 * bar code. While the code shows its state is polled: a code a merchant has used is marked so (and
 * a settlement made with it opens its result, settle_result), an expired one is replaced by a new one. Tapping the bar code shows it large (bar_show).
 * Opened by the activation gate (a routeTraceId), a successful activation lets the waiting route go
 * on and closes the page; leaving it otherwise reports the gate cancelled.
 */
@RouterTarget(name = "/code_show", group = "code_show", host = "医保码")
public class CodeShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 3000 ms is the wait before the first check of a new code and between checks after an
     * unchanged or failed answer.
     */
    static final long POLL_INTERVAL = 3000L;

    TextView stateText;
    Button actionButton;
    View codePanel;
    TextView nameText;
    TextView idNoText;
    TextView orgText;
    ImageView qrCodeView;
    ImageView barCodeView;
    UserCode userCode;
    /**
     * Written only by show; onClick and the poll answer read it to decide what to do.
     */
    int showType = CodeShowType.SHOW_LOADING;
    /**
     * Attached to every report from show. It moves from FIRST_LOAD to manual refresh, auto refresh
     * or activation success when those steps start a new load.
     */
    int scene = LogUtils.CodeShowScene.FIRST_LOAD;
    /**
     * Empty when the page was opened normally; non-empty marks an opening by the activation gate.
     */
    String routeTraceId;
    /**
     * A poll request already sent still answers after onPause; this flag stops that answer from
     * scheduling another poll.
     */
    private boolean paused;
    /**
     * Bound to the main looper, so each poll and its show calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollCodeState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default lets onDestroy and activate test isEmpty to tell a gate opening from a
        // plain one.
        routeTraceId = getParamValue("routeTraceId", false, "");
        setContentView(R.layout.m_voucher_activity_code_show);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2, getString(R.string.m_voucher_title_code_show));
    }

    /**
     * show writes to these views, so any path that calls show depends on this having run first.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        stateText = findView(R.id.tv_code_state);
        actionButton = findView(R.id.btn_code_action);
        codePanel = findView(R.id.ll_code_panel);
        nameText = findView(R.id.tv_code_name);
        idNoText = findView(R.id.tv_code_idno);
        orgText = findView(R.id.tv_code_org);
        qrCodeView = findView(R.id.iv_qrcode);
        barCodeView = findView(R.id.iv_barcode);
        actionButton.setOnClickListener(this);
        barCodeView.setOnClickListener(this);
        findView(R.id.btn_code_refresh).setOnClickListener(this);
        findView(R.id.tv_card_manager).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Each resume re-reads the voucher state, so returning from password setting or
        // activate_fail shows the new state.
        loadState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Drops the pending poll. A request already in flight is held back by the paused flag
        // instead.
        handler.removeCallbacks(poll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for a gate opening however the page closes, including after activate staged success
        // and finished.
        if (!routeTraceId.isEmpty()) {
            EvoucherActivateStatusCollector.getInstance().reportAndReset();
        }
    }

    @Override
    public void onClick(View v) {
        // The action button's meaning follows showType. UN_ACTIVED activates; SHOW_SETTING opens
        // password setting with request code 101; any error state reloads.
        if (v.getId() == R.id.btn_code_action) {
            if (showType == CodeShowType.UN_ACTIVED) {
                activate();
            } else if (showType == CodeShowType.SHOW_SETTING) {
                Router.routeForResult(this, "native://evoucher/pwd_setting", 101);
            } else {
                loadState();
            }
        } else if (v.getId() == R.id.btn_code_refresh) {
            // The scene is set before loading, so a failure of this refresh is reported as a
            // manual refresh.
            scene = LogUtils.CodeShowScene.QR_MANUAL_REFRESH;
            loadCode();
        } else if (v.getId() == R.id.iv_barcode && userCode != null) {
            ExtParams extParams = new ExtParams();
            extParams.putString("code", userCode.getEcQrCode());
            Router.open(this, "native://evoucher/bar_show", extParams);
        } else if (v.getId() == R.id.tv_card_manager) {
            Router.open(this, "native://evoucher/card_manager");
        } else if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    void loadState() {
        // Removed first, so a poll of the old code can't run while the state loads.
        handler.removeCallbacks(poll);
        show(CodeShowType.SHOW_LOADING, null);
        new ListRequest().execute(this, new ApiCallback<GetEcStateInsuListBean>() {
            @Override
            public void onSuccess(JsonObject envelope, GetEcStateInsuListBean state) {
                // A null answer counts as not activated; only actFlag "1" passes. Then pwdStatus
                // "0" means no password yet. Example: actFlag "1" with pwdStatus "0" leads to
                // SHOW_SETTING.
                if (state == null || !"1".equals(state.getActFlag())) {
                    show(CodeShowType.UN_ACTIVED, CodeShowConstants.BIZBLOCK_ECODE_UNAUTH_UNACTIVE);
                } else if ("0".equals(state.getPwdStatus())) {
                    show(CodeShowType.SHOW_SETTING, CodeShowConstants.BIZBLOCK_ECODE_SET_EPWD);
                } else {
                    loadCode();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                show(CodeShowType.SHOW_REQUEST_ERROR, new CodeShowError(CodeShowConstants.REQUESTFAIL_ec_state, t.getMessage()));
            }
        });
    }

    void activate() {
        new ActivateRequest().execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject envelope, Boolean activated) {
                // Later loads and reports carry the activation scene.
                scene = LogUtils.CodeShowScene.ACTIVATE_SUCCESS;
                // Gate path: it posts EvoucherCheckEvent with the routeTraceId and SUCCESS, then
                // finishes, skipping the dialog and the reload.
                if (!routeTraceId.isEmpty()) {
                    EvoucherActivateStatusCollector.getInstance().stageSuccess();
                    EventBus.getDefault().post(new EvoucherCheckEvent(routeTraceId, SuccessCode.SUCCESS));
                    finish();
                    return;
                }
                new XPopup.Builder(CodeShowActivity.this).asCustom(new ActiveSuccessDialog(CodeShowActivity.this)).show();
                // A plain opening reloads the state, which now leads on to a password or a code.
                loadState();
            }

            @Override
            public void onFailure(Throwable t) {
                // Only a RequestException counts as a refusal. Any other failure gets just the
                // default handling and leaves the screen as it was.
                if (!(t instanceof RequestException)) {
                    super.onFailure(t);
                    return;
                }
                show(CodeShowType.UN_ACTIVED, new CodeShowError(CodeShowConstants.BIZBLOCK_ECODE_SERVER_AUTHFAIL, t.getMessage()));
                ExtParams extParams = new ExtParams();
                // The refusal code is passed on as text: a code 5001 becomes "5001".
                extParams.putString("errorCode", String.valueOf(((RequestException) t).getCode()));
                Router.open(CodeShowActivity.this, "native://evoucher/activate_fail", extParams);
            }
        });
    }

    void loadCode() {
        // Cleared so that only one poll chain exists; showCode starts the new one.
        handler.removeCallbacks(poll);
        new UserCodeRequest().execute(this, new ApiCallback<UserCode>() {
            @Override
            public void onSuccess(JsonObject envelope, UserCode code) {
                // Set before drawing, so answers to polls of an older code no longer match
                // userCode and are dropped.
                userCode = code;
                showCode(code);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                show(CodeShowType.SHOW_ERROR, new CodeShowError(CodeShowConstants.REQUESTFAIL_gen_local_code, t.getMessage()));
            }
        });
    }

    void showCode(UserCode code) {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.m_voucher_qrcode_logo);
        // The same token is drawn twice: a 420×420 QR code with the logo in it, and a 560×128 bar
        // code.
        Bitmap qrCode = QrCodeUtil.createQrCode(code.getEcQrCode(), 420, 420, logo);
        Bitmap barCode = QrCodeUtil.createBarCode(code.getEcQrCode(), 560, 128);
        // If either image fails, an error shows and no poll is scheduled.
        if (qrCode == null || barCode == null) {
            show(CodeShowType.SHOW_ERROR, CodeShowConstants.CREATECODE_FAIL);
            return;
        }
        qrCodeView.setImageBitmap(qrCode);
        barCodeView.setImageBitmap(barCode);
        nameText.setText(code.getUserName());
        idNoText.setText(code.getIdNo());
        orgText.setText(code.getInsuName());
        show(CodeShowType.HAS_CODE, CodeShowConstants.BIZ_ECODE_CREATE_SUCCESS);
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    void pollCodeState() {
        // The code is captured when the request goes out, so the answer can be matched against
        // whatever code is current by then.
        final UserCode polled = userCode;
        if (polled == null) {
            return;
        }
        new QrCodeStateRequest(polled.getEcQrCode()).execute(this, new ApiCallback<CodeUsedState>() {
            @Override
            public void onSuccess(JsonObject envelope, CodeUsedState state) {
                // The answer is dropped without rescheduling if the page is paused, a newer code
                // has replaced this one, or the screen has left HAS_CODE. That ends this chain.
                if (paused || polled != userCode || showType != CodeShowType.HAS_CODE) {
                    return;
                }
                // stas "1" means used. The settlement comes from the envelope's "data" and opens
                // settle_result only when feeSumamt is present. Polling stops here.
                if (state != null && "1".equals(state.getStas())) {
                    show(CodeShowType.SHOW_COMPLETE, CodeShowConstants.BIZ_ECODE_GOTO_SETTLERESULT);
                    SettleResultBean result = GsonSingleton.getGson().fromJson(envelope.get("data"), SettleResultBean.class);
                    if (result != null && result.getFeeSumamt() != null) {
                        ExtParams extParams = new ExtParams();
                        extParams.putSerializable("SettleResult", result);
                        Router.open(CodeShowActivity.this, "native://evoucher/settle_result", extParams);
                    }
                } else if (state != null && "2".equals(state.getStas())) {
                    // An expired code is replaced; the new code's showCode restarts polling.
                    scene = LogUtils.CodeShowScene.QR_AUTO_REFRESH;
                    loadCode();
                } else {
                    // Any other answer, null or "0" included, checks again in 3 s.
                    handler.postDelayed(poll, POLL_INTERVAL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed check retries unless the page is paused; it does not compare codes.
                if (!paused) {
                    handler.postDelayed(poll, POLL_INTERVAL);
                }
            }
        });
    }

    /**
     * Shows one state of the page; an error of the flow is reported with the code shown.
     */
    void show(int type, CodeShowError error) {
        // Recorded first, so clicks and poll answers see the new state.
        showType = type;
        // A used code keeps its images visible alongside the state text.
        boolean hasCode = type == CodeShowType.HAS_CODE || type == CodeShowType.SHOW_COMPLETE;
        codePanel.setVisibility(hasCode ? View.VISIBLE : View.GONE);
        stateText.setVisibility(type == CodeShowType.HAS_CODE ? View.GONE : View.VISIBLE);
        // The button shows only for UN_ACTIVED, SHOW_SETTING and the error states.
        actionButton.setVisibility(hasCode || type == CodeShowType.SHOW_LOADING ? View.GONE : View.VISIBLE);
        if (type == CodeShowType.SHOW_LOADING) {
            stateText.setText(R.string.m_voucher_code_show_loading);
        } else if (type == CodeShowType.UN_ACTIVED) {
            stateText.setText(R.string.m_voucher_code_show_not_active);
            actionButton.setText(R.string.m_voucher_code_show_activate);
        } else if (type == CodeShowType.SHOW_SETTING) {
            stateText.setText(R.string.m_voucher_code_show_no_pwd);
            actionButton.setText(R.string.m_voucher_code_show_set_pwd);
        } else if (type == CodeShowType.SHOW_COMPLETE) {
            stateText.setText(R.string.m_voucher_code_show_used);
        } else if (type != CodeShowType.HAS_CODE) {
            // Error states show the error's extraParam when it is non-empty, and its errMsg
            // otherwise.
            stateText.setText(error != null && !error.getExtraParam().isEmpty() ? error.getExtraParam() : error.getErrMsg());
            actionButton.setText(R.string.m_voucher_code_show_refresh);
        }
        // Every call with a non-null value reports it, including success markers such as
        // BIZ_ECODE_CREATE_SUCCESS. The report carries the current scene and the current code, or
        // "" when there is none.
        if (error != null) {
            LogUtils.reportSELFCodeShowError(scene, error, userCode == null ? "" : userCode.getEcQrCode());
        }
    }
}
