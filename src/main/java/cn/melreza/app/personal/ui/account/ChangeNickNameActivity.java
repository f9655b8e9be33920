/*
 * Lets the user edit a nickname supplied by the opening screen and submit it. initData reads the
 * current nickname and onContentReady finds the edit field. onCreate then sets up the action bar
 * with a done button, adds a text watcher and prefills the field; the last two use the field, so
 * onContentReady must run first. The done button shows text_color_1 while the field has text and
 * text_color_2 when it is empty. Submitting non-empty text sends UpdateNickNameRequest, and a
 * success returns RESULT_OK to the caller.
 */
package cn.melreza.app.personal.ui.account;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.request.UpdateNickNameRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

@RouterTarget(name = "/changenickname",
        host = "修改昵称",
        group = "changenickname")
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nickname passed by the opening screen. It falls back to an empty string, which leaves the
     * field blank.
     */
    private String nickName;

    private EditText nicknameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_activity_change_nickname);

        setupActionBar();
        // The watcher is added before the prefill, so the setText call fires it once and a
        // non-empty nickname already shows the active button colour.
        addNicknameWatcher();
        prefillNickname();
    }

    private void prefillNickname() {
        nicknameEditText.setText(nickName);
        // Puts the cursor after the prefilled text, so typing appends to it.
        nicknameEditText.setSelection(nicknameEditText.length());
    }

    private void setupActionBar() {
        Drawable back = getDrawable(R.drawable.back2);

        String title = getString(R.string.m_personal_title_change_nickname);
        String done = getString(R.string.hsa_cm_finish);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", back, title, done, null);
        // The done button starts in the inactive colour until the watcher recolours it.
        ActionBarUtils.updateNextBtnColor(this, getSupportActionBar(), R.color.text_color_2);

    }

    @Override
    protected void initData() {
        super.initData();
        nickName = getParamValue("nickName", true, "");

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        nicknameEditText = (EditText) findView(R.id.m_personal_nickname_edit_tv);
    }

    private void addNicknameWatcher() {
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ActionBarUtils.updateNextBtnColor(ChangeNickNameActivity.this,
                        getSupportActionBar(),
                        StringUtils.isNotEmpty(s.toString()) ? R.color.text_color_1 : R.color.text_color_2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }else if (id == R.id.actionbar_next_step) {
            String nickname = nicknameEditText.getText().toString();
            // An empty field sends nothing, which matches the inactive button colour.
            if(StringUtils.isNotEmpty(nickname)){
                submitNickName(nickname);
            }
        }
    }

    private void submitNickName(final String nickname) {
        // The screen closes and reports RESULT_OK only on success; otherwise it stays open with
        // the text as typed.
        new UpdateNickNameRequest(nickname).execute(this, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(JsonObject json, Boolean data) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
