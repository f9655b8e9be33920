/*
 * Shows a help center list whose entries are built in code, with no network request.
 * onContentReady fills helpItems with two question-and-answer items and then attaches a
 * HelpListAdapter built from that list. The action-bar home button closes the screen.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.HelpItem;
import cn.melreza.app.evoucher.ui.adapter.HelpListAdapter;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 电子医保凭证-帮助中心
 *
 */

@RouterTarget(name ="/help_list", group = "help_list", host = "帮助中心")
public class HelpListActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;

    HelpListAdapter adapter;

    /**
     * Only ever appended to, never cleared, so two entries are added each time onContentReady
     * runs.
     */
    List<HelpItem> helpItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_help_list);
        // registerStorageReceiver does nothing.
        setupActionBar();
        registerStorageReceiver();
    }

    private void setupActionBar() {
        String mTitle = getString(R.string.m_voucher_title_help_list);
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2,mTitle);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void registerStorageReceiver() {

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        recyclerView = (RecyclerView) findView(R.id.m_voucher_help_list_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        HelpItem help1 = new HelpItem();
        help1.setTitle("什么是医保电子凭证？");
        help1.setMessage("医保电子凭证指与参保人员身份信息挂钩的，是参保信息电子化的唯一凭证，搭载于手机应用上进行显示，线下实体终端识读可获取相应的身份信息和参保信息。");
        helpItems.add(help1);

        HelpItem help2 = new HelpItem();
        help2.setTitle("如何进行门诊结算？");
        help2.setMessage("医保电子凭证指与参保人员身份信息挂钩的，是参保信息电子化的唯一凭证，搭载于手机应用上进行显示，线下实体终端识读可获取相应的身份信息和参保信息。");
        helpItems.add(help2);
        // The adapter is created after both items are added, so it starts with the full list and
        // needs no notify call.
        adapter = new HelpListAdapter(helpItems);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        // The action-bar home button is the only view id onClick handles.
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }
}
