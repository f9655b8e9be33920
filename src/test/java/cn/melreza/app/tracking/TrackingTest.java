package cn.melreza.app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.utils.HSATracker;

import com.alipay.android.phone.torch.shadow.ViewShadow;
import com.alipay.android.phone.torchlog.alipay.AlipayStartupPipeline;
import com.alipay.android.phone.torchlog.alipay.AlipayTorch;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageMonitorEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageOpenEventFieldsPB;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.hsa.crash.AbnormalContextParamsUtil;
import com.alipay.mobile.hsa.crash.CrashHandler;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.xpath.XPathFinder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's tracking as HSAApplication starts it: torch page and click tracking through the UEP
 * engine into the tracker records, the crash monitor with its context, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /** Lets the main looper (tracker timers) and the UEP job threads run for about 1.5 s. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * The trackers start once per process and keep the application they registered with. The test
     * host keeps static state across tests but gives each test a new application, so the activity
     * tracker is started again for this test's application, as the start does.
     */
    private static void startTrackingForThisApplication() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        if (AlipayTorch.Instance().getActivityTracker() != null) {
            app.unregisterActivityLifecycleCallbacks(AlipayTorch.Instance().getActivityTracker());
        }
        Field instance = AlipayTorch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AlipayStartupPipeline().run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T record(Class<T> type, String spm) throws Exception {
        for (LogEvent event : LoggerFactory.getLogContext().getLogEvents("tracker")) {
            Object model = event.getRenderModel();
            if (type.isInstance(model) && spm.equals(type.getField("spm").get(model))) {
                return (T) model;
            }
        }
        return null;
    }

    @Test
    public void openingAScreenAndClickingATrackedViewGivePageAndClickRecords() throws Exception {
        startTrackingForThisApplication();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        Button pay = new Button(activity);
        pay.setText("pay");
        root.addView(pay);
        activity.setContentView(root);
        HSATracker.bindPage(activity, "a1.b2", null);
        HSATracker.bindClick(pay, "a1.b2.c3.d4");
        controller.start().resume().visible();
        settle();
        pay.performClick();
        settle();
        controller.pause().stop();
        settle();

        AntTrackerPageOpenEventFieldsPB open = record(AntTrackerPageOpenEventFieldsPB.class, "a1.b2");
        assertNotNull(open);
        assertEquals("a1.b2", open.spm);
        AntTrackerClickEventFieldsPB click = record(AntTrackerClickEventFieldsPB.class, "a1.b2.c3.d4");
        assertNotNull(click);
        assertEquals("a1.b2.c3.d4", click.spm);
        assertEquals("a1.b2", click.pageSpm);
        assertTrue(click.pageSeq.endsWith(open.pageToken));
        assertEquals("/FrameLayout[1]/LinearLayout[0]/Button[0]", click.xpath);
        AntTrackerPageMonitorEventFieldsPB stay = record(AntTrackerPageMonitorEventFieldsPB.class, "a1.b2");
        assertEquals(Integer.valueOf(1), stay.clickCount);
        assertEquals(open.pageToken, stay.pageToken);
    }

    @Test
    public void aCrashCarriesTheContextTheAppAdds() throws Exception {
        AbnormalContextParamsUtil.setAbnormalContextExtra("scene", "settle");
        String context = CrashHandler.getInstance().handleCrash("java crash");
        assertTrue(context, context.contains("scene<ACPS>settle\n"));
        assertTrue(context.endsWith("AbnormalContextParams: end\n"));

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("broken order");
        });
        crashing.start();
        crashing.join();
        Map<String, String> report = null;
        for (LogEvent event : LoggerFactory.getLogContext().getLogEvents("monitor")) {
            if (event.getMessage().contains("APM_CRASHSDK_JAVA")) {
                report = (Map<String, String>) event.getRenderModel();
            }
        }
        assertNotNull(report);
        assertEquals("settle", report.get("scene"));
        assertTrue(report.get("stackFrame"), report.get("stackFrame").contains("TrackingTest"));
    }

    @Test
    public void spmRules() {
        assertEquals("d524396", SpmUtils.getStandardSpmD("d524396_3"));
        assertEquals("a4774.b116874.c395284.d524396_N", SpmUtils.getMatchedSpm("a4774.b116874.c395284.d524396_3"));
        assertFalse(SpmUtils.invalidSpm("a1.b2.c3.d4"));
        assertTrue(SpmUtils.invalidSpm("a1.b2.c3"));
        assertTrue(SpmUtils.invalidSpm("a1..c3.d4"));
    }

    @Test
    public void xpathOfANestedViewNamesEachLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FrameLayout outer = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        outer.addView(new TextView(activity));
        outer.addView(row);
        row.addView(new TextView(activity));
        Button target = new Button(activity);
        row.addView(target);
        assertEquals("/FrameLayout[0]/LinearLayout[1]/Button[1]", XPathFinder.getXpath(target));
    }

    @Test
    public void exposureCountsOncePerVisiblePeriod() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ViewShadow<?> shadow = ViewShadow.create(new TextView(activity));
        assertTrue(shadow.compareAndSetVisible(true));
        assertFalse(shadow.compareAndSetVisible(true));
        assertTrue(shadow.compareAndSetVisible(false));
        assertFalse(shadow.compareAndSetVisible(false));
        assertTrue(shadow.compareAndSetVisible(true));
    }
}
