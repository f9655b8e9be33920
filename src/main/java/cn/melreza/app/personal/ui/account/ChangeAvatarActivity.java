/*
 * Screen on the changeavatar route that shows its layout and, once content is ready, keeps a
 * reference to the edit-text view with id m_personal_nickname_edit_tv.
 */
package cn.melreza.app.personal.ui.account;

import android.os.Bundle;
import android.widget.EditText;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(name = "/changeavatar",
        host = "修改头像",
        group = "changeavatar")
public class ChangeAvatarActivity extends BaseActivity {

    /**
     * Set in onContentReady; null before the content is ready.
     */
    private EditText nicknameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_change_avatar);

        checkExternalStorage();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        nicknameEditText = (EditText) findView(R.id.m_personal_nickname_edit_tv);
    }

    private void checkExternalStorage() {

    }


}
