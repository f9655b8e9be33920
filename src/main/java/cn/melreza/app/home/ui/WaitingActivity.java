/*
 * Coming-soon page that reads a "title" param, removes carriage returns and newlines, and shows it
 * in the action bar next to a back icon. Clicking the home button closes the page. setupActionBar
 * uses title after super.onCreate, so it needs initData to have run during that call.
 */
package cn.melreza.app.home.ui;

import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * Description 敬请期待页面
 */
@RouterTarget(name = "/waiting", group = "waiting", host = "敬请期待")
public class WaitingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the cleaned title; stays null until initData runs, and a missing param gives "".
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        setupActionBar();
    }

    private void setupActionBar() {
        // Takes the title set in initData, so this must run after that method.
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.back2, title);
    }

    @Override
    protected void initData() {
        super.initData();
        //获取title
        title = getParamValue("title", true, "");
        //过滤回车符
        title = title.replaceAll("\r|\n", "");
        // At this point "A\rB\n" has become "AB".
        LogUtils.debug("WaitingActivity", title + "");
    }

    @Override
    public void onClick(View view) {
        // 关闭按钮
        if (view.getId() == R.id.actionbar_home_btn) {
            // Any other clicked view leaves the page open.
            finish();
        }
    }
}
