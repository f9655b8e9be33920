/*
 * Exercises a regional mini-program from its splash screen to its runtime. openSplash builds the
 * splash through the router's UniSplash route with the extras it reads: the download flag, the
 * package URL on the test server, the province label, the applet id and the version. With a
 * download, the splash fetches and unpacks the package, records the version and path in AppCache,
 * then starts the runtime entry screen and finishes. Without one, it reuses the cached copy at
 * once. The consent test then calls a native module of the started runtime, and a missing package
 * makes the splash close without starting anything.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.melreza.app.common.AppCache;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.uniapp.HsaPandoraEntryActivity;
import cn.melreza.uniapp.R;
import cn.melreza.uniapp.launch.LaunchUniHelper;
import cn.melreza.uniapp.splash.UniSplashActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A regional mini-program: its splash fetches the package from the server, unpacks it and starts the runtime. */
public class MiniProgramTest extends WebTestCase {

    static UniSplashActivity openSplash(boolean needDownload) throws Exception {
        ExtParams params = new ExtParams();
        params.putBoolean("NEED_DOWNLOAD", needDownload);
        params.putString("UNIAPP_DOWNLOAD_URL", server().h5Url() + "applets/bj.wgt");
        params.putString("PROVICEN", "北京医保");
        params.putString("APPLETID", "__UNI__BJ01");
        params.putString("VERSION", "1.0.2");
        // Building through the router gives the intent the same extras a real route would produce.
        Intent intent = Router.buildIntent(RuntimeEnvironment.getApplication(), "native://uniapp/UniSplash", params);
        return Robolectric.buildActivity(UniSplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashDownloadsUnpacksAndStartsTheMiniProgramThenReusesTheCachedCopy() throws Exception {
        UniSplashActivity splash = openSplash(true);
        assertEquals("北京医保", ((TextView) splash.findViewById(R.id.tv_uni_splash)).getText().toString());
        // The splash finishes only after the download, unpacking and start of the runtime, which
        // all happen off the test thread.
        waitFor(splash::isFinishing);

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(HsaPandoraEntryActivity.class.getName(), started.getComponent().getClassName());
        // The runtime is asked to open its index page inside the unpacked directory.
        assertEquals("pages/index/index", started.getStringExtra(LaunchUniHelper.EXTRA_PAGE));
        File dir = new File(started.getStringExtra(LaunchUniHelper.EXTRA_APP_DIR));
        assertTrue(new File(dir, "www/index.html").isFile());
        // the installed version is what the version checks compare with, and where AppCache looks
        AppCache cache = AppCache.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1.0.2", cache.getAppVersion("__UNI__BJ01"));
        assertEquals(dir.getAbsolutePath(), cache.getInstalledPath("__UNI__BJ01"));

        // no download needed: the cached copy starts at once
        UniSplashActivity again = openSplash(false);
        // With no download, the splash starts the runtime and finishes within setup(), so there is
        // nothing to wait for.
        assertTrue(again.isFinishing());
        assertEquals(dir.getPath(), shadowOf(again).getNextStartedActivity().getStringExtra(LaunchUniHelper.EXTRA_APP_DIR));
    }

    /** The page calls the native module by the name the runtime's plug-in registry lists. */
    @Test
    public void miniProgramAsksForConsentAndTheServerKeepsIt() throws Exception {
        // Consent is sent to the server under the logged-in account.
        loginAs("13800000001", "Test1234");
        UniSplashActivity splash = openSplash(true);
        waitFor(splash::isFinishing);
        // The runtime screen is built from the intent the splash started, which carries the page
        // and the app directory.
        HsaPandoraEntryActivity page = Robolectric.buildActivity(HsaPandoraEntryActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Both invoke variants record the answer, so answers.get(n) is the n-th reply whichever
        // variant the module uses.
        List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            public void invoke(Object data) { answers.add(data); }
            public void invokeAndKeepAlive(Object data) { answers.add(data); }
        };
        JSONObject data = new JSONObject();
        data.put("token", "consent-1");

        // callModule returns true when the module and method names are found.
        assertTrue(page.callModule("BridgeModule", "showAuthDialog", data, callback));
        // The consent dialog is posted to the main looper, so the looper must go idle before it
        // can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling answers false at once, with no server call.
        assertEquals("{\"result\":false}", answers.get(0).toString());

        assertTrue(page.callModule("BridgeModule", "showAuthDialog", data, callback));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming answers only after the server has taken the consent, so the reply arrives
        // asynchronously.
        waitFor(() -> answers.size() == 2);
        assertEquals("{\"result\":true}", answers.get(1).toString());
    }

    @Test
    public void packageThatCannotBeFetchedClosesTheSplash() throws Exception {
        ExtParams params = new ExtParams();
        // Only a package URL that the server does not serve is given. The download flag and the
        // applet extras are left unset.
        params.putString("UNIAPP_DOWNLOAD_URL", server().h5Url() + "applets/none.wgt");
        Intent intent = Router.buildIntent(RuntimeEnvironment.getApplication(), "native://uniapp/UniSplash", params);
        UniSplashActivity splash = Robolectric.buildActivity(UniSplashActivity.class, intent).setup().get();
        waitFor(splash::isFinishing);
        // When the fetch fails, the splash closes without starting the runtime.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
