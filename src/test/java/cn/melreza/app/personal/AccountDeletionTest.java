/*
 * Tests that go through a way page, choose the voucher-password path and enter the password, then
 * read the outcome back from the server. Deletion is checked by the logged-out state and a refused
 * password login. Revocation is checked by the account no longer being authenticated. A third case
 * opens the voucher page directly and waits for a dialog whose text, gathered by `text(View)`,
 * holds the registry's name-mismatch message.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.UserLogin;
import cn.melreza.app.widget.keyboard.PasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting the account and revoking the real name, each chosen on its way page and proven by the
 * voucher password; both are refused with a notice when the person registry names the
 * certificate's holder otherwise.
 */
public class AccountDeletionTest extends PersonalTestCase {

    @Test
    public void accountDeletedWithTheVoucherPasswordCannotLogInAgain() {
        // The `UserService` is kept so its login state can be checked after deletion.
        UserService users = loginAs("13800000032", "Test1234");
        // The way page is opened only after `UserHelper` holds the user's auth, which is waited
        // for after `UserLogin.login`.
        UserLogin.login(null, true);
        waitFor(() -> UserHelper.getInstance().getUserAuth() != null);
        Activity way = open("native://personal/select_delete_account_way", null);
        // `pwd_layout` selects the password path and `btn_edit` moves on; `follow` returns the
        // page that was started.
        way.findViewById(R.id.pwd_layout).performClick();
        way.findViewById(R.id.btn_edit).performClick();
        Activity voucher = follow(way);
        ((PasswordView) voucher.findViewById(R.id.passwordView)).setText("135790");
        waitFor(voucher::isFinishing);
        assertFalse(users.isLogin());
        // A new password login for the deleted phone, with the password hashed by `sha256`, must
        // return an error.
        assertNotNull(run(new PasswordLoginRequest("13800000032", "test-device",
                HsaSignManager.getInstance().sha256("Test1234"))).error);
    }

    @Test
    public void realNameRevokedWithTheVoucherPasswordClosesTheWayAndPasswordPages() {
        loginAs("13800000036", "Test1234");
        UserLogin.login(null, true);
        waitFor(() -> UserHelper.getInstance().getUserAuth() != null);
        Activity way = open("native://personal/select_cancellation_real_name_way", null);
        way.findViewById(R.id.pwd_layout).performClick();
        way.findViewById(R.id.btn_edit).performClick();
        Activity voucher = follow(way);
        ((PasswordView) voucher.findViewById(R.id.passwordView)).setText("135790");
        waitFor(voucher::isFinishing);
        // Revoking closes the way page as well as the voucher page.
        assertTrue(way.isFinishing());
        assertTrue(run(new AccountInfoRequest()).data.isNotAuth());
    }

    @Test
    public void revokingARealNameTheRegistryNamesOtherwiseShowsTheNotice() {
        loginAs("13800000033", "Test1234");
        // This case has no way page: the voucher page is opened directly by its route.
        Activity voucher = open("native://personal/cancellation_realname_by_voucher", null);
        ((PasswordView) voucher.findViewById(R.id.passwordView)).setText("135790");
        // The mismatch message appears in a dialog, so the text of its whole decor view is
        // searched.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("姓名和入参姓名不一致"));
        // On refusal the voucher page stays open, and the account keeps its face authentication.
        assertFalse(voucher.isFinishing());
        assertTrue(run(new AccountInfoRequest()).data.isFaceAuth());
    }

    /**
     * Collects the text under a view, depth first. A `TextView` gives its own text, and a
     * `ViewGroup` gives each child's text followed by '\n'. Any other view gives "". For example,
     * a group holding a title and a message yields "title\nmessage\n".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }
}
