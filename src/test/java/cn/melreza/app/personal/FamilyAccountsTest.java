/*
 * Tests for a user who starts with one bound family member. The list page and `FamilyListRequest`
 * both show that member. On the unbind page, a wrong voucher password is refused and the bond is
 * kept, and the right one removes it. Two bind requests are refused with server messages.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.request.BindFamilyRequest;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.ui.family.FamilyListActivity;
import cn.melreza.app.personal.ui.family.FamilyUnbindByVoucherActivity;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Family accounts: the bound members, unbinding with the voucher password, binding rules. */
public class FamilyAccountsTest extends PersonalTestCase {

    @Test
    public void listShowsTheBoundMemberAndAWrongVoucherPasswordKeepsTheBond() {
        loginAs("13800000001", "Test1234");
        FamilyListActivity list = open("native://personal/family_list", null);
        RecyclerView members = list.findViewById(R.id.family_recycle);
        // Waits until the list adapter holds at least one row. The member itself is then read from
        // the server rather than from the row views.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        Family father = run(new FamilyListRequest()).data.get(0);
        assertEquals("王五", father.getName());

        ExtParams params = new ExtParams();
        // The unbind page gets the member as a serializable extra under `FAMILY_KEY`.
        params.putSerializable(FamilyListActivity.FAMILY_KEY, father);
        FamilyUnbindByVoucherActivity unbind = open("native://personal/family_unbind_by_voucher", params);
        PasswordView password = unbind.findViewById(R.id.passwordView);
        // A wrong password shows an error toast and clears the field, and the member stays bound.
        password.setText("000000");
        waitFor(() -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", password.getPassword());
        assertEquals(1, run(new FamilyListRequest()).data.size());

        // The right password unbinds the member and closes the page, leaving the server's list
        // empty.
        password.setText("135790");
        waitFor(unbind::isFinishing);
        assertTrue(run(new FamilyListRequest()).data.isEmpty());
    }

    @Test
    public void bindingOneselfOrABadCertificateNumberIsRefused() {
        loginAs("13800000001", "Test1234");
        // The first request, sent under the logged-in phone, is refused as binding oneself.
        Throwable self = run(new BindFamilyRequest("110100", "张三", "110101199001011237", "01", "2", "3",
                "6222020200000000001", "13800000001", "", "", "", "")).error;
        assertEquals("不能绑定本人", self.getMessage());
        // This certificate number differs only in its last digit from the one the
        // birth-certificate tests use, and it fails the check, raising a `RequestException`.
        Throwable badDigit = run(new BindFamilyRequest("110100", "赵六", "110101196001014566", "01", "2", "1",
                "6222020200000000001", "13900000000", "", "", "", "")).error;
        assertEquals("身份证号码校验不通过", badDigit.getMessage());
        assertTrue(badDigit instanceof RequestException);
    }
}
