/*
 * Shows the page that turns on password-free payment, built on a voucher-based edit base class
 * that handles the password entry. This class supplies only the tip text and an empty action bar
 * title, and sets the on-screen title on each resume. When the password is reported as verified,
 * it returns RESULT_OK to the caller and closes.
 */
package cn.melreza.app.personal.ui.settings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "开启免密支付", match = "/open_secrect", tag = "open_secrect")
public class OpenSecrectActivity extends EditBusinessByVoucherActivity implements View.OnClickListener, PasswordView.PasswordListener {
    @Override
    public void onPasswordVerified(String password) {
        // Only the result code goes back to the caller, and the password itself is not passed on.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public String getTipsText() {
        return "您正在开启免密支付操作，此操作使您在本应用内线下场景使用医保码展码结算时免输医保码密码，请您输入您本人的医保码使用密码。";
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set after the base class resumes, so this text replaces whatever the base
        // layout shows in tvTitle.
        TextView title = findViewById(R.id.tvTitle);
        title.setText("开启免密支付");
    }
}
