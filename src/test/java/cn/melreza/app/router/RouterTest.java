/*
 * Checks the router through its static entry points against the route tables the application
 * registers. It covers route lookups, opening and URL handling from a plain activity, building
 * intents, the login redirect from the application context, and HTTP rules loaded from XML
 * strings. Each test reads what was started from Robolectric's shadow of the starting context, so
 * a null next intent proves that nothing more was opened. The rule tests load their rules into the
 * shared RuleManager singleton, and one of them also adds a filter tag to it.
 */
package cn.melreza.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.login.ui.SplashActivity;
import cn.melreza.router.ExtParams;
import cn.melreza.router.RouteEnding;
import cn.melreza.router.Router;
import cn.melreza.router.exception.IllegalUrlException;
import cn.melreza.router.filter.RuleManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router as the Application sets it up: the modules' route tables, the login gate, URL rules. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** The page a route starts from. */
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void routeTablesOfTheModulesAreLoaded() {
        // Lookups return the target class name as a string.
        assertEquals("cn.melreza.app.personal.ui.messagecenter.MessageCenterActivity",
                Router.getRouteTarget("native://personal/messagecenter"));
        // matched on its own value, not on its module's name
        assertEquals("cn.melreza.app.personal.ui.beian.BeiAnActivity",
                Router.getRouteTarget("native://hsamine/reportRecord"));
        // The same page name under the personal module gives an empty string, not null, so the
        // match is on the full route.
        assertEquals("", Router.getRouteTarget("native://personal/reportRecord"));
        // The query string is ignored when the route is matched.
        assertEquals("cn.melreza.uniapp.splash.UniSplashActivity",
                Router.getRouteTarget("native://uniapp/UniSplash?appId=1"));
    }

    @Test
    public void unknownRouteFailsAndStartsNothing() {
        // Opening an unknown route reports failure through the RouteEnding instead of throwing.
        RouteEnding ending = Router.open(page, "native://personal/nosuchpage", new ExtParams());
        assertFalse(ending.isSuccess());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A URL for an unknown module is not handled.
        assertFalse(Router.handleUrl(page, "native://nosuchmodule/home").isHandled());
        try {
            Router.buildIntent(page, "native://personal/nosuchpage");
            fail("an unknown route builds no intent");
        } catch (IllegalUrlException expected) {
            // the code's answer to a URL no rule takes
        }
    }

    @Test
    public void aPageThatNeedsLoginOpenedOutsideAnActivityOpensTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Routed from the Application rather than from an activity, with no login in this test, so
        // the login page is started in place of the message centre.
        Router.route(app, "native://personal/messagecenter");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Only the login page is started; nothing else is queued behind it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void httpRulesTakeMatchingPagesWithTheirParameters() {
        String rules = "<rules><url name=\"news.example.org\">"
                + "<item pattern=\"/article/${id}\" action=\"" + SplashActivity.class.getName() + "\" extra=\"from=web\"/>"
                + "</url></rules>";
        RuleManager.getInstance().loadRulesFrom(new ByteArrayInputStream(rules.getBytes(StandardCharsets.UTF_8)));

        // The host is a subdomain of the rule's name. The ${id} part of the pattern fills the id
        // extra, the query parameter also becomes an extra, and the rule's extra attribute adds
        // from=web.
        RouteEnding ending = Router.handleUrl(page, "https://m.news.example.org/article/42?lang=zh");
        assertTrue(ending.isHandled());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("id"));
        assertEquals("zh", started.getStringExtra("lang"));
        assertEquals("web", started.getStringExtra("from"));

        // other paths and other hosts stay with the page that met them
        assertFalse(Router.handleUrl(page, "https://m.news.example.org/article/42/comments").isHandled());
        assertFalse(Router.handleUrl(page, "https://other.example.com/article/42").isHandled());
        // Neither of the unmatched URLs started an activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void httpRulesWithFilterTagsPickTheRuleOfTheCurrentTag() {
        String rules = "<rules><url name=\"tags.example.org\">"
                + "<item pattern=\"/topic/${id}\" action=\"" + SplashActivity.class.getName() + "\" filterArrays=\"pad\"/>"
                + "<item pattern=\"/topic/${id}\" action=\"" + LoginActivity.class.getName() + "\" filterArrays=\"phone\"/>"
                + "</url></rules>";
        RuleManager.getInstance().loadRulesFrom(new ByteArrayInputStream(rules.getBytes(StandardCharsets.UTF_8)));
        // With the phone tag set, the phone rule is used, even though the pad rule for the same
        // pattern comes first.
        RuleManager.getInstance().addTag("phone");

        assertTrue(Router.handleUrl(page, "https://m.tags.example.org/topic/7").isHandled());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
    }
}
