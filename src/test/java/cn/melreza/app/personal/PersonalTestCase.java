package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import cn.melreza.app.AppTestCase;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /** Writes a small JPEG picture into this file. */
    protected static File jpeg(File file) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Taps this view of a page that picks photos, chooses the gallery in the photo sheet and
     * answers the gallery with a new JPEG picture.
     */
    protected static void pickPhoto(Activity page, int viewId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(viewId).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_base_select_photo_pick_photo_tv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = jpeg(new File(page.getCacheDir(), "picked" + System.nanoTime() + ".jpg"));
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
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
