/*
 * Shows why activating the voucher failed and offers follow-up panels that depend on remind
 * queries. initViews binds the views, fills the reason text from the errorCode extra and starts
 * queryActivateAlert. A true answer shows the reminder-on panel; otherwise queryChooseInsured runs
 * and shows either the offer-reminder panel or the insured/uninsured question. Taps then submit a
 * choice through RemindSubmitRequest with the insuplc extras and redraw the panel through
 * updateActivateState. The queries and submits use the same two key strings, "cfcActiveAlert" and
 * "chooseGinseng".
 */
package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.remind.RemindQueryRequest;
import cn.melreza.app.remind.RemindSubmitRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(
        path = "/activate_fail", // 路由路径(组件化跳转使用)

        name = "activate_fail", // 路由名称(组件化跳转使用)

        desc = "医保电子凭证激活失败界面"// 描述
)
public class ActivateFailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key whose value getErrorMessage turns into the reason text.
     */
    private static final String errorCodeKey = "errorCode";
    private TextView failReasonText;
    //    帮助中心
    private CardView helperCenterCard;
    private TextView questionMarkTitle;
    private TextView questionMarkContent;
    private LinearLayout insureStatusLayout;
    private LinearLayout questionMarkLayout;
    //    开通提醒
    private TextView openActivatePushTitle;
    private TextView openActivatePushContent;
    private LinearLayout openActivatePushLayout;
    private Button openActivatePushButton;

    /**
     * Taken from the "insuplc" extra and sent with both submit requests.
     */
    private String insuranceSite;
    /**
     * Taken from the "insuplcCode" extra and is 0 when that extra is absent.
     */
    private int insuranceSiteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_activate_fail);
        initViews();
    }

    private void initViews() {
        setupActionBar();
        findViewById(R.id.tv_advisory_more).setOnClickListener(this);
// 帮助中心
        failReasonText = findViewById(R.id.tv_activate_fail_reason);
        helperCenterCard = findViewById(R.id.cv_helper_center);
        questionMarkTitle = findViewById(R.id.tv_question_mark_title);
        questionMarkContent = findViewById(R.id.tv_question_mark_content);
        insureStatusLayout = findViewById(R.id.ll_insure_status);
//      开通提醒
        openActivatePushTitle = findViewById(R.id.tv_open_activate_push_title);
        openActivatePushLayout = findViewById(R.id.ll_open_activate_push);
        openActivatePushContent = findViewById(R.id.tv_open_activate_push_content);
        openActivatePushButton = findViewById(R.id.bt_open_activate_push);

        // The raw code goes straight into getErrorMessage below, with no other check.
        String errorCode = getIntent().getStringExtra(errorCodeKey);
        questionMarkLayout = findViewById(R.id.ll_question_mark);

        failReasonText.setText(getErrorMessage(errorCode));
        // The query starts before the insuplc extras are read. Only the submit methods use those
        // fields, and they run only from clicks, which come after initViews has returned.
        queryActivateAlert();
        insuranceSite = getIntent().getStringExtra("insuplc");
        insuranceSiteCode = getIntent().getIntExtra("insuplcCode", 0);
    }


    /**
     * Second step of the chain, reached only when the activate-alert query returns false. True
     * shows the panel offering the reminder (reminderOn=false); false shows the insured/uninsured
     * question.
     */
    private void queryChooseInsured() {
        RemindQueryRequest remindQuery = new RemindQueryRequest("chooseGinseng");
        remindQuery.request(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean b) {
                if (b) {
                    updateActivateState(false);
                } else {
                    showInsuredQuestion();
                }
            }

            // Only the base ApiCallback handling runs. No visibility changes here, so the chain
            // stops and the panels stay as they were.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Shows the question views and hides the reminder layout and button. questionMarkContent's
     * visibility is not set here.
     */
    private void showInsuredQuestion() {
        helperCenterCard.setVisibility(View.VISIBLE);
        questionMarkTitle.setVisibility(View.VISIBLE);
        insureStatusLayout.setVisibility(View.VISIBLE);
        questionMarkLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.bt_insured).setOnClickListener(this);
        findViewById(R.id.bt_uninsured).setOnClickListener(this);
        openActivatePushLayout.setVisibility(View.GONE);
        openActivatePushButton.setVisibility(View.GONE);
    }

    /**
     * First query of the chain. True goes straight to the reminder-on state; false falls through
     * to queryChooseInsured, so at most two queries run.
     */
    private void queryActivateAlert() {
        RemindQueryRequest remindQuery = new RemindQueryRequest("cfcActiveAlert");
        remindQuery.request(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean b) {
                if (b) {
                    updateActivateState(true);
                } else {
                    queryChooseInsured();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed first query leaves the screen with only the reason text updated.
                super.onError(e);
            }
        });
    }

    /**
     * reminderOn=true means the reminder is already on: the text says so and the button is hidden.
     * reminderOn=false shows the button and attaches the click listener only in that case.
     */
    private void updateActivateState(boolean reminderOn) {
        // Each call hides the question views and shows the reminder layout, so it replaces
        // whatever showInsuredQuestion displayed.
        helperCenterCard.setVisibility(View.VISIBLE);
        questionMarkTitle.setVisibility(View.GONE);
        questionMarkContent.setVisibility(View.GONE);
        insureStatusLayout.setVisibility(View.GONE);
        questionMarkLayout.setVisibility(View.GONE);
        openActivatePushLayout.setVisibility(View.VISIBLE);
        openActivatePushTitle.setText(reminderOn ? "已开通激活提醒通知" : "请开通激活提醒通知");
        // The enabled flag follows reminderOn, so the title's enabled/disabled styling tells the two states
        // apart.
        openActivatePushTitle.setEnabled(reminderOn);
        // The content text switches between the waiting message and the prompt to tap the reminder
        // button.
        openActivatePushContent.setText(reminderOn ? "请耐心等待通知，可以激活时我们会第一时间通知您。" : "请请点击“开通激活提醒”，可以激活时我们将第一时间通知您。");
        if (reminderOn) {
            openActivatePushButton.setVisibility(View.GONE);
        } else {
            openActivatePushButton.setVisibility(View.VISIBLE);
            openActivatePushButton.setOnClickListener(this);
        }
    }

    /**
     * set up action bar (common configuration)
     */
    private void setupActionBar() {
        // Both title strings are empty, so the bar shows only the back icon.
        ActionBarUtils.setup(this,
                getSupportActionBar(),
                "",
                R.drawable.back2,
                "");
    }

    /**
     * Maps five known codes to fixed messages. Any other code, for example "500099", falls to the
     * default "未知" text.
     */
    private String getErrorMessage(String errorCode) {
        switch (errorCode) {
            case "500001":
                return "该电子凭证不存在";
            case "500002":
                return "该电子凭证未激活";
            case "500050":
                return "用户身份信息为空，查询人员基础Id失败";
            case "500054":
                return "参保地为空";
            case "500058":
                return "请求基础人员信息系统失败";
            default:
                return "未知";
        }
    }

    /**
     * Dispatches by view id. bt_insured and bt_uninsured only receive clicks after
     * showInsuredQuestion has wired them.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_advisory_more == id) {
            // The webview route reads the page address from the targetUrl extra.
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", "https://help.example/chat_fe/#/web_im_plugin?appId=APP_ID_PLACEHOLDER&app_disable_navbar=0&customer_token=CUSTOMER_TOKEN_PLACEHOLDER");
            // Opens the shared webview route in place of a native screen.
            Router.route(this, "native://webview/commonWeb", extParams);
        } else if (R.id.bt_open_activate_push == id) {
//        开通激活提醒
            submitActivateAlert();
        } else if (R.id.bt_insured == id) {
//        已参保
            submitInsuredChoice();
        } else if (R.id.bt_uninsured == id) {
//        未参保
            helperCenterCard.setVisibility(View.GONE);
        }

    }

    /**
     * Any success shows the panel offering to turn on the reminder, whatever Boolean comes back.
     * On error nothing on screen changes.
     */
    private void submitInsuredChoice() {
        /**
         * 请求参数
         */
        RemindSubmitRequest requestUtil = new RemindSubmitRequest("chooseGinseng", insuranceSite, insuranceSiteCode);
        // success ignores b and always redraws with reminderOn=false, so the user then sees the
        // button for turning the reminder on.
        requestUtil.request(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean b) {
                updateActivateState(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Same flow as submitInsuredChoice, but with the "cfcActiveAlert" key, and success shows the
     * reminder-on state.
     */
    private void submitActivateAlert() {
        /**
         * 请求参数
         */
        RemindSubmitRequest requestUtil = new RemindSubmitRequest("cfcActiveAlert", insuranceSite, insuranceSiteCode);
        // A successful submit hides the button, which keeps the same alert from being submitted
        // twice from this screen.
        requestUtil.request(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject response, Boolean b) {
                updateActivateState(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
