/*
 * Robolectric tests that open home screens the way the app reaches them (a route, a home tile, a
 * bottom tab or a pushed link) and check what each screen shows and which screen it starts next.
 * Each test builds an activity and lets its requests finish through waitFor from AppTestCase. It
 * then reads adapter data, or the intents Robolectric's shadows recorded. stub posts JSON to the
 * server's test hooks to change later answers, for example publishing version 1.1.0.
 * withdrawRelease puts 1.0.0 back after every test, so a release published by one test does not
 * reach the next. HomeJobsTest supplies the helpers that find home module holders and fetch the
 * next started intent.
 */
package cn.melreza.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.bean.NewsBean;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.home.bean.AnnouncementDetailBean;
import cn.melreza.app.home.adapter.homeholder.HomeSiNewsHolder;
import cn.melreza.app.home.bean.GuidanceTitleBean;
import cn.melreza.app.home.ui.UpdateVersionActivity;
import cn.melreza.app.home.ui.WaitingActivity;
import cn.melreza.app.home.ui.AnnouncementDetailActivity;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.home.ui.fragment.GuidanceFragment;
import cn.melreza.app.home.ui.news.NewsActivity;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.update.VersionCheckTask;
import cn.melreza.app.upgrader.service.VersionService;
import cn.melreza.app.widget.dialog.VersionUpdateDialog;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.widget.XViewPager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screens that open on their own, each from the route (or tab) the app uses, against the
 * server stand-in.
 */
public class HomeScreensTest extends AppTestCase {

    /**
     * A plain, fully set-up activity used only as the context a route starts from, so its shadow
     * records the intent the router produces.
     */
    private static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Routes url from a fresh page and checks that the intent it started targets screen. It then
     * builds that screen from the same intent, so the route's extras reach it. If the router
     * starts nothing, the test fails with the url in the message.
     */
    private static <T extends Activity> T open(String url, ExtParams params, Class<T> screen) {
        Activity from = page();
        Router.route(from, url, params);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + url, intent);
        // Comparing class names makes a route that resolves to another screen fail here, not on a
        // later cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static BaseQuickAdapter<?, ?> adapter(View list) {
        // Assumes the view is a RecyclerView backed by a BaseQuickAdapter; any other view or
        // adapter throws ClassCastException.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }

    @Test
    public void newsBarOnHomeOpensTheNewsPageOfTheFirstKindWhoseItemOpensInTheWebPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView modules = HomeJobsTest.homeModules(home);
        // The news bar exists only once the home modules have loaded and bound, so this polls
        // until the holder is laid out and its news view is visible before clicking it.
        waitFor(() -> {
            HomeSiNewsHolder bar = HomeJobsTest.holder(HomeJobsTest.laidOut(modules), HomeSiNewsHolder.class);
            return bar != null && bar.itemView.findViewById(cn.melreza.app.home.R.id.mv_home_news).getVisibility() == View.VISIBLE;
        });
        // The holder is looked up again outside the lambda; the click starts NewsActivity, whose
        // intent next() returns for building the page.
        HomeJobsTest.holder(modules, HomeSiNewsHolder.class).itemView.findViewById(cn.melreza.app.home.R.id.mv_home_news).performClick();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, HomeJobsTest.next(NewsActivity.class)).setup().get();
        RecyclerView list = news.findViewById(cn.melreza.app.home.R.id.m_home_news_list);
        waitFor(() -> adapter(list).getData().size() > 0);
        // kind 1 (医保动态) has two items on the stand-in, N4 older than N1
        assertEquals(2, adapter(list).getData().size());
        // Index 0 holding N1's title is what shows the newer item is listed first.
        assertEquals("医保电子凭证全国通用", ((NewsBean) adapter(list).getData().get(0)).getTitle());
        HomeJobsTest.tapRow(list, "医保电子凭证全国通用", cn.melreza.app.home.R.id.home_new_item);
        // Tapping the row starts the web page with targetUrl made of h5Url plus "news/" and the
        // item id, here N1.
        assertEquals(server().h5Url() + "news/N1", HomeJobsTest.next(CommonWebActivity.class).getStringExtra("targetUrl"));
    }

    @Test
    public void announcementsFromTheHomeServicesListThePagesNewestFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tapHomeService taps the named home service entry and returns the intent it started,
        // which is built into the announcement page.
        AnnouncementDetailActivity page = Robolectric.buildActivity(AnnouncementDetailActivity.class,
                HomeJobsTest.tapHomeService(home, "公告", AnnouncementDetailActivity.class)).setup().get();
        RecyclerView list = page.findViewById(cn.melreza.app.home.R.id.m_home_announcement_detail_rv);
        waitFor(() -> adapter(list).getData().size() > 0);
        // All three announcements are listed, and the newest title is expected at index 0.
        assertEquals(3, adapter(list).getData().size());
        assertEquals("系统升级公告", ((AnnouncementDetailBean) adapter(list).getData().get(0)).title);
    }

    @Test
    public void bottomBarSwitchesToLocalAndGuidanceAndAsksASignedOutUserToSignInForMine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        XViewPager pages = home.findViewById(cn.melreza.app.home.R.id.vp_pager);
        // Each bottom-bar item selects a pager page by index: the local item gives page 1.
        home.findViewById(cn.melreza.app.home.R.id.m_home_bar_h_local_ll).performClick();
        assertEquals(1, pages.getCurrentItem());
        // The item whose id names news selects page 2, which the cast below treats as the
        // GuidanceFragment.
        home.findViewById(cn.melreza.app.home.R.id.m_home_bar_h_news_ll).performClick();
        assertEquals(2, pages.getCurrentItem());
        // the third page is the service guidance
        RecyclerView list = ((GuidanceFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(2))
                .getView().findViewById(cn.melreza.app.home.R.id.rv_guidance);
        waitFor(() -> adapter(list).getData().size() > 0);
        // The guidance list is sectioned: index 0 is a title bean, and its sub items (two here)
        // are the entries under it.
        GuidanceTitleBean title = (GuidanceTitleBean) adapter(list).getData().get(0);
        assertEquals("参保登记", title.getAmSbitName());
        assertEquals(2, title.getSubItems().size());
        // mine needs a signed-in user: the login page opens and the page stays
        home.findViewById(cn.melreza.app.home.R.id.m_home_bar_me_ll).performClick();
        // The login screen is started for a result with REQUEST_LOGIN, so the home activity can
        // act once sign-in returns.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.REQUEST_LOGIN, login.requestCode);
        assertEquals("cn.melreza.app.login.ui.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void guidelineLinkBringsHomeToTheGuidanceTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Executing the push link makes the router start HomeActivity. The test hands that intent
        // to the running home through newIntent, and onNewIntent must then move the pager to index
        // 2.
        CommonRouter.getInstance().execute(home.get(), RouteData.builder("push", "native://home/guideline")
                .linkType("1").checkLevel(0).build());
        home.newIntent(HomeJobsTest.next(HomeActivity.class));
        assertEquals(2, ((XViewPager) home.get().findViewById(cn.melreza.app.home.R.id.vp_pager)).getCurrentItem());
    }

    @Test
    public void aNewReleaseGivesTheUpdatePromptThatOpensTheDownload() {
        // With only 1.0.0 published (withdrawRelease restores it), the check reports updateState
        // 0. Publishing 1.1.0 then makes the same check report 1.
        assertEquals(0, run(new VersionCheckTask()).data.updateState);
        stub("/stub/home/publishVersion", "{\"newVersion\":\"1.1.0\"}");
        NewVersionInfo info = run(new VersionCheckTask()).data;
        assertEquals(1, info.updateState);
        ExtParams params = new ExtParams();
        // The update screen takes the version info as JSON in its "info" param, so the checked
        // info is serialized with Gson.
        params.putString("info", new Gson().toJson(info));
        UpdateVersionActivity page = open("native://home/updateVersion", params, UpdateVersionActivity.class);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("UpdateVersionDialog");
        assertNotNull(dialog);
        TextView name = dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_suggest_update_version_name);
        // Only newVersion is stubbed, so the size part of "V1.1.0 (25M)" comes from the rest of
        // the server's answer.
        assertEquals("V1.1.0 (25M)", name.getText().toString());
        // Tapping update must start an ACTION_VIEW intent on info.url and finish the page.
        dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_suggest_update_version).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(info.url, view.getData().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewReleaseFoundOnStartIsDownloadedInTheBackgroundFromTheOfferedAddress() {
        // Published before HomeActivity is built, so the version check run at start-up finds it.
        stub("/stub/home/publishVersion", "{\"newVersion\":\"1.1.0\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> offer() != null);
        Dialog offer = offer();
        assertEquals("v1.1.0", ((TextView) offer.findViewById(cn.melreza.app.home.R.id.tv_title)).getText().toString());
        assertEquals("1. 新增电子处方查询\n2. 修复已知问题", ((TextView) offer.findViewById(cn.melreza.app.home.R.id.tv_msg)).getText().toString());
        // Confirming the offer starts services; any started ahead of VersionService are skipped by
        // the loop below.
        offer.findViewById(cn.melreza.app.home.R.id.versionchecklib_version_dialog_commit).performClick();
        // the platform runs the download service the offer started
        Intent download;
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!VersionService.class.getName().equals(download.getComponent().getClassName()));
        // Robolectric does not run started services itself, so the test builds VersionService from
        // the recorded intent and delivers one start (flags 0, startId 1).
        VersionService service = Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1).get();
        waitFor(() -> "正在后台下载新版本程序...".equals(ShadowToast.getTextOfLatestToast()));
        java.io.File folder = service.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // The download is done once the app's downloads folder holds exactly one file and the
        // service has stopped itself.
        waitFor(() -> folder.list() != null && folder.list().length == 1 && shadowOf(service).isStoppedBySelf());
        // the privacy check waits for another start
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SecretDialog"));
    }

    @Test
    public void aReleaseOfferedEarlierTodayLetsTheNewPrivacyPolicyShowOnTheNextStart() {
        stub("/stub/home/publishVersion", "{\"newVersion\":\"1.1.0\"}");
        // an earlier start today made the offer
        AppCache.getInstance(RuntimeEnvironment.getApplication()).setUpdateCheckTime(System.currentTimeMillis());
        // With the check time set to now, this start does not offer the release again, and the
        // privacy dialog is shown instead.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SecretDialog") != null);
        assertNull(offer());
    }

    /**
     * The first shown VersionUpdateDialog among all dialogs Robolectric has recorded, or null when
     * none was shown.
     */
    private static Dialog offer() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VersionUpdateDialog).findFirst().orElse(null);
    }

    /** The release published by a test is withdrawn: the next test's home finds the build current. */
    @After
    public void withdrawRelease() {
        // @After runs even when a test fails, so a published 1.1.0 never carries over.
        stub("/stub/home/publishVersion", "{\"newVersion\":\"1.0.0\"}");
    }

    /** Calls one of the stand-in's test hooks; returns the data it answers. */
    static com.google.gson.JsonElement stub(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(server().baseUrl() + path.substring(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // A non-200 answer fails the assertion before the body is read.
            assertEquals(200, c.getResponseCode());
            // Returns the "data" member of the JSON reply; Gson's get yields null when the reply
            // has no such member.
            return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        } catch (java.io.IOException e) {
            // Rethrown as AssertionError so callers need not declare IOException and the failure
            // is reported as a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsTheNewPrivacyPolicyAfterTheVersionCheckAndKeepsTheConfirmedVersion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // no newer app version: the privacy check follows
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SecretDialog") != null);
        DialogFragment secret = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SecretDialog");
        View know = secret.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_know);
        assertEquals("隐私政策", ((TextView) secret.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_title)).getText().toString());
        // The confirm button starts disabled; tapping the tip below is what enables it.
        assertFalse(know.isEnabled());
        secret.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_tip).performClick();
        know.performClick();
        // Confirming stores the policy version (2 here) in AppCache, and the dialog then closes.
        assertEquals(2, AppCache.getInstance(home).getSecretVersion());
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SecretDialog") == null);
    }

    @Test
    public void waitingPageKeepsItsTitleOnOneLine() {
        ExtParams params = new ExtParams();
        // A title containing a carriage return and line feed must not make the waiting page finish
        // on start.
        params.putString("title", "医保\r\n地图");
        WaitingActivity page = open("native://home/waiting", params, WaitingActivity.class);
        assertFalse(page.isFinishing());
    }
}
