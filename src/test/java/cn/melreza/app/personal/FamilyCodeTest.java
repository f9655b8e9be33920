/*
 * Checks the family voucher screens for an account that already has one bound member. The code
 * page must draw a QR image whose scanned text begins with "FC" plus that member's user id. The
 * password page must reject a wrong owner password and accept the right one, leaving the page open
 * on the first try and closing it on the second. The member is taken from FamilyListRequest, and
 * pages are opened by route and polled with waitFor.
 */
package cn.melreza.app.personal;

import static cn.melreza.app.evoucher.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.melreza.app.evoucher.VoucherSignedInTest;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.ui.family.FamilyCodeShowActivity;
import cn.melreza.app.personal.ui.family.FamilyCodeShowFragment;
import cn.melreza.app.personal.ui.family.FamilyPasswordEditActivity;
import cn.melreza.router.ExtParams;

import org.junit.Test;

/**
 * Family members' vouchers: the bound member's code is drawn as a real QR picture; the owner resets
 * the member's voucher password with the owner's own one.
 */
public class FamilyCodeTest extends PersonalTestCase {

    @Test
    public void boundMembersCodeIsDrawnAsAQrPicture() throws Exception {
        loginAs("13800000035", "Test1234");
        FamilyCodeShowActivity page = open("native://personal/family_code_show", null);
        // A one-element array, so the waitFor lambda can keep the fragment it finds.
        FamilyCodeShowFragment[] code = new FamilyCodeShowFragment[1];
        waitFor(() -> {
            // The code fragment sits inside a top-level fragment's child manager, so both levels
            // are searched, and only fragments whose view exists are kept.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof FamilyCodeShowFragment && child.getView() != null) {
                        code[0] = (FamilyCodeShowFragment) child;
                    }
                }
            }
            // Polling goes on until the QR drawable is set, not just until the view exists,
            // because the picture is drawn after the code arrives.
            return code[0] != null
                    && ((ImageView) code[0].getView().findViewById(R.id.iv_qrcode)).getDrawable() != null;
        });
        assertEquals("赵六", ((TextView) code[0].getView().findViewById(R.id.tv_name)).getText().toString());
        // scan decodes the pixels of the ImageView, so this checks the drawn picture and not just
        // the text behind it.
        String scanned = VoucherSignedInTest.scan(code[0].getView().findViewById(R.id.iv_qrcode));
        // the member's code from the server: "FC" + the member's id + ...
        assertTrue(scanned, scanned.startsWith("FC" + run(new FamilyListRequest()).data.get(0).getUserId()));
    }

    @Test
    public void membersPasswordIsResetOnlyWithTheOwnersVoucherPassword() {
        loginAs("13800000035", "Test1234");
        ExtParams params = new ExtParams();
        // The member is passed as a serializable extra under EXTRA_FAMILY_KEY, as the page
        // expects.
        params.putSerializable(FamilyPasswordEditActivity.EXTRA_FAMILY_KEY, run(new FamilyListRequest()).data.get(0));
        FamilyPasswordEditActivity page = open("native://personal/member_pwd_change", params);
        ((EditText) page.findViewById(R.id.etMainPwd)).setText("000000");
        ((EditText) page.findViewById(R.id.etFamilyPwd)).setText("246802");
        ((EditText) page.findViewById(R.id.etFamilyPwdConfirm)).setText("246802");
        page.findViewById(R.id.btnSubmit).performClick();
        // A wrong owner password gives this toast and must not close the page.
        waitFor(() -> "本人医保码密码错误".equals(toast()));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.etMainPwd)).setText("135790");
        page.findViewById(R.id.btnSubmit).performClick();
        waitFor(page::isFinishing);
        assertEquals("修改成功", toast());
    }
}
