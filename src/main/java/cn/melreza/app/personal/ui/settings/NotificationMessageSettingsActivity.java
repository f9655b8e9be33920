/*
 * Notification message settings screen with a title bar and a settings container. initView sets
 * the layout, onContentReady finds the container, and onCreate sets the action bar with the back
 * icon and settings title. openAppNotificationSettings sends the user to the system notification
 * page for this package.
 */
package cn.melreza.app.personal.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * 消息通知设置
 *
 */
@RouterTarget(name = "/messagesettings", group = "messagesettings",host = "通知消息设置")
public class NotificationMessageSettingsActivity  extends BaseActivity implements View.OnClickListener,View.OnTouchListener {


    /**
     * Assigned in onContentReady; addStatusBarPadding reads it, so it can only run after that
     * callback.
     */
    private LinearLayoutCompat settingsContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setupActionBar();


    }



    private void setupActionBar() {
        ActionBarUtils.initActionBar(this,
                getSupportActionBar(),
                "",
                R.drawable.back2,
                getResources().getString(R.string.m_personal_settings));

        unregisterStorageReceiver();


    }

    /**
     * 顶部留出状态栏高度
     */
    private void addStatusBarPadding() {
        // Only the top padding is set to the status bar height; left, right and bottom become 0,
        // replacing any padding from the layout.
        settingsContainer.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.m_personal_activity_notification_message_settings);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        settingsContainer = (LinearLayoutCompat) findView(R.id.m_personal_msg_settings_container_ll);


    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int viewId = v.getId();

        switch (viewId) {

            default:
                break;
        }

        // Returning false leaves the touch unconsumed, so the view's own handling and click
        // listeners still run.
        return false;
    }


    private void unregisterStorageReceiver() {
    }

    /**
     * 打开系统的应用通知设置页（Android 8.0 及以上）
     */
    public void openAppNotificationSettings(){
        // On older versions the method returns without opening any screen.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            // The package extra tells the system settings which app's notification page to show.
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button id finishes the screen; other ids do nothing.
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }
}
