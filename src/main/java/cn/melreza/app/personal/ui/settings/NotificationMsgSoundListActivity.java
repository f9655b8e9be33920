/*
 * Shows the message notification sound list page under a back-arrow action bar. injectContentView
 * supplies the layout, and onCreate only sets up the action bar and looks up the RecyclerView. No
 * adapter or items are attached to the list in this class.
 */
package cn.melreza.app.personal.ui.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "消息提示音列表", match = "/notification_msg_sound_list", tag = "notification_msg_sound_list")
public class NotificationMsgSoundListActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView soundList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // bindView is called after super.onCreate, which is where the layout gets set through
        // injectContentView.
        soundList = (RecyclerView) bindView(R.id.recyclerView);
    }

    @Override
    public void injectContentView() {
        super.injectContentView();
        setContentView(R.layout.m_personal_activity_message_sound_list);
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button is handled, and it closes the page.
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }

    private void setupActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(this, getSupportActionBar(), "", R.drawable.back2, "消息提示音");
    }
}
