/*
 * Runs the app's tracking stack inside Robolectric and checks what it writes: tracker records in
 * the log context, crash reports in the monitor log, and the results of several rule helpers
 * called directly. The screen tests restart the torch tracker for the current application and open
 * the function search screen by route. They then poll with until, which moves the main looper's
 * clock on and sleeps so that the UEP worker threads can write their records. record compares
 * against a snapshot of earlier tracker events, so records left behind by other tests are ignored.
 * The blacklist and chain-provider tests restore the values they change in finally blocks.
 */
package cn.melreza.app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.BuildConfig;
import cn.melreza.app.home.R;
import cn.melreza.app.home.ui.FunctionSearchActivity;
import cn.melreza.app.home.ui.fragment.DefaultFunctionFragment;
import cn.melreza.router.Router;

import com.alipay.android.phone.torch.shadow.ViewShadow;
import com.alipay.android.phone.torchlog.alipay.AlipayStartupPipeline;
import com.alipay.android.phone.torchlog.alipay.AlipayTorch;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageMonitorEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageOpenEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerScrollEventFieldsPB;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.hsa.crash.AbnormalContextParamsUtil;
import com.alipay.mobile.hsa.crash.CrashHandler;
import com.alipay.mobile.monitor.track.spm.ChinfoChainProvider;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.PageInfo;
import com.alipay.mobile.monitor.track.tracker.config.TrackConfig;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;
import com.alipay.mobile.torch.TorchGPath;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPScrollEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's tracking as HSAApplication starts it: torch page and click tracking of the app's own
 * screens through the UEP engine into the tracker records, the crash monitor with its context, and
 * the rules they rest on.
 */
public class TrackingTest extends AppTestCase {

    /**
     * The trackers start once per process and keep the application they registered with. The test
     * host keeps static state across tests but gives each test a new application, so the activity
     * tracker is started again for this test's application, as the start does.
     */
    public static void startTrackingForThisApplication() throws Exception {
        // Drains pending main-looper work before the tracker is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Unregisters any existing activity tracker from this application, so that only the one
        // the pipeline creates receives lifecycle events.
        if (AlipayTorch.Instance().getActivityTracker() != null) {
            app.unregisterActivityLifecycleCallbacks(AlipayTorch.Instance().getActivityTracker());
        }
        // Clearing the private static singleton by reflection makes the startup pipeline build a
        // fresh instance instead of reusing the one tied to an earlier application.
        Field instance = AlipayTorch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AlipayStartupPipeline().run();
        // Runs the work the pipeline posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on (the trackers post delayed work there), while the
     * UEP job threads work, until the condition holds (at most 10 s).
     */
    public static void until(BooleanSupplier condition) {
        // A deadline 10 000 ms ahead in wall-clock time; the assertion fails the test once it has
        // passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock on by 100 ms so that delayed tracker work becomes
            // due, then sleeps 20 ms of real time so the background threads can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The function search screen as its route opens it, shown, with its hot list loaded. */
    public static ActivityController<FunctionSearchActivity> openFunctionSearch() {
        // A plain activity to route from, so that the route's intent lands in its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(from, "native://home/hotSearch");
        // The search screen is built from the intent the route produced, and visible() attaches
        // its window so that its views get laid out.
        ActivityController<FunctionSearchActivity> search = Robolectric.buildActivity(FunctionSearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible();
        RecyclerView hot = search.get().findViewById(R.id.rvHot);
        // the first row is laid out, and its clicks tracked, in a frame after the lists arrived
        until(() -> hot.findViewHolderForAdapterPosition(0) != null);
        return search;
    }

    /** Taps the first hot function (its row is tracked as a click). */
    public static void clickHotFunction(FunctionSearchActivity search) {
        // Lets 100 ms of queued looper work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView hot = search.findViewById(R.id.rvHot);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Waits for a tracker record of this type, not among the earlier ones, that the condition accepts. */
    private static <T> T record(List<LogEvent> earlier, Class<T> type, Predicate<T> condition) {
        // A list holds the match because the lambda cannot assign a local variable; its first
        // element is the result.
        List<T> found = new ArrayList<>();
        until(() -> {
            for (LogEvent event : LoggerFactory.getLogContext().getLogEvents("tracker")) {
                Object model = event.getRenderModel();
                // Events already in the snapshot are skipped, so only records written after it
                // count.
                if (!earlier.contains(event) && type.isInstance(model) && condition.test(type.cast(model))) {
                    // ArrayList.add always returns true, which ends the wait with the match
                    // stored.
                    return found.add(type.cast(model));
                }
            }
            return false;
        });
        return found.get(0);
    }

    @Test
    public void openingAScreenAndClickingATrackedViewGivePageAndClickRecords() throws Exception {
        startTrackingForThisApplication();
        // The snapshot is taken after the restart, so records the restart wrote are excluded.
        List<LogEvent> earlier = LoggerFactory.getLogContext().getLogEvents("tracker");
        ActivityController<FunctionSearchActivity> search = openFunctionSearch();
        // the default tab is a page of its own (its getSpmId), bound when its view is made
        AntTrackerPageOpenEventFieldsPB open = record(earlier, AntTrackerPageOpenEventFieldsPB.class, r -> "a4774.b116871".equals(r.spm));
        assertEquals(DefaultFunctionFragment.class.getName(), open.pageSubName);
        assertEquals(FunctionSearchActivity.class.getName(), open.pageName);

        clickHotFunction(search.get());
        // The click is tied to the page record by the page token at the end of its pageSeq.
        AntTrackerClickEventFieldsPB click = record(earlier, AntTrackerClickEventFieldsPB.class, r -> r.pageSeq != null && r.pageSeq.endsWith(open.pageToken));
        assertEquals("a4774.b116871.c395281.d524393_0", click.spm);
        assertEquals("a4774.b116871", click.pageSpm);
        assertEquals("{\"content\":\"异地就医备案\"}", click.extParams);
        assertEquals("/ContentFrameLayout[1]/LinearLayout[0]/XViewPager[1]/LinearLayout[0]/RecyclerView[3]/LinearLayout[0]", click.xpath);
        // the click went through UEP's event hub into its data centre too
        assertEquals(click.spm, UEP.getDataCenter().getLastClick().getSpm());

        // Pausing and stopping ends the page visit, which should give the monitor record; its
        // click count is the single tap above.
        search.pause().stop();
        AntTrackerPageMonitorEventFieldsPB stay = record(earlier, AntTrackerPageMonitorEventFieldsPB.class, r -> open.pageToken.equals(r.pageToken));
        assertEquals("a4774.b116871", stay.spm);
        assertEquals(Integer.valueOf(1), stay.clickCount);
        search.destroy();
    }

    @Test
    public void aScrollRecordKeepsTheXpathOfTheScrolledView() {
        List<LogEvent> earlier = LoggerFactory.getLogContext().getLogEvents("tracker");
        long start = System.currentTimeMillis();
        // Start and end events of one scroll, 300 ms apart; the record takes its offset from the
        // end event, 600, and the xpath from the two events.
        new UEPScrollEvent.Builder(start).state(UEPScrollEvent.ScrollState.ScrollStateStart)
                .yOffset(0).target("hotList").xPath("/FrameLayout[0]/RecyclerView[1]").emit();
        new UEPScrollEvent.Builder(start + 300).state(UEPScrollEvent.ScrollState.ScrollStateEnd)
                .yOffset(600).target("hotList").xPath("/FrameLayout[0]/RecyclerView[1]").emit();
        AntTrackerScrollEventFieldsPB scroll = record(earlier, AntTrackerScrollEventFieldsPB.class, r -> "hotList".equals(r.scrollToken));
        assertEquals(Long.valueOf(600), scroll.offsetY);
        assertEquals("/FrameLayout[0]/RecyclerView[1]", scroll.xpath);
    }

    @Test
    public void aCrashRecordNamesTheExceptionVersionPageInFrontUepPathAndAddedContext() throws Exception {
        AbnormalContextParamsUtil.setAbnormalContextExtra("scene", "settle");
        // Builds the context block as text without a real crash: each extra appears as
        // key<ACPS>value on its own line, and the block closes with the end marker.
        String context = CrashHandler.getInstance().handleCrash("java crash");
        assertTrue(context, context.contains("scene<ACPS>settle\n"));
        assertTrue(context.endsWith("AbnormalContextParams: end\n"));

        startTrackingForThisApplication();
        ActivityController<FunctionSearchActivity> search = openFunctionSearch();
        // The thread dies with an uncaught exception, which the app's crash handling must report;
        // join returns only after the thread, and so its uncaught-exception handling, has
        // finished.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("broken order");
        });
        crashing.start();
        crashing.join();
        Map<String, String> report = null;
        // Keeps the last monitor event with the Java crash tag, so a report from an earlier test
        // is not read by mistake.
        for (LogEvent event : LoggerFactory.getLogContext().getLogEvents("monitor")) {
            if (event.getMessage().contains("APM_CRASHSDK_JAVA")) {
                report = (Map<String, String>) event.getRenderModel();
            }
        }
        assertNotNull(report);
        assertEquals("settle", report.get("scene"));
        // The exception is thrown from a lambda in this class, so its frames name TrackingTest.
        assertTrue(report.get("stackFrame"), report.get("stackFrame").contains("TrackingTest"));
        assertEquals("java.lang.IllegalStateException: broken order", report.get("crashReason"));
        assertEquals(BuildConfig.VERSION_NAME, report.get("appVersion"));
        // foreground and viewId reflect the search screen, which is still shown when the thread
        // crashes.
        assertEquals("yes", report.get("foreground"));
        assertEquals(FunctionSearchActivity.class.getName(), report.get("viewId"));
        assertTrue(report.get("UEP_SP_CRASH"), report.get("UEP_SP_CRASH").contains("\"pageName\":\"" + FunctionSearchActivity.class.getName()));
        search.pause().stop().destroy();
    }

    @Test
    public void aContextValueOfSeveralLinesIsReadBackWholeFromTheCrashLog() {
        AbnormalContextParamsUtil.setAbnormalContextExtra("address", "1 Main St\nFlat 2");
        // the crash monitor writes the context block under this header
        String log = "AbnormalContextParams:" + CrashHandler.getInstance().handleCrash("java crash");
        // Cleared straight away so that later crash contexts do not carry the address.
        AbnormalContextParamsUtil.setAbnormalContextExtra("address", null);
        // The line break inside the value must survive the round trip instead of cutting the value
        // off at its first line.
        assertEquals("1 Main St\nFlat 2", AbnormalContextParamsUtil.getAbnormalContextParamsFromLog(log).get("address"));
    }

    @Test
    public void aTorchBlacklistPushedWhileRunningTakesEffect() throws Exception {
        startTrackingForThisApplication();
        assertFalse(BehaviorTracker.getInstance().getTrackConfig().isInTorchBlackList("a4774.b116871"));
        // Pushing a4774 as the blacklisted a part makes a4774.b116871 blacklisted without a
        // tracker restart.
        ConfigService.getDefault().putConfig("torch_gpath_balck_spma_list", "[\"a4774\"]");
        try {
            assertTrue(BehaviorTracker.getInstance().getTrackConfig().isInTorchBlackList("a4774.b116871"));
        } finally {
            // An empty list is put back so that later tests track these pages again.
            ConfigService.getDefault().putConfig("torch_gpath_balck_spma_list", "[]");
        }
    }

    @Test
    public void pageChinfoGoesToThePageNamedByItsTokenNotTheCurrentOne() {
        BehaviorTracker tracker = BehaviorTracker.getInstance();
        tracker.pageStart(new PageInfo.Builder("chinfoTarget").type(PageInfo.Type.MANUAL).spm("a90.b1").build());
        // The page started second becomes the current page.
        tracker.pageStart(new PageInfo.Builder("chinfoCurrent").type(PageInfo.Type.MANUAL).spm("a90.b2").build());
        // Targets the first page by its token while the second page is current.
        BehaviorTrace.setPageNewChinfo("chinfoTarget", "pushed", "scm1");
        assertEquals("pushed", tracker.getUserPage("chinfoTarget").getTraceInfo().getSrcNewChinfo());
        assertNull(tracker.getUserPage("chinfoCurrent").getTraceInfo().getSrcNewChinfo());
    }

    @Test
    public void aPooledChainQueryWhileTheWriteQueueIsFullGivesANullValue() {
        TrackConfig config = BehaviorTracker.getInstance().getTrackConfig();
        // The flags are read with their defaults, so the finally block can restore them exactly.
        boolean frameworkThread = config.queryBoolConfig("enable_spm_tracker_use_framework_thread", true);
        boolean pool = config.queryBoolConfig("get_chinfo_chain_use_pool", false);
        config.setBoolConfig("enable_spm_tracker_use_framework_thread", false);
        config.setBoolConfig("get_chinfo_chain_use_pool", true);
        // The application's provider is saved from the static field and put back in finally.
        ChinfoChainProvider appProvider = ChinfoChainProvider.instance;
        // A separate provider instance, queried below with the pooled chain path switched on.
        ChinfoChainProvider provider = Robolectric.setupContentProvider(ChinfoChainProvider.class);
        Uri uri = Uri.parse("content://cn.melreza.app.spmtracker.chinfo");
        try {
            // the provider is busy: its one worker waits on the first page written, 60 more wait in its queue
            synchronized (provider) {
                // 61 inserts, with i running from 0 to 60: while the monitor is held, the worker
                // blocks on the first insert and the other 60 fill the queue.
                for (int i = 0; i <= 60; i++) {
                    ContentValues page = new ContentValues();
                    page.put("chinfo", "{\"chinfo\":\"p" + i + "\"}");
                    page.put("viewKey", "p" + i);
                    page.put("isForce", false);
                    provider.insert(uri, page);
                }
                // Queried while the queue is full, the provider still returns a row, but with a
                // null original value.
                Cursor chain = provider.query(uri, new String[]{"original"}, null, null, null);
                assertTrue(chain.moveToFirst());
                assertNull(chain.getString(0));
            }
        } finally {
            ChinfoChainProvider.instance = appProvider;
            config.setBoolConfig("enable_spm_tracker_use_framework_thread", frameworkThread);
            config.setBoolConfig("get_chinfo_chain_use_pool", pool);
        }
    }

    @Test
    public void manualGpathWithoutAPageTokenFallsBackToTheCurrentPath() {
        // no cached path for this spm: the lookup ends at the current path ("now"), not in an error
        assertEquals("|now|", TorchGPath.getInstance().getUEPManualGpath(null, "a90.b3", null).second);
    }

    @Test
    public void spmRules() {
        // The D part loses its _3 index.
        assertEquals("d524396", SpmUtils.getStandardSpmD("d524396_3"));
        // The trailing index is replaced by _N, so one rule matches every row index.
        assertEquals("a4774.b116874.c395284.d524396_N", SpmUtils.getMatchedSpm("a4774.b116874.c395284.d524396_3"));
        assertFalse(SpmUtils.invalidSpm("a1.b2.c3.d4"));
        // Three parts, or an empty part, make an spm invalid; four non-empty parts are valid.
        assertTrue(SpmUtils.invalidSpm("a1.b2.c3"));
        assertTrue(SpmUtils.invalidSpm("a1..c3.d4"));
    }

    @Test
    public void xpathOfANestedViewNamesEachLevel() {
        // Built but not set up; the views below are never attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FrameLayout outer = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        outer.addView(new TextView(activity));
        outer.addView(row);
        row.addView(new TextView(activity));
        Button target = new Button(activity);
        row.addView(target);
        // Each level is the class name with its index among its parent's children. The row is the
        // second child of outer and the button is the second child of the row, while the
        // unattached root gets index 0.
        assertEquals("/FrameLayout[0]/LinearLayout[1]/Button[1]", XPathFinder.getXpath(target));
    }

    @Test
    public void exposureCountsOncePerVisiblePeriod() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ViewShadow<?> shadow = ViewShadow.create(new TextView(activity));
        // Returns true only when the state changes, so a repeated visible or hidden call reports
        // nothing and each visible period counts once.
        assertTrue(shadow.compareAndSetVisible(true));
        assertFalse(shadow.compareAndSetVisible(true));
        assertTrue(shadow.compareAndSetVisible(false));
        assertFalse(shadow.compareAndSetVisible(false));
        assertTrue(shadow.compareAndSetVisible(true));
    }
}
