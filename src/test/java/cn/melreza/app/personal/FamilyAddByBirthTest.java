/*
 * Tests for adding a newborn by birth certificate. The page shows a query fragment, a result
 * fragment and a face-scan fragment in turn. The `query` helper fills the query step and waits for
 * the result step, whatever it holds. `result` looks views up inside the result fragment. The
 * three outcomes tested are: found and bound after a face check, not found, and expired.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.ui.family.birth.FamilyAddByBirthCertificateActivity;

import org.junit.Test;

/**
 * Adding a newborn by its birth certificate: the query step looks the certificate up by the
 * mother's name and ID card number, the result step shows it and has the mother pass a face
 * check, then the newborn is bound and the last step shows.
 */
public class FamilyAddByBirthTest extends PersonalTestCase {

    /**
     * The query fragment's view exists only after the page is up, so the helper waits for it
     * before filling the fields. It returns once the result fragment is visible.
     */
    private static FamilyAddByBirthCertificateActivity query(String name, String idCard, String birthNum) {
        FamilyAddByBirthCertificateActivity page = open("native://personal/family_add_by_birth", null);
        waitFor(() -> page.queryStepFragment.getView() != null);
        View step = page.queryStepFragment.getView();
        ((EditText) step.findViewById(R.id.et_mother_name)).setText(name);
        ((EditText) step.findViewById(R.id.et_mother_id_card)).setText(idCard);
        ((EditText) step.findViewById(R.id.et_birth_num)).setText(birthNum);
        step.findViewById(R.id.btn_query).performClick();
        waitFor(() -> page.resultStepFragment.isVisible());
        return page;
    }

    /**
     * This only works after `query`, once the result fragment has a view.
     */
    private static View result(FamilyAddByBirthCertificateActivity page, int id) {
        return page.resultStepFragment.getView().findViewById(id);
    }

    @Test
    public void motherPassingTheFaceCheckBindsTheNewborn() {
        loginAs("13800000061", "Test1234");
        FamilyAddByBirthCertificateActivity page = query("许梅", "110101199608202486", "Q110654321");
        waitFor(() -> result(page, R.id.llSuccessLayout).getVisibility() == View.VISIBLE);
        assertEquals("许小宝", ((TextView) result(page, R.id.tv_baby_name)).getText().toString());

        // The scan button opens the face splash page, and its start tap finishes it.
        result(page, R.id.btn_scan_face).performClick();
        FaceAuthSplashActivity splash = follow(page);
        splash.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        waitFor(splash::isFinishing);
        // The face stub records a passed check for this phone before the page the splash started
        // is opened.
        stub("/stub/face", "phone", "13800000061", "pass", "true");
        follow(splash);

        // After the face check the page shows the scan-face step and has set `RESULT_OK`.
        waitFor(() -> page.scanFaceStepFragment.isVisible());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        boolean bound = false;
        // The newborn counts as bound if any member in the server's list carries its name.
        for (Family member : run(new FamilyListRequest()).data) {
            bound |= "许小宝".equals(member.getName());
        }
        assertTrue(bound);
    }

    @Test
    public void certificateNotFoundOffersANewQuery() {
        loginAs("13800000061", "Test1234");
        // A birth number with no certificate on file shows the empty layout and no scan button.
        // The retry button brings back the query step.
        FamilyAddByBirthCertificateActivity page = query("许梅", "110101199608202486", "Q110000000");
        assertEquals(View.VISIBLE, result(page, R.id.llEmptyLayout).getVisibility());
        assertEquals(View.GONE, result(page, R.id.btn_scan_face).getVisibility());

        result(page, R.id.btn_retry).performClick();
        waitFor(() -> page.queryStepFragment.isVisible());
    }

    @Test
    public void expiredCertificateOffersNoFaceCheck() {
        loginAs("13800000061", "Test1234");
        // This certificate is expired: the reminder says so, the scan button is hidden and the
        // fail button group shows.
        FamilyAddByBirthCertificateActivity page = query("赵六", "110101196001014565", "Q110123456");
        waitFor(() -> result(page, R.id.llSuccessLayout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) result(page, R.id.tv_remind)).getText().toString().startsWith("该凭证已过期"));
        assertEquals(View.GONE, result(page, R.id.btn_scan_face).getVisibility());
        assertEquals(View.VISIBLE, result(page, R.id.llFailBtnGroup).getVisibility());
    }
}
