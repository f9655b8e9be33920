/*
 * Installs and opens uni-app mini-programs for an activity that is also its listener.
 * downloadAndLaunchPage works on a new thread. There install downloads the package to the cache
 * folder, reads the id from manifest.json, unpacks every entry under files/apps/<id>, deletes the
 * download and stores the folder under the address. The manifest then gives the name and launch
 * path, and the result or an error reaches the listener on the main thread. launchCachedPage reads
 * a stored folder back and starts the runtime directly.
 */
package cn.melreza.uniapp.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.uniapp.HsaPandoraEntryActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a mini-program package (.wgt, a zip with manifest.json: id, name, launch_path), unpacks
 * it to files/apps/&lt;id&gt; (where AppCache looks for installed mini-programs), remembers it by its
 * address and starts it in the uni-app runtime (HsaPandoraEntryActivity).
 */
public class LaunchUniHelper {
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_APP_DIR = "appletDir";
    public static final String EXTRA_PAGE = "path";
    private static final String TAG = "LaunchUniHelper";
    private static final String STORE = "uni_launch_cache";

    private final Activity activity;
    private final OnLaunchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnLaunchListener {
        void onUnzipSuccess(String appletDir, String packageName, String entryPage);

        void onError(String message);
    }

    /**
     * The generic bound makes the caller pass one object that is both the Activity and the
     * listener, so both fields point to it.
     */
    public <A extends Activity & OnLaunchListener> LaunchUniHelper(A activity) {
        this.activity = activity;
        this.listener = activity;
    }

    /** The folder the package of this address was unpacked to, or "" when there is none. */
    public String getCachedPath(String url) {
        String dir = store().getString(url, "");
        // A stored folder counts as cached only while its manifest.json still exists, so a folder
        // whose manifest is gone reads as not cached.
        return !TextUtils.isEmpty(dir) && new File(dir, "manifest.json").isFile() ? dir : "";
    }

    public void downloadAndLaunch(String url) {
        downloadAndLaunchPage(url, null);
    }

    public void downloadAndLaunchPage(final String url, final String page) {
        new Thread(() -> {
            try {
                File dir = install(url);
                JSONObject manifest = manifest(dir.getPath());
                // When page is null or empty, the manifest's launch_path is used as the entry
                // page.
                String entry = TextUtils.isEmpty(page) ? manifest.getString("launch_path") : page;
                // Listener calls are posted to the main looper because this code runs on the
                // download thread; the listener, not this class, decides whether to launch.
                handler.post(() -> listener.onUnzipSuccess(dir.getPath(), manifest.getString("name"), entry));
            } catch (Exception e) {
                HSALogUtils.e(TAG, "download " + url, e);
                handler.post(() -> listener.onError("小程序加载失败，请稍后重试"));
            }
        }, TAG).start();
    }

    public void launchCached(String url) {
        launchCachedPage(url, null);
    }

    public void launchCachedPage(String url, String page) {
        String dir = getCachedPath(url);
        try {
            // The manifest is read only when no page is given; if it is missing or unreadable, the
            // IOException ends in onError.
            launch(dir, TextUtils.isEmpty(page) ? manifest(dir).getString("launch_path") : page);
        } catch (IOException e) {
            HSALogUtils.e(TAG, "launch cached " + url, e);
            listener.onError("小程序加载失败，请稍后重试");
        }
    }

    /** Opens the unpacked mini-program at this page in the runtime. */
    public void launch(String appletDir, String entryPage) {
        Intent intent = new Intent(activity, HsaPandoraEntryActivity.class);
        intent.putExtra(EXTRA_APP_DIR, appletDir);
        // The app id is the folder name, which install set from the manifest id.
        intent.putExtra(EXTRA_APP_ID, new File(appletDir).getName());
        intent.putExtra(EXTRA_PAGE, entryPage);
        activity.startActivity(intent);
    }

    private File install(String url) throws IOException {
        // The file name comes from the address hash, so repeated downloads of one address
        // overwrite the same file.
        File pkg = new File(activity.getCacheDir(), "uni-" + Math.abs(url.hashCode()) + ".wgt");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 fails the install before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(pkg)) {
                copy(in, out);
            }
        } finally {
            connection.disconnect();
        }
        String appId;
        // This first pass only finds the id, so the target folder is known before anything is
        // unpacked; if several entries are named manifest.json, the last one wins.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pkg))) {
            appId = null;
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if ("manifest.json".equals(e.getName())) {
                    // readAll reads only the current entry's bytes here, because the zip stream
                    // signals the end of each entry as the end of input.
                    appId = JSON.parseObject(new String(readAll(zip), StandardCharsets.UTF_8)).getString("id");
                }
            }
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IOException("package without an id: " + url);
        }
        File dir = new File(new File(activity.getFilesDir(), "apps"), appId);
        // The id comes from the package, so the folder must resolve strictly inside files/apps; an
        // id such as .. or . resolves outside it or to it exactly, and is refused.
        if (!dir.getCanonicalPath().startsWith(new File(activity.getFilesDir(), "apps").getCanonicalPath() + File.separator)) {
            throw new IOException("package id outside the apps folder: " + url);
        }
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pkg))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                File target = new File(dir, e.getName());
                // Each entry must resolve inside, or exactly to, the package folder. The separator
                // is added to both sides so that a sibling such as apps/abc2 does not pass as
                // being inside apps/abc.
                if (!(target.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("entry outside the package folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Files may be listed without their folder entries, so the parent folders are
                // created for each file.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
        }
        pkg.delete();
        // The address is mapped to the folder only after a full unpack, so a failed install leaves
        // any earlier mapping in place.
        store().edit().putString(url, dir.getPath()).apply();
        return dir;
    }

    private static JSONObject manifest(String dir) throws IOException {
        try (InputStream in = new FileInputStream(new File(dir, "manifest.json"))) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private SharedPreferences store() {
        return activity.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // On a ZipInputStream the loop stops at the end of the current entry, so copy(zip, out)
        // writes exactly one entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
