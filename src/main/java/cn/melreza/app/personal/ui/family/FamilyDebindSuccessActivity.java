/*
 * Shows the result page after an unbind: it reads a mode and a name from the extras, words a
 * one-line message from them, shows a seconds countdown and closes itself when the timer ends.
 * initData must run before onContentReady because the message is built from the fields initData
 * fills. onDestroy cancels the timer so no tick or finish runs against a destroyed page.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(name = "/family_debind_success", group = "family_debind_success", host = "解绑成功")
public class FamilyDebindSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * FamilyUnbindByVoucherActivity sets both keys. A caller that opens the page without extras
     * gets mode MODE_REMOVE and an empty name.
     */
    public static final String EXTRA_UNBIND_MODE_KEY = "EXTRA_UNBIND_MODE";
    public static final String EXTRA_UNBIND_NAME_KEY = "EXTRA_UNBIND_NAME";

    TextView clockText;
    private CountDownTimer countDownTimer;

    @UnbindModeDef
    private String unbindMode;
    private String unbindName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.m_personal_family_debind_success);
        setupActionBar();
        registerStorageReceiver();
    }

    private void setupActionBar(){
        ActionBarUtils.init(this);
    }

    @Override
    protected void initData() {
        super.initData();
        unbindMode = getParamValue(EXTRA_UNBIND_MODE_KEY, true, UnbindModeDef.MODE_REMOVE);
        unbindName = getParamValue(EXTRA_UNBIND_NAME_KEY, true, "");
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        clockText = (TextView) findViewById(R.id.tv_clock);

        // 倒计时结束后自动关闭页面
        countDownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                clockText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();

        TextView unbindRemindText = (TextView) findView(R.id.tv_unbind_remind);

        // Only MODE_EXIT picks the "left the family" wording. MODE_REMOVE and any other value get
        // the "removed from your family" wording.
        if (UnbindModeDef.MODE_EXIT.equals(unbindMode)) {
            unbindRemindText.setText("您已成功退出" + unbindName + "的家庭。");
        } else {
            unbindRemindText.setText("您已成功将" + unbindName + "移出您的家庭。");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean shouldUpdateStatusBarColor(int color) {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // 解绑成功提示的类型
    public @interface UnbindModeDef {
        String MODE_REMOVE = "1";
        String MODE_EXIT = "2";
    }

    private void registerStorageReceiver(){

    }
}
