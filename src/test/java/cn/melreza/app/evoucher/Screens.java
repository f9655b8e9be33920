package cn.melreza.app.evoucher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the voucher and pay tests share: routes, list rows, the stand-in's merchant calls. */
public final class Screens {
    /** The screens brought up, so that closeAll() can end them (their receivers outlive a test). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Destroys the screens brought up since the last call, newest first. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself may refuse a second pause or stop
            }
        }
        OPENED.clear();
    }

    /** A plain page to route from. */
    public static Activity page() {
        return keep(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /** Routes from the page and brings up the screen the route started. */
    public static <T extends Activity> T open(Activity from, String url, ExtParams params, Class<T> screen) {
        Router.open(from, url, params == null ? new ExtParams() : params);
        return next(from, screen);
    }

    /** Brings up the screen the page started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // the platform's permission dialog, which a page may ask for meanwhile, is not an app screen
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            AppTestCase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + intent);
        }
        return keep(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lays the list out and waits until it shows at least this many rows. */
    public static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = listIn(screen.findViewById(id));
        AppTestCase.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // an empty view counts as an item of a quick adapter: wait for the data itself
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= count && list.getChildCount() >= count
                    && (!(list.getAdapter() instanceof BaseQuickAdapter) || ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= count);
        });
        return list;
    }

    /** The list itself, or the first list inside a wrapper (a pull-to-refresh frame). */
    private static RecyclerView listIn(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView inner = listIn(((android.view.ViewGroup) v).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return textIn(toast.getView());
    }

    private static String textIn(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = textIn(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Sends an operation as the app's network layer does (plain body, the session's accessToken
     * header) and returns the reply's envelope: for rules whose pages wait on the user session.
     */
    public static JsonObject call(String token, String path, Object... namesAndValues) {
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            data.add((String) namesAndValues[i], new com.google.gson.Gson().toJsonTree(namesAndValues[i + 1]));
        }
        JsonObject body = new JsonObject();
        body.addProperty("encType", "plain");
        body.add("data", data);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestCase.server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                c.setRequestProperty("accessToken", token);
            }
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls one of the stand-in's /stub/ operations (steps no screen drives) and returns its data. */
    public static JsonObject stub(String path, String... namesAndValues) {
        try {
            StringBuilder query = new StringBuilder();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestCase.server().baseUrl() + path.substring(1) + query).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (envelope.get("code").getAsInt() != 0) {
                    throw new AssertionError(envelope.get("message").getAsString());
                }
                return envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : new JsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
