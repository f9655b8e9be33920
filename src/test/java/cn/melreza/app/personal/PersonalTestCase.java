package cn.melreza.app.personal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melreza.app.AppTestCase;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

/** Personal-area tests: pages are reached through the router, as the app reaches them. */
public abstract class PersonalTestCase extends AppTestCase {

    /**
     * Calls a /stub/... step of the server stand-in (what no screen drives) with name/value
     * parameters; returns its envelope.
     */
    protected static JsonObject stub(String path, String... namesAndValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            body.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path.substring(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A plain page to start routes from. */
    protected static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the route from a plain page and starts the page it leads to. */
    protected static <T extends Activity> T open(String url, ExtParams params) {
        Activity from = page();
        Router.open(from, url, params == null ? new ExtParams() : params);
        return follow(from);
    }

    /** Starts the page that this page has just started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page was started", next);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return (T) Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
