package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.personal.auth.RealNameAuthPlanAActivity;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.router.ExtParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Real-name authentication by face (the splash opens a face check on the server, the face
 * service answers with the outcome the server stand-in holds, the page that asked applies it) or
 * by the two ID-card photos.
 */
public class RealNameAuthTest extends PersonalTestCase {

    private static FaceAuthSplashActivity splash(String name, String certNo) {
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", name);
        params.putString("extra_card_no", certNo);
        return open("native://personal/faceauth", params);
    }

    @Test
    public void passedFaceCheckSetsTheRealName() {
        loginAs("13800000002", "Test1234");
        final AuthParams[] result = new AuthParams[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AuthParams params = (AuthParams) intent.getSerializableExtra("extra_auth_common_params");
                if ("110101198512124562".equals(params.idCardNo)) {
                    result[0] = params;
                }
            }
        }, new IntentFilter("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT"));

        FaceAuthSplashActivity splash = splash("李四", "110101198512124562");
        splash.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        waitFor(splash::isFinishing);
        stub("/stub/face", "phone", "13800000002", "pass", "true");
        Activity entry = follow(splash);
        waitFor(() -> result[0] != null);
        assertTrue(entry.isFinishing());

        // applied as the real-name page does, in the scene the splash was opened with
        AuthParams applying = new AuthParams();
        applying.certifyId = result[0].certifyId;
        applying.authSence = 1;
        Result<Boolean> applied = run(new AuthRequest(applying));
        assertTrue(String.valueOf(applied.error), Boolean.TRUE.equals(applied.data));
        AccountInfo account = run(new AccountInfoRequest()).data;
        assertTrue(account.getCrtfState() + " " + account.getCertNo(), account.isFaceAuth());
    }

    @Test
    public void certificateNumberFailingItsCheckDigitOpensNoFaceCheck() {
        loginAs("13800000002", "Test1234");
        FaceAuthSplashActivity splash = splash("李四", "110101198512124563");
        splash.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        waitFor(() -> splash.findViewById(R.id.m_personal_real_face_auth_start_tv).isEnabled());
        assertFalse(splash.isFinishing());
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void idCardPhotosSetTheRealName() {
        loginAs("13800000034", "Test1234");
        ExtParams params = new ExtParams();
        params.putBoolean("useIdCardImage", true);
        params.putString("extStringParams", "BA2024");
        RealNameAuthPlanAActivity page = open("native://personal/realnameauthplana", params);
        ((EditText) page.findViewById(R.id.m_personal_verified_name_et)).setText("林二");
        ((EditText) page.findViewById(R.id.m_personal_verified_id_card_et)).setText("110101199607074566");
        pickPhoto(page, R.id.m_personal_select_card_front_photo_iv);
        waitFor(() -> page.findViewById(R.id.m_personal_id_card_front_container_view).getVisibility() == View.VISIBLE);
        pickPhoto(page, R.id.m_personal_select_card_back_photo_iv);
        View submit = page.findViewById(R.id.m_personal_start_auth_button);
        waitFor(submit::isEnabled);
        submit.performClick();
        waitFor(page::isFinishing);
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("extra_auth_result", false));
        assertEquals("BA2024", result.getStringExtra("extStringParams"));
        assertTrue(run(new AccountInfoRequest()).data.isRealNameAuth());
    }
}
