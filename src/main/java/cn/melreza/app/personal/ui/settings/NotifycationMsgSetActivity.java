/*
 * Shows the notification message settings page, which has rows for sound, vibration and sound tip.
 * onCreate registers this activity as the click listener for all three rows. onClick sends each
 * row to openSoundSettings, which hands off to the system sound settings screen, so this page
 * stores no notification preference of its own.
 */
package cn.melreza.app.personal.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "通知消息设置", match = "/notifycation_msg_set", tag = "notifycation_msg_set")
public class NotifycationMsgSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The rows are looked up after super.onCreate, because their views come from the layout
        // set in injectContentView.
        bindView(R.id.m_personal_settings_sound).setOnClickListener(this);
        bindView(R.id.m_personal_settings_vibration).setOnClickListener(this);
        bindView(R.id.m_personal_settings_sound_tip).setOnClickListener(this);
    }

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.activity_personal_notification);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        } else if (v.getId() == R.id.m_personal_settings_sound) {
            // The sound, vibration and sound tip rows all lead to the same system screen.
            openSoundSettings();
        } else if (v.getId() == R.id.m_personal_settings_vibration) {
            openSoundSettings();
        } else if (v.getId() == R.id.m_personal_settings_sound_tip) {
            openSoundSettings();
        }
    }

    private void setupActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "消息通知");
    }

    public final void openSoundSettings() {
        // This needs an activity on the device that handles ACTION_SOUND_SETTINGS, and
        // startActivity throws ActivityNotFoundException when none exists.
        startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

}
