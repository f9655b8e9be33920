/*
 * Shows the details of a settlement that passed the scan-code check, read from the JSON that
 * PwdCodeScanActivity passes in. injectMembers parses the extra, injectContentView sets the
 * layout, and injectViews binds the text views and then fills them. The button that goes home
 * returns to the home route instead of only closing this page.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.bean.SettleDetailBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.Gson;

/**
 * 扫码结算结果页面
 */
@RouterTarget(desc = "扫码结算结果", match = "/scan_code_settle", tag = "scan_code_settle")
public class ScanCodeSettleActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Stays null when the extra is empty; fillDetails then leaves the views unfilled.
     */
    public SettleDetailBean settleDetail = null;

    public TextView orgNameView;
    public TextView nameView;
    public TextView idNoView;
    public TextView timeView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    /**
     * 初始化标题栏
     */
    public final void initActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", cn.melreza.app.evoucher.R.drawable.back2, "医保码密码校验");
    }

    /**
     * 填充详情
     */
    public final void fillDetails() {
        // Needs the views bound in injectViews; with no settlement data it returns and writes
        // nothing.
        if (settleDetail == null) {
            return;
        }
        orgNameView.setText(settleDetail.getOrgName());
        nameView.setText(settleDetail.getDesenName());
        idNoView.setText(settleDetail.getDesenCertNo());
        timeView.setText(settleDetail.getCheckTime());

    }



    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_voucher_activity_scan_settle_detail);

    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // Uses the same key that PwdCodeScanActivity writes when it opens this page.
        String settleJson = bindExtra("EXTRA_SCAN_CODE_TO_SETTLE", Boolean.TRUE, "");
        if(!TextUtils.isEmpty(settleJson)){
            settleDetail = new Gson().fromJson(settleJson, SettleDetailBean.class);
        }

    }

    @Override
    public void injectViews() {
        super.injectViews();
        bindView(R.id.m_voucher_btn_back_home).setOnClickListener(this);
        orgNameView = (TextView) bindView(R.id.m_voucher_tv_orgname);
        nameView = (TextView) bindView(R.id.m_voucher_tv_name);
        idNoView = (TextView) bindView(R.id.m_voucher_tv_idno);
        timeView = (TextView) bindView(R.id.m_voucher_tv_time);
        // Called last, after every text view it writes to has been bound.
        fillDetails();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }else if(id == R.id.m_voucher_btn_back_home){
            ExtParams extParams = new ExtParams();
            // Clear-top with single-top reuses an existing home instance and drops the activities
            // above it, while targetPage 0 goes along to it.
            extParams.putInt("targetPage", 0);
            Router.openWithFlags(this, "native://home/home", extParams, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        }
    }


}
