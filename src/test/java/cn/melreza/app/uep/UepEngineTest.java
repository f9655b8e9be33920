package cn.melreza.app.uep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.behaviorcenter.BehaviorCenter;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataCenter;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event engine as the app starts it (HSAApplication): events emitted the way the trackers
 * emit them go through the event hub into the job clusters.
 */
@RunWith(RobolectricTestRunner.class)
public class UepEngineTest {

    private static void page(String appId, String spm, String token) {
        new UEPPageEvent.Builder(System.currentTimeMillis()).state(UEPPageEvent.PageState.PageStateAppear)
                .appId(appId).spm(spm).pageToken(token).pageType(UEPPageEvent.PageType.PageTypeNative).emit();
    }

    private static void click(String spm, String token) {
        new UEPClickEvent.Builder(System.currentTimeMillis()).spm(spm).pageToken(token)
                .pageType(UEPPageEvent.PageType.PageTypeNative).emit();
    }

    private static String dataset(String name, String events, String operators) {
        return "{'version':'1.0.2','name':'" + name + "','unit':'day','group':[1],'lifecycle':1,'storage':false,"
                + "'events':[" + events + "],'operators':[" + operators + "]}";
    }

    private static String filter(String expression) {
        return "{'op':'filter','filter':{'type':'base','result':\"" + expression + "\"}}";
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    @Test
    public void pageAndClickEventsReachDataCenterAndRunningJobs() throws Exception {
        page("flowApp", "a1.b1", "flowPage");
        click("a1.b1.c1.d1", "flowPage");
        await(() -> UEP.getDataCenter().getLastClick() != null
                && "a1.b1.c1.d1".equals(UEP.getDataCenter().getLastClick().getSpm()));
        assertEquals("a1.b1", UEP.getDataCenter().getLastPage().getSpm());
        await(() -> {
            BehaviorCenter center = UEP.getEnvironment().runJob(BehaviorCenter.class);
            return center != null && "flowApp".equals(center.getCurrentAppId());
        });
    }

    @Test
    public void datasetJobCountsPageAndClickEvents() throws Exception {
        UEP.getEnvironment().addSSPConfigs(Arrays.asList(
                dataset("count_actions", "'page','click'", filter("EQUAL($spm,'d1.b1')")
                        + ",{'op':'map','result':{'spm':'$spm'}},{'op':'aggregate','result':{'pv':'COUNT()'}}"),
                dataset("broken_filter", "'page','click'", filter("EQUAL($spm 'd1.b1'")
                        + ",{'op':'aggregate','result':{'pv':'COUNT()'}}")));
        page("dataApp", "d1.b1", "dataPage");
        click("d1.b1", "dataPage");
        click("d1.other", "dataPage");
        click("d1.b1", "dataPage");
        await(() -> Integer.valueOf(3).equals(DataCenter.getInstance().getData("count_actions", 1)));
        // an expression that does not parse matches nothing, so that dataset stays empty
        assertNull(DataCenter.getInstance().getData("broken_filter", 1));
    }

    @Test
    public void windowDatasetCommitsWhenItsWindowHasEnded() throws Exception {
        UEP.getEnvironment().addSSPConfigs(Arrays.asList(dataset("window_clicks", "'click'",
                filter("CONTAIN($spm,'win.')") + ",{'op':'map','result':{'spm':'$spm'}},{'op':'window',"
                        + "'variable':{'windowTime':300,'windowType':'starttimewindow'},'result':{'n':'COUNT()'}}")));
        click("win.1", "windowPage");
        click("win.2", "windowPage");
        Thread.sleep(700);
        assertNull(DataCenter.getInstance().getData("window_clicks", 1));
        // the first click after the window's end commits it
        click("win.3", "windowPage");
        await(() -> Integer.valueOf(2).equals(DataCenter.getInstance().getData("window_clicks", 1)));
    }

    @Test
    public void cepJobCallsListenerOnMatchingSequenceOnly() throws Exception {
        final List<Map> matches = new CopyOnWriteArrayList<Map>();
        boolean added = UEP.getEnvironment().addCEPJob("openThenPay",
                "{'version':'1.0.0','configVersion':'1.0.2','name':'open_then_pay','within':60000,"
                        + "'skip':'skipPastLastEvent','events':['page','click'],'patterns':["
                        + "{'pattern':'open','where':{'type':'base','result':\"EQUAL($spm,'c1.pay')\"}},"
                        + "{'pattern':'tap','transitionType':'followedBy',"
                        + "'where':{'type':'base','result':\"EQUAL($spm,'c1.pay.btn')\"}}],"
                        + "'output':{'button':'$$tap.e[0].spm'}}",
                new CEPListener() {
                    @Override
                    public void onMatch(String uid, String behavior, Map params) {
                        matches.add(params);
                    }
                });
        assertTrue(added);
        // a tap before the page opens is no match
        click("c1.pay.btn", "cepPage");
        page("cepApp", "c1.pay", "cepPage");
        click("c1.other", "cepPage");
        click("c1.pay.btn", "cepPage");
        await(() -> matches.size() == 1);
        assertEquals("c1.pay.btn", matches.get(0).get("button"));
        Thread.sleep(1500);
        assertEquals(1, matches.size());
    }
}
