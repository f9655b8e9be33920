/*
 * Shows one filing record passed in as an extra and fills every field once in fillViews. The user
 * can expand a hospital list, open a web page to edit the record, or close the record. The
 * record's check flag, filing type and optional fields decide the state label, which buttons are
 * visible and which rows appear. Closing asks for confirmation, sends the close request, and on
 * success posts a refresh event so the subscribed list screens reload, then finishes this screen.
 */
package cn.melreza.app.personal.ui.beian.open;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.OpenRecordHospitalAdapter;
import cn.melreza.app.personal.bean.BeiAnOpenRecordBean;
import cn.melreza.app.personal.bean.UndoRecordResultBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.widget.CommonUpDownDialog;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import event.OpenRecordRefreshEvent;

import request.UndoOpenRecordRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import dialog.TipDialog;

/**
 * Registered with the router under the path that the list screen's detail button opens.
 */
@RouterTarget(match = "/recordDetail", tag = "recordDetail", desc = "开通记录详情")
public class OpenRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    public BeiAnOpenRecordBean openRecord;
    public TextView nameText;
    public TextView kindText;
    public TextView stateText;
    public TextView idCardText;
    public TextView beianTypeText;
    public TextView insuredKindText;
    public TextView referralText;
    public TextView urgentFlagText;
    public TextView turnInFlagText;
    public TextView turnOutFlagText;
    public TextView locationText;
    public TextView hospitalLocationText;
    public TextView openDateStartText;
    public TextView openDateEndText;
    public TextView submitTimeText;
    public TextView openSerialText;
    public TextView expandText;
    public TextView failReasonText;
    public View turnInLayout;
    public View turnOutLayout;
    public View referralLayout;
    public View urgentFlagLayout;
    public View submitTimeLayout;
    public View hospitalLayout;
    public RecyclerView hospitalRecyclerView;
    public OpenRecordHospitalAdapter hospitalAdapter;
    public ImageView arrowImage;
    /**
     * Whether the hospital list is currently shown; it starts collapsed.
     */
    public boolean expanded = false;
    public Button undoButton;
    public Button changeInfoButton;

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_personal_bei_an_record_activity);
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "开通记录详情");
        View backBtn = bindView(R.id.actionbar_home_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Reads the record the list screen put under the same key; when none was passed the screen
        // closes itself.
        openRecord = bindExtra("EXTRA_OPEN_RECORD", true, null);
        if (openRecord == null) {
            finish();
        }
    }

    @Override
    public void injectViews() {
        super.injectViews();
        nameText = bindView(R.id.tvName);
        kindText = bindView(R.id.tvKind);
        stateText = bindView(R.id.tvState);
        idCardText = bindView(R.id.tvIdCard);
        beianTypeText = bindView(R.id.tvBeianType);
        insuredKindText = bindView(R.id.tvBeianInsuredKind);
        referralLayout = bindView(R.id.layoutReferral);
        referralText = bindView(R.id.tvReferral);
        urgentFlagLayout = bindView(R.id.layoutUrgentFlag);
        urgentFlagText = bindView(R.id.tvUrgentFlag);
        turnInLayout = bindView(R.id.layoutTurnIn);
        turnInFlagText = bindView(R.id.tvTurnInFlag);
        turnOutLayout = bindView(R.id.layoutTurnOut);
        turnOutFlagText = bindView(R.id.tvTurnOutFlag);
        locationText = bindView(R.id.tvLocation);
        hospitalLocationText = bindView(R.id.tvHospitalLocation);
        openDateStartText = bindView(R.id.tvOpenDateStart);
        openDateEndText = bindView(R.id.tvOpenDateEnd);
        submitTimeLayout = bindView(R.id.layoutSubmitTime);
        submitTimeText = bindView(R.id.tvSubmitTime);
        openSerialText = bindView(R.id.tvOpenSeril);
        hospitalLayout = bindView(R.id.layoutHospital);
        expandText = bindView(R.id.tvExpand);
        expandText.setOnClickListener(this);
        arrowImage = bindView(R.id.ivArrow);
        hospitalRecyclerView = bindView(R.id.rvHospital);
        hospitalRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        hospitalAdapter = new OpenRecordHospitalAdapter();
        hospitalRecyclerView.setAdapter(hospitalAdapter);
        failReasonText = bindView(R.id.tvFailReason);
        undoButton = bindView(R.id.btnUndo);
        undoButton.setOnClickListener(this);
        changeInfoButton = bindView(R.id.btnChangeInfo);
        changeInfoButton.setOnClickListener(this);
        // Views are filled right after binding because fillViews writes to every field bound
        // above.
        fillViews();
    }

    /**
     * State mapping: check flag "1" or "5" gives the opened label in blue with the close button
     * shown. "6" or "4" gives the closed label in blue with the button hidden. Any other value,
     * null included since TextUtils.equals accepts null, gives the failure label in red with the
     * button hidden.
     */
    private void fillViews() {
        nameText.setText(openRecord.getPsnName());
        kindText.setText(openRecord.getFilPsnTypeText());
        int stateColor;
        String stateTextStr;
        String chkFlag = openRecord.getChkFlag();
        if (TextUtils.equals(chkFlag, "1")
                || TextUtils.equals(chkFlag, "5")) {
            stateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9);
            stateTextStr = "已开通";
            undoButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(chkFlag, "6")
                || TextUtils.equals(chkFlag, "4")) {
            stateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9);
            stateTextStr = "已关闭";
            undoButton.setVisibility(View.GONE);
        } else {
            stateColor = HSACoreUtils.getApp().getResources().getColor(R.color.color_F56C6C);
            stateTextStr = "开通失败";
            undoButton.setVisibility(View.GONE);
        }
        stateText.setText(stateTextStr);
        stateText.setTextColor(stateColor);
        idCardText.setText(openRecord.getCertno());
        beianTypeText.setText(openRecord.getOutFilTypeName());
        insuredKindText.setText(openRecord.getInsuTypeName());
        // Filing type "10" shows the referral and urgent rows and hides the edit button; any other
        // type hides those rows and shows the button.
        if (TextUtils.equals("10", openRecord.getOutFilType())) {
            referralLayout.setVisibility(View.VISIBLE);
            urgentFlagLayout.setVisibility(View.VISIBLE);
            referralText.setText(openRecord.getPrcsReflFlagName());
            urgentFlagText.setText(openRecord.getErFlagName());
            // The transfer rows are shown only when the referral flag is "1"; otherwise their
            // visibility stays as the layout defines it.
            if (TextUtils.equals("1", openRecord.getPrcsReflFlag())) {
                turnInLayout.setVisibility(View.VISIBLE);
                turnOutLayout.setVisibility(View.VISIBLE);
                turnInFlagText.setText(openRecord.getReflinFixmedinsName());
                turnOutFlagText.setText(openRecord.getTrafoutFixmedinsName());
            }
            changeInfoButton.setVisibility(View.GONE);
        } else {
            referralLayout.setVisibility(View.GONE);
            urgentFlagLayout.setVisibility(View.GONE);
            changeInfoButton.setVisibility(View.VISIBLE);
        }
        locationText.setText(openRecord.getInsuplcAdmdvsName());
        hospitalLocationText.setText(openRecord.getMdtrtareaAdmdvsName());
        openDateStartText.setText(openRecord.getFilBegndate());
        openDateEndText.setText(openRecord.getFilEnddate());
        final String submitTime = openRecord.getSubmitTime();
        // An empty or null submit time hides the whole row rather than showing a blank value.
        if (TextUtils.isEmpty(submitTime)) {
            submitTimeLayout.setVisibility(View.GONE);
        } else {
            submitTimeLayout.setVisibility(View.VISIBLE);
            submitTimeText.setText(submitTime);
        }
        openSerialText.setText(openRecord.getFilAppySn());
        ArrayList<BeiAnOpenRecordBean.Hospital> hospitals = openRecord.getFixmedinsList();
        // With no hospitals both the header and the list are hidden; otherwise the header shows,
        // and the list's visibility is left to toggleHospitalList.
        if (hospitals == null || hospitals.isEmpty()) {
            hospitalLayout.setVisibility(View.GONE);
            hospitalRecyclerView.setVisibility(View.GONE);
        } else {
            hospitalLayout.setVisibility(View.VISIBLE);
            // No detached item views are cached, so rows are bound again whenever they scroll back
            // into view.
            hospitalRecyclerView.setItemViewCacheSize(0);
            hospitalAdapter.setNewData(hospitals);
        }
        // The fail reason line appears only when the record carries one.
        if (TextUtils.isEmpty(openRecord.getFailRea())) {
            failReasonText.setVisibility(View.GONE);
        } else {
            failReasonText.setVisibility(View.VISIBLE);
            failReasonText.setText(openRecord.getFailRea());
        }
    }

    @Override
    public void onClick(View v) {
        // One click handler serves the back button, the expand toggle and both action buttons,
        // chosen by view id.
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        } else if (id == R.id.tvExpand) {
            toggleHospitalList();
        } else if (id == R.id.btnUndo) {
            showUndoConfirmDialog(openRecord);
        } else if (id == R.id.btnChangeInfo) {
            openChangeInfoWeb();
        }
    }

    /**
     * Builds the address the same way as the list's edit action: the record's JSON, URL-encoded,
     * as the data parameter after the hash of the H5 host.
     */
    public final void openChangeInfoWeb() {
        String targetUrl = H5URlConstant.H5Host;
        String beanStr = JSON.toJSONString(openRecord);
        ExtParams params = new ExtParams();
        params.putString("targetUrl", targetUrl + "#/openByYourself?editType=1&data=" + Uri.encode(beanStr));
        Router.open(this, "native://webview/commonWeb", params);
    }

    /**
     * Reads the current state before flipping it: from collapsed, the first tap shows the list
     * with the upward arrow and the next tap hides it with the downward arrow.
     */
    public final void toggleHospitalList() {
        if (expanded) {
            arrowImage.setImageResource(R.drawable.m_personal_ic_more_arrow_bottom);
            hospitalRecyclerView.setVisibility(View.GONE);
        } else {
            arrowImage.setImageResource(R.drawable.m_personal_ic_more_arrow_top);
            hospitalRecyclerView.setVisibility(View.VISIBLE);
        }
        expanded = !expanded;
    }

    /**
     * The positive button closes the record passed in; cancelling does nothing.
     */
    public final void showUndoConfirmDialog(BeiAnOpenRecordBean openRecord) {
        CommonUpDownDialog.showWithOptions(this,
                true,
                "是否确认关闭备案信息",
                "异地就医备案信息关闭后将立即失效。当日累计关闭3次后，将无法自助开通备案！",
                "确认关闭",
                "取消操作",
                true,
                new CommonUpDownDialog.ItemClickListener() {
                    @Override
                    public void onPosClick() {
                        undoOpenRecord(openRecord);
                    }

                    @Override
                    public void onNegClick() {

                    }
                });
    }

    /**
     * Unlike the list version, a successful close also finishes this screen, after posting the
     * refresh event that makes the subscribed lists reload.
     */
    public final void undoOpenRecord(BeiAnOpenRecordBean openRecord) {
        showLoading();
        UndoOpenRecordRequest record = new UndoOpenRecordRequest(
                openRecord.getFilUndoAppySn(),
                openRecord.getFilAppySn(),
                openRecord.getOutFilType(),
                openRecord.getFilBegndate());
        record.schedule(OpenRecordDetailActivity.this, new ApiCallback<UndoRecordResultBean>() {
            @Override
            public void onSuccess(JsonObject data, UndoRecordResultBean bean) {
                // The loading indicator is dismissed before the result is checked, so it goes away
                // on both outcomes.
                dismissLoading();
                if (bean.isResult()) {
                    EventBus.getDefault().post(new OpenRecordRefreshEvent());
                    finish();
                } else {
                    // A negative result keeps the screen open and shows the message the server
                    // supplied.
                    showMessageDialog(bean.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                dismissLoading();
            }
        });
    }

    /**
     * A plain notice with a single acknowledge button that does nothing beyond closing the dialog.
     */
    public final void showMessageDialog(String msg) {
        TipDialog.show(this, true, "温馨提示",
                msg,
                "我知道了",
                false, new TipDialog.OnPosClickListener() {
                    @Override
                    public void onPosClick() {

                    }
                });
    }
}
