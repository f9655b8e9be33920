/*
 * Lets the user choose one of three options and then opens the matching route: family_add,
 * family_add_by_birth or family_add_by_other_cert. injectViews binds the option rows, the
 * common-question list, the guide image and the share button. It takes the guide and share items
 * from module config under BINDTYPE_PAGE_CONFIG, then starts the question request and an optional
 * account check. Every click passes through onClick: option rows call selectAddWay, which stores
 * the choice in addWay and restyles all three rows, and the confirm button reads addWay in
 * goAddFamily. While the page is alive it listens on EventBus and closes itself with RESULT_OK
 * when a type-1 FamilyEvent arrives.
 */
package cn.melreza.app.personal.ui.family;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CommonQuestionBean;
import cn.melreza.app.bean.share.SharePlatformBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.CommonQuestionAdapter;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.widget.dialog.SaveShareImageDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.mpaas.configservice.adapter.api.MPConfigService;

import event.FamilyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import request.CommonQuestionRequest;
import request.SimpleRequest;

import share.ShareImageRequest;

/**
 * Reached through the router at /family_add_way; a pageFlag extra passed by the caller is carried
 * on to whichever add page the user confirms.
 */
@RouterTarget(desc = "选择添加家庭成员方式",
        match = "/family_add_way",
        tag = "family_add_way")
public class SelectAddFamilyWayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown only when the share config item exists and its share status is "1", so a click here
     * normally implies shareItem is set.
     */
    public ImageView shareButton;

    /**
     * Each option has a row, a check mark and an icon; selectAddWay rewrites all nine views
     * together so that exactly one row looks selected after any change.
     */
    public View idCardLayout;
    public ImageView idCardCheck;
    public ImageView idCardIcon;

    public View birthLayout;
    public ImageView birthCheck;
    public ImageView birthIcon;

    public View otherCertLayout;
    public ImageView otherCertCheck;
    public ImageView otherCertIcon;
  //指引文案
    public View questionLayout;
    /**
     * Filled by loadCommonQuestions; the whole questionLayout section is hidden if that request
     * fails.
     */
    public RecyclerView questionRecycler;
    /**
     * Changed in place by clear and addAll rather than reassigned, so the reference handed to the
     * adapter in injectViews stays the one being refreshed.
     */
    public ArrayList<CommonQuestionBean> questionList = new ArrayList<>();
    public CommonQuestionAdapter questionAdapter;

    // 底部指引图片
    public ImageView guideImage;
    /**
     * Null when the config lookup finds nothing; in that case the guide image gets no image, no
     * click listener and no tracking.
     */
    public NewModuleBean.Item guideItem;
    public LinearLayout bindLayout;
    // 分享图配置
    public NewModuleBean.Item shareItem;

    /**  从哪个页面跳转到该页面*/
    public String pageFlag;
    // 保持选择的规则
    @FamilyEvent.AddWay
    public int addWay = 0;

    private void configActionBar() {
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Kept only to be forwarded unchanged in goAddFamily.
        pageFlag = bindExtra("pageFlag", Boolean.TRUE, "");
    }

    @Override
    public void injectViews() {
        super.injectViews();
        findViewById(R.id.iv_back).setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        TextView tvRemind = bindView(R.id.tv_remind);
        tvRemind.setText("请根据说明选择合适的绑定方式。");
        idCardLayout = bindView(R.id.layout_id_card);
        birthLayout = bindView(R.id.layout_birth);
        otherCertLayout = bindView(R.id.layout_other_cert);
        idCardLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        otherCertLayout.setOnClickListener(this);
        idCardCheck = bindView(R.id.iv_id_card_select);
        birthCheck = bindView(R.id.iv_birth_select);
        otherCertCheck = bindView(R.id.iv_other_cert_select);
        idCardIcon = bindView(R.id.iv_id_card);
        birthIcon = bindView(R.id.iv_birth);
        otherCertIcon = bindView(R.id.iv_other_cert);
        //指引问题
        questionLayout = bindView(R.id.llQuestion);
        questionRecycler = bindView(R.id.rvQuestion);
        questionRecycler.setLayoutManager(new LinearLayoutManager(this));
        questionAdapter = new CommonQuestionAdapter(questionList);
        questionAdapter.bindToRecyclerView(questionRecycler);
        // 指引图
        guideImage = bindView(R.id.iv_guide);
        // Looks up the module, group and item keys in that order; a missing entry yields null and
        // the guide block is skipped.
        guideItem = ModuleUtils.getItemByModuleSubKey(
                "BINDTYPE_PAGE_CONFIG",
                "pictrue_banner_grop",
                "pictrue_banner");
        if (guideItem != null) {
            Glide.with(this).load(guideItem.getImgUrl()).into(guideImage);
            guideImage.setOnClickListener(this);
            Map<String, String> map = new HashMap<>();
            map.put("content", guideItem.getContent());
            // Attaches the item's content text to the tracking event so clicks on different guide
            // pictures can be told apart.
            HSATracker.bindView(guideImage, "a4774.b116876.c395296.d524415_0", map);
        }
          // 分享图
        shareItem = ModuleUtils.getItemByModuleSubKey(
                "BINDTYPE_PAGE_CONFIG",
                "pictrue_share_grop",
                "pictrue_share");
        // With no share item the button is hidden, which keeps requestShareImage from being
        // reached with nothing to request.
        if (shareItem == null) {
            // 未找到分享组件
            shareButton.setVisibility(View.GONE);
        } else {
            // TextUtils.equals is null-safe, so a missing share status counts as not "1" and hides
            // the button.
            if (TextUtils.equals(shareItem.getShareStas(), "1")) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }

        bindView(R.id.btn_confirm).setOnClickListener(this);
        this.bindLayout = this.bindView(R.id.bind_layout);
        // 请求常见问题
        loadCommonQuestions();
        // 设置埋点
        HSATracker.bindView(bindLayout,"a4774.b116876.c395295");
        // These view tracking ids all extend the page id returned by getSpmId, one suffix per
        // option row.
        HSATracker.bindView(idCardLayout,"a4774.b116876.c395295.d524501");
        HSATracker.bindView(otherCertLayout,"a4774.b116876.c395295.d524502");
        HSATracker.bindView(birthLayout,"a4774.b116876.c395295.d524503");
        // Runs last, after the share and question setup, and only sends a request when the remote
        // switch is on.
        checkAddAccountConfig();
    }

    // 根据配置校验是否允许添加账号
    private void checkAddAccountConfig() {
        // The switch is on only for the text "true" in any letter case; a missing value compares
        // as not equal, so no request is made.
        if ("true".equalsIgnoreCase(MPConfigService.getConfig("fy_addAccountCheck"))) {
            // 通过配置项判断
            new SimpleRequest().schedule(null, new ApiCallback<Object>() {
                @Override
                public void onFailed(Throwable cause) {
                    super.onFailed(cause);
                    // Only RequestException carries a code; other failures are left to the base
                    // callback.
                    if (cause instanceof RequestException) {
                        RequestException exception = (RequestException) cause;
                        int errCode = exception.getCode();
                        String msg = exception.getMessage();
                        // Only these two codes show the server's message as a toast; any other
                        // code is handled by super.onFailed alone.
                        if (errCode == 500507 || errCode == 500508) {
                            HSAToastUtils.show(msg);
                        }
                    }
                }

                @Override
                public void onSuccess(JsonObject response, Object data) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // A second click within the fast-click window is dropped for every view, including back
        // and confirm.
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_share) {
            requestShareImage();
        } else if (v.getId() == R.id.layout_id_card) {
            // The three rows map to ways 0, 1 and 2, the same values goAddFamily switches on.
            selectAddWay(0);
        } else if (v.getId() == R.id.layout_birth) {
            selectAddWay(1);
        } else if (v.getId() == R.id.layout_other_cert) {
            selectAddWay(2);
        } else if (v.getId() == R.id.btn_confirm) {
            goAddFamily();
        } else if (v.getId() == R.id.iv_guide) {
            // The guide image only has this listener when guideItem was found, but the check
            // guards the call anyway.
            if (guideItem != null) {
                ModuleUtils.openActivityWithBiz(SelectAddFamilyWayActivity.this,
                        guideItem, "family");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupStatusBarSpacer, which looks up iv_statebar.
        setContentView(R.layout.m_personal_activity_select_add_family_way);
        // Sizes the iv_statebar spacer to the status-bar height reported by StatusBarUtils, for
        // example a 72 px bar gives a 72 px spacer, keeping the page's top controls below the bar.
        setupStatusBarSpacer();
        // Paired with the unregister in onDestroy; without it onEvent would never run.
        EventBus.getDefault().register(this);
    }

    private void setupStatusBarSpacer() {
        StatusBarUtils.setTranslucentForImageView(this, false);
        ActionBarUtils.hideActionBar(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ImageView iv_statebar = findViewById(R.id.iv_statebar);
        ViewGroup.LayoutParams layoutParams = iv_statebar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        iv_statebar.setLayoutParams(layoutParams);
    }

    public final void selectAddWay(@FamilyEvent.AddWay int way) {
        // Because addWay starts at 0, a first tap on the first row returns here and leaves that
        // row looking as the layout drew it.
        if (addWay == way) {
            return;
        }
        addWay = way;
        // A value outside 0 to 2 has been stored in addWay but changes no views.
        switch (addWay) {
            case 0:
                idCardLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_selected_bg);
                birthLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                otherCertLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                idCardCheck.setImageResource(R.drawable.m_base_family_assist_check);
                birthCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                otherCertCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                idCardIcon.setImageResource(R.drawable.m_base_ic_way_idcard_selected);
                birthIcon.setImageResource(R.drawable.m_base_ic_way_birth_unselect);
                otherCertIcon.setImageResource(R.drawable.m_base_ic_way_birth_unselect);
                break;
            case 1:
                idCardLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                birthLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_selected_bg);
                otherCertLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                idCardCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                birthCheck.setImageResource(R.drawable.m_base_family_assist_check);
                otherCertCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                idCardIcon.setImageResource(R.drawable.m_base_ic_way_idcard_unselect);
                birthIcon.setImageResource(R.drawable.m_base_ic_way_birth_selected);
                otherCertIcon.setImageResource(R.drawable.m_base_ic_way_birth_unselect);
                break;
            case 2:
                idCardLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                birthLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_unselect_bg);
                otherCertLayout.setBackgroundResource(
                        R.drawable.m_personal_add_family_way_selected_bg);
                idCardCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                birthCheck.setImageResource(R.drawable.m_base_family_assist_uncheck);
                otherCertCheck.setImageResource(R.drawable.m_base_family_assist_check);
                idCardIcon.setImageResource(R.drawable.m_base_ic_way_idcard_unselect);
                birthIcon.setImageResource(R.drawable.m_base_ic_way_birth_unselect);
                otherCertIcon.setImageResource(R.drawable.m_base_ic_way_birth_selected);
                break;
        }
    }

    /**
     * 添加按钮点击
     */
    private void goAddFamily() {
        // Built before the switch so all three routes get the same pageFlag.
        ExtParams params = new ExtParams();
        params.putString("pageFlag", this.pageFlag);
        // No default branch: if addWay is not 0, 1 or 2, the confirm button opens nothing.
        switch (addWay) {
            case 0:
                Router.open(SelectAddFamilyWayActivity.this,
                        "native://personal/family_add", params);
                break;
            case 1:
                Router.open(SelectAddFamilyWayActivity.this,
                        "native://personal/family_add_by_birth", params);
                break;
            case 2:
                Router.open(SelectAddFamilyWayActivity.this,
                        "native://personal/family_add_by_other_cert", params);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event can reach the page while it is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyEvent bean) {
        // Only type 1 closes the page; every other FamilyEvent type is ignored here.
        if (1 == bean.getType()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 分享图
     */
    public final void requestShareImage() {
        // Returns without showing the loading indicator, so nothing is left spinning when there is
        // no share config.
        if (shareItem == null) {
            return;
        }
        // Both callbacks dismiss the loading indicator, so it cannot stay up after either result.
        showLoading();
        new ShareImageRequest(shareItem.getSubKey())
                .schedule(this, new ApiCallback<SharePlatformBean>() {
                    @Override
                    public void onSuccess(JsonObject rawResponse, SharePlatformBean body) {
                        dismissLoading();
                        // The dialog is given the long image URL from the response and the same
                        // subKey that was used for the request.
                        showShareDialog(body.getLongImg(), shareItem.getSubKey());
                    }

                    @Override
                    public void onFailed(Throwable cause) {
                        super.onFailed(cause);
                        dismissLoading();
                    }
                });
    }

    private void showShareDialog(String picUrl, String subKey) {
        new XPopup.Builder(this).asCustom(
                new SaveShareImageDialog(this, picUrl, subKey)).show();
    }

    /**
     * 常见问题查询
     */
    public final void loadCommonQuestions() {
        // This loading indicator is the same one the share request uses, so the first of the two
        // to finish will dismiss it.
        showLoading();
        // The question category is sent as the fixed string "002".
        new CommonQuestionRequest("002").schedule(
                this, new ApiCallback<ArrayList<CommonQuestionBean>>() {

                    @Override
                    public void onFailed(Throwable cause) {
                        super.onFailed(cause);
                        dismissLoading();
                        // A failed load removes the whole question section instead of leaving an
                        // empty list on screen.
                        questionLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JsonObject rawResponse,
                                          ArrayList<CommonQuestionBean> body) {
                        dismissLoading();
                        questionLayout.setVisibility(View.VISIBLE);
                        // Clearing first means a repeated load replaces the old questions instead
                        // of adding to them.
                        questionList.clear();
                        questionList.addAll(body);
                        questionAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public String getSpmId() {
        // Page-level tracking id; the view ids bound in injectViews start with this same prefix.
        return "a4774.b116876";
    }
}
