package cn.melreza.app.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.request.AuthRequest;
import cn.melreza.router.ExtParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Real-name authentication by face: the splash opens a face check on the server, the face
 * service answers (its outcome set by the server stand-in), the page that asked applies it.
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
}
