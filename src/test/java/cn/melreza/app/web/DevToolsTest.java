/*
 * Drives the developer tools end to end. One test edits the H5 base address, confirms it in a
 * dialog, checks that the current environment, the environment list and built H5 URLs all use the
 * new address, then waits for the app to restart. The other test taps the floating icon of the
 * window service, opens the tools menu from the started intent, and runs a route through the route
 * test screen. Each step builds the next screen from the intent the previous step started, as
 * LinkTest.lastStarted returns it.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.melreza.app.base.R;
import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.retrofit.changeNet.DevelopToolActivity;
import cn.melreza.app.retrofit.changeNet.ModifyEnvActivity;
import cn.melreza.app.retrofit.changeNet.RouteTestActivity;
import cn.melreza.app.retrofit.changeNet.widget.ChangeNetWindowService;
import cn.melreza.app.webview.ui.web.PDFViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import netconfig.AppConfig2;

/** The developer tools: the floating icon, the route test, editing the environment the client uses. */
public class DevToolsTest extends WebTestCase {

    @Test
    public void editedEnvironmentBecomesTheOneTheClientUsesAndTheAppRestarts() {
        // setup() runs the full lifecycle, so the field already holds the address of the current
        // environment. Here that is the test server's.
        ModifyEnvActivity page = Robolectric.buildActivity(ModifyEnvActivity.class).setup().get();
        EditText h5 = page.findViewById(R.id.baseH5Url);
        assertEquals(server().h5Url(), h5.getText().toString());

        String moved = server().h5Url() + "v2/";
        h5.setText(moved);
        page.findViewById(R.id.button).performClick();
        // The confirmation dialog is posted to the main looper, so the looper must go idle before
        // getLatestDialog can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        // All three views must agree: the current environment, the first entry of the stored list,
        // and URLs built by machiningH5.
        assertEquals(moved, AppConfig2.getCurrentEnv().getBaseH5Url());
        assertEquals(moved, AppConfig2.getEnvList().get(0).getBaseH5Url());
        assertEquals(moved + "x", H5URlConstant.machiningH5("x"));
        // the app restarts on it half a second later
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A restart shows up as the package's launcher component being started.
        assertEquals(page.getPackageManager().getLaunchIntentForPackage(page.getPackageName()).getComponent(),
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void floatingIconOpensTheToolsWhoseRouteTestRunsARoute() {
        ChangeNetWindowService window = Robolectric.buildService(ChangeNetWindowService.class).create().get();
        View icon = window.floatingView.findViewById(R.id.icon);
        // A down and an up 10 ms apart that move only 2 and 1 pixels count as a tap, not a drag,
        // so the tools screen opens.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 42, 41, 0));
        Intent tools = LinkTest.lastStarted();
        assertEquals(DevelopToolActivity.class.getName(), tools.getComponent().getClassName());

        // The menu is built from the intent the icon started, so it sees the same extras the
        // device would deliver.
        DevelopToolActivity menu = Robolectric.buildActivity(DevelopToolActivity.class, tools).setup().get();
        menu.findViewById(R.id.tv_route_test).performClick();
        RouteTestActivity routeTest = Robolectric.buildActivity(RouteTestActivity.class, LinkTest.lastStarted()).setup().get();
        ((EditText) routeTest.findViewById(R.id.et_url)).setText("native://webview/pdfView?url=manual");
        // Executing the route opens the PDF viewer with the link's url query value as its "url"
        // extra.
        routeTest.findViewById(R.id.btn_execute).performClick();
        Intent opened = LinkTest.lastStarted();
        assertEquals(PDFViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("manual", opened.getStringExtra("url"));
    }
}
