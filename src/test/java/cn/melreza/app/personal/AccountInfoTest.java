/*
 * Tests that change account details from their pages and read the result back from the server. The
 * nickname is saved by calling the page's `onClick` with a view carrying the done button's id. The
 * avatar goes through a picked photo and a crop page result. The phone number goes through a
 * prompt, the voucher password and a change page that needs an SMS code.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.ui.account.AccountActivity;
import cn.melreza.app.personal.ui.account.ChangeNickNameActivity;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.app.widget.keyboard.PasswordView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Account info: nickname, avatar and phone number are changed on the server from their pages. */
public class AccountInfoTest extends PersonalTestCase {

    @Test
    public void changedNicknameIsKept() {
        loginAs("13800000002", "Test1234");
        ChangeNickNameActivity page = open("native://personal/changenickname", null);
        ((EditText) page.findViewById(R.id.m_personal_nickname_edit_tv)).setText("小李");
        // the "done" button of the page's title bar (the app's theme shows no action bar here)
        View done = new View(page);
        // A bare view with the done button's id is passed straight to `onClick`, and the page
        // finishes once the nickname is saved.
        done.setId(R.id.actionbar_next_step);
        page.onClick(done);
        waitFor(page::isFinishing);
        assertEquals("小李", run(new AccountInfoRequest()).data.nickname);
    }

    @Test
    public void avatarPickedAndCroppedBecomesTheAccountIcon() {
        loginAs("13800000002", "Test1234");
        AccountActivity page = open("native://personal/account", null);
        // After the photo is picked, the page starts a crop page for a result, which is read next.
        pickPhoto(page, R.id.m_personal_change_avatar_view);
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a shared address the crop page is granted, not a raw file; it writes the file behind it
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // The file under external storage named by the output URI's last path segment is filled
        // with a JPEG, so a cropped image is there when the crop result arrives.
        jpeg(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs asynchronously, so the test waits until the account has an icon. That
        // icon must then sit under the stub image path of the server's H5 URL.
        waitFor(() -> run(new AccountInfoRequest()).data.icon != null);
        assertTrue(run(new AccountInfoRequest()).data.icon.startsWith(server().h5Url() + "stub/img/"));
    }

    @Test
    public void phoneIsChangedAfterTheVoucherPasswordAndAnSmsCode() {
        loginAs("13800000031", "Test1234");
        AccountActivity account = open("native://personal/account", null);
        // The phone text is loaded asynchronously; the change view is clicked only once it shows a
        // number.
        waitFor(() -> ((android.widget.TextView) account.findViewById(R.id.m_personal_phone_tv)).length() > 0);
        account.findViewById(R.id.m_personal_change_phone_view).performClick();
        Activity prompt = follow(account);
        prompt.findViewById(R.id.btn_edit).performClick();
        Activity voucher = follow(prompt);
        ((PasswordView) voucher.findViewById(R.id.passwordView)).setText("135790");
        // The voucher page starts the change page only after the password is accepted.
        waitFor(() -> shadowOf(voucher).peekNextStartedActivity() != null);
        Activity change = follow(voucher);
        ((EditText) change.findViewById(R.id.m_personal_phone_edit_tv)).setText("13700000031");
        CountDownButton send = change.findViewById(R.id.m_personal_receive_verification_code_tv);
        send.performClick();
        // `running` turns true once the code request has started the countdown. The code sent to
        // the new number is then read from the SMS stub.
        waitFor(() -> send.running);
        String code = stub("/stub/sms", "phone", "13700000031").getAsJsonObject("data").get("code").getAsString();
        ((EditText) change.findViewById(R.id.m_personal_verification_code_edit_tv)).setText(code);
        change.findViewById(R.id.m_personal_change_phone_btn).performClick();
        waitFor(change::isFinishing);
        // A login with the new number and the old password must succeed, with the new number as
        // the account.
        assertEquals("13700000031", loginAs("13700000031", "Test1234").getUserInfo().accountInfo.account);
    }
}
