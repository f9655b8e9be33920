/*
 * Password screen that either confirms cancelling the medical insurance code or collects the
 * code's password for a caller. The TYPE extra decides the tip text, whether the content tips view
 * is shown, and whether the password is returned; once the password view reports it verified, the
 * activity finishes with RESULT_OK.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melreza.app.baseui.EditBusinessByVoucherActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.compiler.inject.RouterTarget;

@RouterTarget(desc = "输入凭证密码注销电子凭证",
        match = "/evoucher_delete_by_voucher",
        tag = "evoucher_delete_by_voucher")
public class EvoucherDeleteByVoucherActivity extends EditBusinessByVoucherActivity implements View.OnClickListener, PasswordView.PasswordListener {


    /**
     * Called by the password view once verification passes, and ends the screen at once.
     */
    @Override
    public void onPasswordVerified(String password) {
        finishWithPassword(password);
    }

    @Override
    public String getTipsText() {
        // Reads TYPE itself instead of using the type field, so the text does not depend on
        // onCreate having assigned it.
        type = bindExtra("TYPE", true, "");
        // An empty TYPE counts as a delete, so a caller that passes no extra sees the cancellation
        // warning.
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "VOUCHER_DELETE")) {
            return " 您正在进行注销医保码操作，此操作会使您无法在任何渠道上使用医保码相关的查询和医保支付服务：";
        } else {
            return " 为了保证您的账户安全，请您输入医保码使用密码。";
        }
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    public final void finishWithPassword(String password) {
        // Only the VOUCHER_CODE_YIDI type returns the entered password, under the "password"
        // extra; every other type just signals success.
        if (TextUtils.equals(type, "VOUCHER_CODE_YIDI")) {
            Intent intent = new Intent();
            intent.putExtra("password", password);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = bindExtra("TYPE", true, "");
        // Unlike getTipsText, an empty TYPE hides the tips view here; only exactly VOUCHER_DELETE
        // shows it.
        findViewById(R.id.tvContentTips).setVisibility(TextUtils.equals(type, "VOUCHER_DELETE") ? View.VISIBLE : View.GONE);
    }
}
