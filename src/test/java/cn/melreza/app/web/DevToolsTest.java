package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.base.R;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.retrofit.changeNet.ModifyEnvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import netconfig.AppConfig2;

/** The developer tools: editing the environment the client uses, then the restart. */
public class DevToolsTest extends AppTestCase {

    @Test
    public void editedEnvironmentBecomesTheOneTheClientUsesAndTheAppRestarts() {
        ModifyEnvActivity page = Robolectric.buildActivity(ModifyEnvActivity.class).setup().get();
        EditText h5 = page.findViewById(R.id.baseH5Url);
        assertEquals(server().h5Url(), h5.getText().toString());

        String moved = server().h5Url() + "v2/";
        h5.setText(moved);
        page.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        assertEquals(moved, AppConfig2.getCurrentEnv().getBaseH5Url());
        assertEquals(moved, AppConfig2.getEnvList().get(0).getBaseH5Url());
        assertEquals(moved + "x", H5URlConstant.machiningH5("x"));
        // the app restarts on it half a second later
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(page.getPackageManager().getLaunchIntentForPackage(page.getPackageName()).getComponent(),
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent());
    }
}
