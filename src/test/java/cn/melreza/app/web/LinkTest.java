/*
 * Covers links into the app from outside and from code. openLink resolves a browsable VIEW intent
 * through the manifest filters, runs the splash screen with it and returns what was started.
 * lastStarted drains Robolectric's started-activity queue so the next check sees only new starts.
 * Tests then check which screen each link type, login level or host reaches. The SchemeLauncher
 * singleton holds a cached link until handleDataAfterHomeOnCreate releases it, so most tests call
 * that first to leave the launcher ready to handle links at once.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.login.ui.SplashActivity;
import cn.melreza.app.personal.auth.RealNameAuthPlanAActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.SchemeLauncher;
import cn.melreza.app.scheme.model.RegionalRouteData;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.PDFViewerActivity;
import cn.melreza.router.Router;
import cn.melreza.uniapp.splash.UniSplashActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Links into the app: parsed by SchemeLauncher from the launcher's intent, dispatched by SchemeHandler by link type. */
public class LinkTest extends WebTestCase {

    /** The launcher receiving a link, as the system delivers it by its filters; returns the screen the link opened. */
    static Intent openLink(String link) {
        // ACTION_VIEW with the BROWSABLE category is how a browser hands a link over, so only
        // filters that accept browsable links can match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The link must resolve to the splash screen. Otherwise it is not claimed by the app's
        // filters at all.
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // Making the intent explicit gives the built activity the resolved component along with
        // the link's data.
        view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        return lastStarted();
    }

    /** The latest started screen (Robolectric hands them out newest first); the older ones are dropped. */
    static Intent lastStarted() {
        // The first result is kept, and the loop empties whatever else is queued. A later call
        // therefore returns null unless something new starts.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash opened home before the link's screen
        }
        return last;
    }

    /**
     * A throwaway web screen that serves as the context routes are executed from.
     */
    static Activity anyScreen() {
        return Robolectric.buildActivity(CommonWebActivity.class).setup().get();
    }

    @Test
    public void coldStartLinkWaitsForHomeThenEachLinkTypeOpensItsScreen() throws Exception {
        // Puts the process in the cold-start state, so the splash sends the user to home and keeps
        // the link for later.
        ModuleUtils.setColdStart(true);
        cn.melreza.app.utils.SPHelper.setLaunchGuideFlag(true);
        // the launcher opens home only; the link waits
        assertEquals(HomeActivity.class.getName(),
                openLink("hsaapp://hsaapp/webview/pdfView?linkType=1&checkLevel=0&url=guide").getComponent().getClassName());
        // The link is held in the launcher until home reports it was created.
        assertNotNull(SchemeLauncher.getInstance().getCachedRouteData());
        // home has been created: the cached link is handed on, and later links are handled at once
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(anyScreen());
        Intent pdf = lastStarted();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("guide", pdf.getStringExtra("url"));
        // Once handed on, the cached link is cleared, so it will not open a second time.
        assertNull(SchemeLauncher.getInstance().getCachedRouteData());

        // a web path of the app (no link type: taken as native, then as a web page by its path)
        Intent web = openLink("hsaapp://hsaapp/hsafront/#/policy?linkType=2&checkLevel=0");
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The path and query after the host are appended to the environment's H5 base address to
        // form the page URL.
        assertEquals(server().h5Url() + "hsafront/#/policy?linkType=2&checkLevel=0", web.getStringExtra("targetUrl"));

        // the targetUrl form carries an encoded address
        String page = server().h5Url() + "curing/#/a?linkType=2&checkLevel=0";
        // Encoding keeps the inner URL's "?" and "#" from being read as part of the outer link's
        // query.
        web = openLink("hsaapp://hsaapp?targetUrl=" + URLEncoder.encode(page, StandardCharsets.UTF_8.name()));
        assertEquals(page, web.getStringExtra("targetUrl"));

        // a mini-program link of the app's own pages opens the mini-program splash with its package
        CommonRouter.getInstance().execute(anyScreen(), RegionalRouteData.createRegionalRoute("push",
                server().h5Url() + "applets/bj.wgt", 0, true, "", "北京医保", "__UNI__BJ01", "1.0.2", "北京市"));
        Intent uni = lastStarted();
        assertEquals(UniSplashActivity.class.getName(), uni.getComponent().getClassName());
        assertEquals("__UNI__BJ01", uni.getStringExtra("APPLETID"));

        // another app's link goes to that app
        CommonRouter.getInstance().execute(anyScreen(), RouteData.builder("message", "otherapp://open?x=1").linkType("0").checkLevel(0).build());
        Intent other = lastStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("otherapp://open?x=1", other.getDataString());
    }

    @Test
    public void httpsLinkToEitherAppLinkHostOpensItsWebPage() {
        // A logged-in user plus a released launcher means links are handled at once, without
        // waiting for home.
        loginAs("13800000001", "Test1234");
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(anyScreen());
        lastStarted();
        // Each host must be claimed by the manifest and must open the whole https link as the web
        // page's targetUrl.
        for (String host : new String[]{"fuwu.nhsa.gov.cn", "mfuwu.nhsa.gov.cn"}) {
            String link = "https://" + host + "/hsafront/#/policy";
            Intent web = openLink(link);
            assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(link, web.getStringExtra("targetUrl"));
        }
        // no other https host is claimed
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/hsafront/")).addCategory(Intent.CATEGORY_BROWSABLE);
        // A null resolution means no activity accepts a browsable link to any other https host.
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(other, 0));
    }

    @Test
    public void linkValueEndingInEqualsSignsReachesItsScreenWhole() {
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(anyScreen());
        lastStarted();
        // The trailing "=" characters must survive the query parsing and reach the PDF viewer
        // unchanged.
        Intent pdf = openLink("hsaapp://hsaapp/webview/pdfView?linkType=1&checkLevel=0&url=Z3VpZGU=");
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Z3VpZGU=", pdf.getStringExtra("url"));
    }

    @Test
    public void linkThatNeedsLoginOpensTheLoginPageAndResumesAfterTheLogin() {
        // With no user data, a link with check level 1 is diverted to login.
        Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(anyScreen());
        lastStarted();
        Intent login = openLink("hsaapp://hsaapp/webview/pdfView?linkType=1&checkLevel=1&url=guide");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the intent the link started, so it carries the pending
        // route to resume after a successful login.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(cn.melreza.app.login.R.id.m_login_account_edit)).setText("13800000001");
        ((EditText) page.findViewById(cn.melreza.app.login.R.id.m_login_password_Et)).setText("Test1234");
        page.findViewById(cn.melreza.app.login.R.id.m_login_login_btn).performClick();
        // Login completes asynchronously against the test server. Once the page finishes, the
        // resumed route's screen is the newest start.
        waitFor(page::isFinishing);
        Intent resumed = lastStarted();
        assertEquals(PDFViewerActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals("guide", resumed.getStringExtra("url"));
    }

    @Test
    public void linkThatNeedsTheRealPersonCheckOpensTheFaceCheckForAUserWithoutIt() {
        // The second test account is signed in, and it has not passed the real-person check.
        loginAs("13800000002", "Test1234");
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(anyScreen());
        lastStarted();
        Intent check = openLink("hsaapp://hsaapp/webview/pdfView?linkType=1&checkLevel=3&url=guide");
        assertEquals(RealNameAuthPlanAActivity.class.getName(), check.getComponent().getClassName());
        // The face-check screen gets a trace id, through which it can hand the route back after
        // the check.
        assertFalse(check.getStringExtra("routeTraceId").isEmpty());
    }

    @Test
    public void linkOfNoKnownTypeFailsWithoutOpeningAnything() {
        // A one-element array lets the anonymous callback record the reason the route failed.
        RouteData.RouterFailReason[] failed = new RouteData.RouterFailReason[1];
        CommonRouter.getInstance().execute(anyScreen(), RouteData.builder("message", "nothing").linkType("9").checkLevel(0)
                .callback(new RouteData.RouterResultCallback() {
                    @Override
                    public void onRouterFail(RouteData.RouterFailReason reason) {
                        failed[0] = reason;
                    }
                }).build());
        lastStarted();
        // Link type "9" matches no handler and is reported as LINK_TYPE_ERROR.
        assertEquals(RouteData.RouterFailReason.LINK_TYPE_ERROR, failed[0]);
        // The earlier drain makes this null, which proves the failed route started no screen.
        assertNull(lastStarted());
    }
}
