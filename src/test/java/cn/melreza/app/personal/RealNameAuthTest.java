/*
 * Drives the real-name flow through its screens: each test logs a test account in, opens a page by
 * its native route, fills and taps views by resource id, and waits for the page to finish or a
 * view to become enabled before it checks the outcome. The face test chains the real-name page,
 * the splash and the activity the splash starts, and sets the face endpoint's answer between those
 * steps. It then reads the account back with a request. The check-digit test opens the splash on
 * its own, and the photo test submits both ID-card sides and checks the result intent.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.personal.auth.RealNameAuthPlanAActivity;
import cn.melreza.router.ExtParams;

import org.junit.Test;

/**
 * Real-name authentication on the real-name page, by face (the splash opens a face check on the
 * server, the face service answers with the outcome the server stand-in holds, the real-name page
 * applies it) or by the two ID-card photos.
 */
public class RealNameAuthTest extends PersonalTestCase {

    /**
     * Opens the face splash directly by its route, with the name and certificate number passed as
     * route extras, so the real-name page is skipped.
     */
    private static FaceAuthSplashActivity splash(String name, String certNo) {
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", name);
        params.putString("extra_card_no", certNo);
        return open("native://personal/faceauth", params);
    }

    @Test
    public void passedFaceCheckStartedFromTheRealNamePageSetsTheRealName() {
        loginAs("13800000002", "Test1234");
        RealNameAuthPlanAActivity page = open("native://personal/realnameauthplana", null);
        ((EditText) page.findViewById(R.id.m_personal_verified_name_et)).setText("李四");
        ((EditText) page.findViewById(R.id.m_personal_verified_id_card_et)).setText("110101198512124562");
        page.findViewById(R.id.m_personal_start_auth_button).performClick();
        // The click starts the splash asynchronously, so the test waits until the shadow holds a
        // started intent before it follows it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        FaceAuthSplashActivity splash = follow(page);
        splash.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        // The splash finishes once its start button has been handled; only after that, and before
        // the splash is followed, is the face endpoint's answer set.
        waitFor(splash::isFinishing);
        // Sets the answer the face endpoint gives for this phone number to pass.
        stub("/stub/face", "phone", "13800000002", "pass", "true");
        Activity entry = follow(splash);
        // the face service answers; the real-name page applies the outcome and hands it back
        waitFor(page::isFinishing);
        assertTrue(entry.isFinishing());
        // The real-name page reports success to its caller through this extra; the default of
        // false makes a missing extra fail the test.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("extra_auth_result", false));
        AccountInfo account = run(new AccountInfoRequest()).data;
        // The failure message carries the certification state and number, so a failed run shows
        // what the server holds.
        assertTrue(account.getCrtfState() + " " + account.getCertNo(), account.isFaceAuth());
    }

    @Test
    public void certificateNumberFailingItsCheckDigitOpensNoFaceCheck() {
        loginAs("13800000002", "Test1234");
        // Same name as the passing test, and the same number except for its last digit.
        FaceAuthSplashActivity splash = splash("李四", "110101198512124563");
        splash.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        // The button is enabled again once the click has been handled, which is the point at which
        // the test checks that nothing was opened.
        waitFor(() -> splash.findViewById(R.id.m_personal_real_face_auth_start_tv).isEnabled());
        assertFalse(splash.isFinishing());
        // Drains every intent the splash started; only intents without a component are allowed,
        // because one with a component would mean an activity was opened.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void idCardPhotosSetTheRealName() {
        loginAs("13800000034", "Test1234");
        ExtParams params = new ExtParams();
        params.putBoolean("useIdCardImage", true);
        // Handed to the page and expected back unchanged in its result intent.
        params.putString("extStringParams", "BA2024");
        RealNameAuthPlanAActivity page = open("native://personal/realnameauthplana", params);
        ((EditText) page.findViewById(R.id.m_personal_verified_name_et)).setText("林二");
        ((EditText) page.findViewById(R.id.m_personal_verified_id_card_et)).setText("110101199607074566");
        pickPhoto(page, R.id.m_personal_select_card_front_photo_iv);
        // Photos are picked one at a time: the back photo is picked only once the front container
        // is shown.
        waitFor(() -> page.findViewById(R.id.m_personal_id_card_front_container_view).getVisibility() == View.VISIBLE);
        pickPhoto(page, R.id.m_personal_select_card_back_photo_iv);
        View submit = page.findViewById(R.id.m_personal_start_auth_button);
        // The submit button is clicked only after it has become enabled.
        waitFor(submit::isEnabled);
        submit.performClick();
        waitFor(page::isFinishing);
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("extra_auth_result", false));
        assertEquals("BA2024", result.getStringExtra("extStringParams"));
        assertTrue(run(new AccountInfoRequest()).data.isRealNameAuth());
    }
}
