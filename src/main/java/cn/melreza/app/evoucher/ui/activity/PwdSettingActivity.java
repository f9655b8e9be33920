/*
 * Screen that sets a new voucher password through one text field whose progress is mirrored by six
 * dot images. afterTextChanged shows one dot per typed character; on the sixth it stores the entry
 * as firstPwd and clears the field, and on the next six it stores secondPwd and compares the two.
 * A match sends PwdSetRequest with the encrypted first entry and the family read from the launch
 * parameters, closing with RESULT_OK on success. A mismatch or a request error clears both
 * entries, so typing starts over from the first entry. The keyboard is opened as soon as the views
 * are found in onContentReady.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.request.PwdSetRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.jsoup.helper.StringUtil;

@RouterTarget(name = "/pwd_setting", group = "pwd_setting", host = "设置密码")
public class PwdSettingActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    /**
     * 密码
     */
    ImageView pwdDot1;
    ImageView pwdDot2;
    ImageView pwdDot3;
    ImageView pwdDot4;
    ImageView pwdDot5;
    ImageView pwdDot6;
    /**
     * Cleared after each complete six-character entry so it can take the next one.
     */
    EditText pwdEditText;
    TextView titleText;
    /**
     * Both fields start null and are reset to "" after a mismatch or a failed request. The
     * length-6 branch decides which entry is being typed by applying StringUtil.isBlank to these two
     * fields.
     */
    String firstPwd;
    String secondPwd;
    /**
     * Read from the "family" launch parameter in initData and passed to PwdSetRequest along with
     * the password.
     */
    Family family;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_pwd_setting);
        // 初始化actionbar
        setupActionBar();

        unregisterStorageReceiver();
    }

    /**
     * 初始化actionbar
     */
    private void setupActionBar() {
        String actionBarTitle = getString(R.string.m_voucher_title_pwd_setting);
        ActionBarUtils.setup(this, getSupportActionBar(), "", R.drawable.back2,
                actionBarTitle);
    }

    @Override
    protected void initView() {
        super.onContentReady();
    }

    @Override
    protected void initData() {
        super.initData();
        family = getParamValue("family", true, null);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        pwdDot1 = (ImageView) findView(R.id.v_voucher_pwd_dot_1);
        pwdDot2 = (ImageView) findView(R.id.v_voucher_pwd_dot_2);
        pwdDot3 = (ImageView) findView(R.id.v_voucher_pwd_dot_3);
        pwdDot4 = (ImageView) findView(R.id.v_voucher_pwd_dot_4);
        pwdDot5 = (ImageView) findView(R.id.v_voucher_pwd_dot_5);
        pwdDot6 = (ImageView) findView(R.id.v_voucher_pwd_dot_6);
        pwdEditText = (EditText) findView(R.id.v_voucher_pwd_et);
        titleText = (TextView) findView(R.id.tv_title);
        // Opens the soft keyboard on the password field right away, so typing can start without a
        // tap.
        showKeyboard(pwdEditText);
        pwdEditText.addTextChangedListener(this);
    }

    private void unregisterStorageReceiver() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) { // actionbar回退键
            finish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The current length picks how many dots are visible: length n shows dots 1 to n, for
        // example length 3 shows dots 1 to 3 and hides 4 to 6. Lengths above 6 match no case and
        // change nothing.
        switch (pwdEditText.getText().length()) {
            case 0: {
                pwdDot1.setVisibility(View.INVISIBLE);
                pwdDot2.setVisibility(View.INVISIBLE);
                pwdDot3.setVisibility(View.INVISIBLE);
                pwdDot4.setVisibility(View.INVISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                pwdDot1.setVisibility(View.VISIBLE);
                pwdDot2.setVisibility(View.INVISIBLE);
                pwdDot3.setVisibility(View.INVISIBLE);
                pwdDot4.setVisibility(View.INVISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                pwdDot1.setVisibility(View.VISIBLE);
                pwdDot2.setVisibility(View.VISIBLE);
                pwdDot3.setVisibility(View.INVISIBLE);
                pwdDot4.setVisibility(View.INVISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                pwdDot1.setVisibility(View.VISIBLE);
                pwdDot2.setVisibility(View.VISIBLE);
                pwdDot3.setVisibility(View.VISIBLE);
                pwdDot4.setVisibility(View.INVISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            case 4: {
                pwdDot1.setVisibility(View.VISIBLE);
                pwdDot2.setVisibility(View.VISIBLE);
                pwdDot3.setVisibility(View.VISIBLE);
                pwdDot4.setVisibility(View.VISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            case 5: {
                pwdDot1.setVisibility(View.VISIBLE);
                pwdDot2.setVisibility(View.VISIBLE);
                pwdDot3.setVisibility(View.VISIBLE);
                pwdDot4.setVisibility(View.VISIBLE);
                pwdDot5.setVisibility(View.VISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
                break;
            }
            // Length 6 completes an entry; which entry it is depends on which of firstPwd and
            // secondPwd is still blank.
            case 6: {
                if (StringUtil.isBlank(firstPwd)) { // 如果第一次密码为空，则认为是第一次输入
                    firstPwd = pwdEditText.getText().toString();
                    // Clearing the field fires afterTextChanged again with length 0, which hides
                    // all dots before this branch hides them as well.
                    pwdEditText.setText("");
                    titleText.setText("再次确认密码");
                    pwdDot1.setVisibility(View.INVISIBLE);
                    pwdDot2.setVisibility(View.INVISIBLE);
                    pwdDot3.setVisibility(View.INVISIBLE);
                    pwdDot4.setVisibility(View.INVISIBLE);
                    pwdDot5.setVisibility(View.INVISIBLE);
                    pwdDot6.setVisibility(View.INVISIBLE);
                    break;
                } else if (StringUtil.isBlank(secondPwd)) {
                    secondPwd = pwdEditText.getText().toString();
                    // The field is cleared before the comparison, so the nested length-0 call
                    // hides the dots first and the match branch below then shows all six while the
                    // request runs.
                    pwdEditText.setText("");
                    titleText.setText("正在设置密码...");
                    // For example 123456 followed by 123456 submits, while 123456 followed by
                    // 654321 resets both entries so the next six characters count as a new first
                    // entry.
                    if (secondPwd.equals(firstPwd)) {
                        pwdDot1.setVisibility(View.VISIBLE);
                        pwdDot2.setVisibility(View.VISIBLE);
                        pwdDot3.setVisibility(View.VISIBLE);
                        pwdDot4.setVisibility(View.VISIBLE);
                        pwdDot5.setVisibility(View.VISIBLE);
                        pwdDot6.setVisibility(View.VISIBLE);
                        submitPassword();
                    } else {
                        // Empty strings count as blank, so the next complete entry is treated as
                        // the first one again.
                        firstPwd = "";
                        secondPwd = "";
                        titleText.setText("两次密码不一致，请输入密码");
                        HSAToastUtils.show( "两次密码不一致，请输入密码");
                        pwdDot1.setVisibility(View.INVISIBLE);
                        pwdDot2.setVisibility(View.INVISIBLE);
                        pwdDot3.setVisibility(View.INVISIBLE);
                        pwdDot4.setVisibility(View.INVISIBLE);
                        pwdDot5.setVisibility(View.INVISIBLE);
                        pwdDot6.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sends the encrypted first entry; secondPwd equals it here because the caller submits only on
     * a match.
     */
    public void submitPassword() {
        new PwdSetRequest(EncryptUtils.encrypt(firstPwd), family).execute(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject jsonObject, Object o) {
                HSAToastUtils.show(PwdSettingActivity.this, "设置成功");
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Clearing both entries and restoring the title returns the screen to its starting
                // state; the field itself was already emptied before the request was sent.
                firstPwd = "";
                secondPwd = "";
                titleText.setText("设置凭证密码");
                pwdDot1.setVisibility(View.INVISIBLE);
                pwdDot2.setVisibility(View.INVISIBLE);
                pwdDot3.setVisibility(View.INVISIBLE);
                pwdDot4.setVisibility(View.INVISIBLE);
                pwdDot5.setVisibility(View.INVISIBLE);
                pwdDot6.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The field is made focusable, including in touch mode, and focused first, so that
     * showSoftInput below is asked for the view that has focus.
     */
    public void showKeyboard(EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager)
                editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
