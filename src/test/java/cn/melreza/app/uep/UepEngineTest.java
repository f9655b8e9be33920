/*
 * Runs the engine as the app starts it, through real screens. Tests register dataset or pattern
 * configs with UEP.getEnvironment(), then either open and click screens through TrackingTest
 * helpers or emit clicks directly. Results are read back from the DataCenter singleton or from a
 * CEPListener. Results arrive asynchronously: tests wait with TrackingTest.until or Thread.sleep,
 * and listener matches go into a CopyOnWriteArrayList. Dataset configs are put together as
 * single-quoted JSON strings by dataset() and filter().
 */
package cn.melreza.app.uep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.home.R;
import cn.melreza.app.home.ui.FunctionSearchActivity;
import cn.melreza.app.tracking.TrackingTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.CEPListener;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.dataset.DataCenter;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event engine as the app starts it (HSAApplication): the page and click events of the app's
 * own screens go through the event hub into the running jobs.
 */
public class UepEngineTest extends AppTestCase {

    private static void click(String spm, String token) {
        // Emits a native-page click with the given spm and page token, without any view.
        new UEPClickEvent.Builder(System.currentTimeMillis()).spm(spm).pageToken(token)
                .pageType(UEPPageEvent.PageType.PageTypeNative).emit();
    }

    /** The spm of the last click and of the last page the data centre got from the event hub. */
    private static String lastClick() {
        // Null while the data centre has had no click yet.
        return UEP.getDataCenter().getLastClick() == null ? null : UEP.getDataCenter().getLastClick().getSpm();
    }

    private static String lastPage() {
        return UEP.getDataCenter().getLastPage() == null ? null : UEP.getDataCenter().getLastPage().getSpm();
    }

    private static String dataset(String name, String events, String operators) {
        // The events and operators are spliced in raw, so callers pass quoted event names and
        // comma-separated operator objects.
        return "{'version':'1.0.2','name':'" + name + "','unit':'day','group':[1],'lifecycle':1,'storage':false,"
                + "'events':[" + events + "],'operators':[" + operators + "]}";
    }

    private static String filter(String expression) {
        // The expression sits in double quotes so that it can hold single-quoted arguments.
        return "{'op':'filter','filter':{'type':'base','result':\"" + expression + "\"}}";
    }

    @Test
    public void screenEventsReachTheDataCenterAndADatasetJobCountsThem() throws Exception {
        // search_clicks keeps clicks whose spm contains the search page's prefix, maps the spm and
        // counts them. broken_filter's CONTAIN lacks the comma between its arguments.
        UEP.getEnvironment().addSSPConfigs(Arrays.asList(
                dataset("search_clicks", "'click'", filter("CONTAIN($spm,'a4774.b116871.')")
                        + ",{'op':'map','result':{'spm':'$spm'}},{'op':'aggregate','result':{'pv':'COUNT()'}}"),
                dataset("broken_filter", "'page','click'", filter("CONTAIN($spm 'a4774.b116871'")
                        + ",{'op':'aggregate','result':{'pv':'COUNT()'}}")));
        TrackingTest.startTrackingForThisApplication();
        ActivityController<FunctionSearchActivity> screen = TrackingTest.openFunctionSearch();
        TrackingTest.until(() -> "a4774.b116871".equals(lastPage()));
        screen.get().findViewById(R.id.tvSearch).performClick();
        TrackingTest.clickHotFunction(screen.get());
        // the search button and the hot function, both under the search page's spm
        TrackingTest.until(() -> Integer.valueOf(2).equals(DataCenter.getInstance().getData("search_clicks", 1)));
        assertEquals("a4774.b116871.c395281.d524393_0", lastClick());
        // an expression that does not parse matches nothing, so that dataset stays empty
        assertNull(DataCenter.getInstance().getData("broken_filter", 1));
        screen.pause().stop().destroy();
    }

    @Test
    public void rulesWithSelectedKeysReadTheirKeys() {
        JSONObject value = new JSONObject();
        value.put("result", 5);
        // Stores the value {"result":5} under key "k". A rule naming that key in selectkeys reads
        // back the bare 5 under the dataset's name.
        DataCenter.getInstance().insertJobData("selected", "k", 1, value, false);
        Object data = DataCenter.getInstance().getData(
                JSON.parseArray("[{'name':'selected','selectkeys':['k'],'interval':1}]"));
        assertEquals("{\"selected\":{\"k\":5}}", JSON.toJSONString(data));
    }

    @Test
    public void windowDatasetCommitsWhenItsWindowHasEnded() throws Exception {
        // A start-time window of 300 counts matching clicks. Two clicks open it, and the 700 ms
        // sleep outlasts it, yet nothing is committed without a later event.
        UEP.getEnvironment().addSSPConfigs(Arrays.asList(dataset("window_clicks", "'click'",
                filter("CONTAIN($spm,'win.')") + ",{'op':'map','result':{'spm':'$spm'}},{'op':'window',"
                        + "'variable':{'windowTime':300,'windowType':'starttimewindow'},'result':{'n':'COUNT()'}}")));
        click("win.1", "windowPage");
        click("win.2", "windowPage");
        Thread.sleep(700);
        assertNull(DataCenter.getInstance().getData("window_clicks", 1));
        // the first click after the window's end commits it
        click("win.3", "windowPage");
        // The committed count is 2, so win.3 is not counted in the window it closed.
        TrackingTest.until(() -> Integer.valueOf(2).equals(DataCenter.getInstance().getData("window_clicks", 1)));
    }

    @Test
    public void cepJobCallsListenerOnMatchingSequenceOnly() throws Exception {
        final List<Map> matches = new CopyOnWriteArrayList<Map>();
        // The page must be followed by a tap on the hot function within 60000. Because
        // skipPastLastEvent is used, a completed match is not reported again. The output takes the
        // spm of the tap's first event.
        boolean added = UEP.getEnvironment().addCEPJob("openThenHot",
                "{'version':'1.0.0','configVersion':'1.0.2','name':'open_then_hot','within':60000,"
                        + "'skip':'skipPastLastEvent','events':['page','click'],'patterns':["
                        + "{'pattern':'open','where':{'type':'base','result':\"EQUAL($spm,'a4774.b116871')\"}},"
                        + "{'pattern':'tap','transitionType':'followedBy',"
                        + "'where':{'type':'base','result':\"EQUAL($spm,'a4774.b116871.c395281.d524393_0')\"}}],"
                        + "'output':{'button':'$$tap.e[0].spm'}}",
                new CEPListener() {
                    @Override
                    public void onMatch(String uid, String behavior, Map params) {
                        matches.add(params);
                    }
                });
        assertTrue(added);
        TrackingTest.startTrackingForThisApplication();
        ActivityController<FunctionSearchActivity> screen = TrackingTest.openFunctionSearch();
        // a tap on the search button after the page is no match; one on the hot function is
        screen.get().findViewById(R.id.tvSearch).performClick();
        TrackingTest.until(() -> "a4774.b116871.c395279.d567022".equals(lastClick()));
        assertEquals(0, matches.size());
        TrackingTest.clickHotFunction(screen.get());
        TrackingTest.until(() -> matches.size() == 1);
        assertEquals("a4774.b116871.c395281.d524393_0", matches.get(0).get("button"));
        // The wait checks that the same page and tap produce no second match.
        Thread.sleep(1500);
        assertEquals(1, matches.size());
        screen.pause().stop().destroy();
    }

    @Test
    public void cepJobRemovedByItsActionCanBeAddedAgain() {
        String config = "{'version':'1.0.0','configVersion':'1.0.2','name':'tap_once','events':['click'],"
                + "'patterns':[{'pattern':'tap','where':{'type':'base','result':\"EQUAL($spm,'x')\"}}]}";
        CEPListener listener = new CEPListener() {
            @Override
            public void onMatch(String uid, String behavior, Map params) {
            }
        };
        // Adding, removing and re-adding under the same name each return true.
        assertTrue(UEP.getEnvironment().addCEPJob("tapOnce", config, listener));
        assertTrue(UEP.getEnvironment().removeCepJob("tapOnce"));
        assertTrue(UEP.getEnvironment().addCEPJob("tapOnce", config, listener));
    }
}
