/*
 * Tests CommonWebActivity as opened through the router's commonWeb route. open builds the screen
 * with a targetUrl extra, and get fetches the same URL straight from the test server, optionally
 * with a cookie, to check what the server answers. The page calls app functions through the
 * JavaScript interface that JsInterfaceRegistrar registers, and each call is answered by evaluated
 * JavaScript. Other tests cover the file chooser, PDF links and their ftp loading against a
 * one-session local ftp server, the login cookie set on navigation, and the title bar hidden by a
 * URL flag.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.webview.R;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.webview.ui.web.PDFViewerActivity;
import cn.melreza.app.webview.ui.web.helper.JsInterfaceRegistrar;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web container (route commonWeb): its page, its title bar and the app functions a page may call. */
public class WebPageTest extends WebTestCase {

    /**
     * setup() runs the full lifecycle, so the returned controller's page has already started
     * loading targetUrl.
     */
    static ActivityController<CommonWebActivity> open(String targetUrl) throws Exception {
        ExtParams params = new ExtParams();
        params.putString("targetUrl", targetUrl);
        Intent intent = Router.buildIntent(RuntimeEnvironment.getApplication(), "native://webview/commonWeb", params);
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
    }

    /**
     * A plain HTTP request outside the WebView, which shows what the server returns for the page
     * with or without the given cookie.
     */
    static String get(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensTheEnvironmentsPageWithTitleBarAndAnswersPageCalls() throws Exception {
        String page = server().h5Url() + "hsafront-tab/#/common/agreement/user";
        CommonWebActivity web = open(page).get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.m_web_bar_rl).getVisibility());
        // The test server titles each page with its first path segment.
        assertTrue(get(page, null).contains("<title>/hsafront-tab</title>"));

        // a page call: the app function runs on the page's screen and the page gets its answer
        JsInterfaceRegistrar.NativeInterface bridge =
                (JsInterfaceRegistrar.NativeInterface) shadowOf(webView).getJavascriptInterface(JsInterfaceRegistrar.INTERFACE_NAME);
        // The arguments are the function name, its params as a JSON string and a callback id, and
        // the answer comes back under that id.
        bridge.call("setTitleTextColor", "{\"color\":\"#FF0000\"}", "cb1");
        // The handler runs on the main looper, so the looper must go idle before it takes effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((TextView) web.findViewById(R.id.m_webview_title_tv)).getCurrentTextColor());
        // Success is answered through _callback with the same id and code 0.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_callback(\"cb1\", {\"code\":0"));

        // a name no handler has is answered as not found
        bridge.call("noSuchFunction", "{}", "cb2");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A name with no handler gets code -1 under its id.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_callback(\"cb2\", {\"code\":-1"));

        // face verification answers the page when the real-name screen returns its result
        bridge.call("faceAuth", "", "cb3");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Empty params still open the real-name screen, with auth status 1.
        assertEquals(1, shadowOf(web).getNextStartedActivityForResult().intent.getIntExtra("extra_auth_status", -1));
        // The result for request code 1002 is what lets the bridge answer the page's pending call.
        shadowOf(web).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("extra_auth_result", true));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_callback(\"cb3\""));
        // The escaped quotes show that the result is carried inside a JSON string within the
        // answer.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("result\\\":true"));
    }

    @Test
    public void faceAuthCalledWithNoSceneOpensTheRealNameScreenWithTheDefaultStatus() throws Exception {
        CommonWebActivity web = open(server().h5Url() + "hsafront/#/auth").get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        // hsaJsApi.call("faceAuth") sends its empty params as "{}"
        ((JsInterfaceRegistrar.NativeInterface) shadowOf(webView).getJavascriptInterface(JsInterfaceRegistrar.INTERFACE_NAME))
                .call("faceAuth", "{}", "cb1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A "{}" params string opens the real-name screen with the same status 1 as an empty one.
        assertEquals(1, shadowOf(web).getNextStartedActivityForResult().intent.getIntExtra("extra_auth_status", -1));
    }

    @Test
    public void photoChooserOffersTheCameraThroughTheFileProviderAndReturnsThePick() throws Exception {
        // With storage and camera allowed, the chooser adds a camera capture entry next to file
        // picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        CommonWebActivity web = open(server().h5Url() + "hsafront/#/upload").get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        Uri[][] picked = new Uri[1][];
        // The page's callback is a lambda that stores the picked URIs. The null params stand for a
        // chooser request with no settings.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The camera intent is the first initial intent of the chooser.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to a URI of the app's file provider rather than to a plain file
        // path.
        assertEquals("cn.melreza.app.hsa.fileprovider", output.getAuthority());

        Uri photo = Uri.parse("content://media/external/images/1");
        // A result for request code 10000 hands the returned data URI to the page's callback.
        shadowOf(web).callOnActivityResult(10000, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void pdfLinkOpensThePdfViewer() throws Exception {
        CommonWebActivity web = open(server().h5Url() + "hsafront/#/docs").get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        String pdf = server().h5Url() + "docs/guide.pdf";
        // A main-frame GET with a gesture to a .pdf URL is handed to the WebView client as a page
        // navigation would be.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(pdf); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        });
        // The PDF link starts the viewer with the link as its "url" extra rather than loading
        // inside the WebView.
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf, viewer.getStringExtra("url"));
        Robolectric.buildActivity(PDFViewerActivity.class, viewer).setup();
        // the document is not on the server: the viewer says so on the page
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** Loads an ftp link as the PDF viewer does: the file's text, or "failed: " and the message shown. */
    static String ftpLoad(String url) {
        // The callback may run on another thread, so the result goes through an AtomicReference
        // that the test polls until it is set.
        AtomicReference<String> got = new AtomicReference<>();
        PDFViewerActivity.ftpUrlLoad(Uri.parse(url), new PDFViewerActivity.PdfLoadCallback() {
            public void onStreamReady(InputStream in) {
                try {
                    got.set(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A read error is stored as text, so the assertion fails with the error
                    // instead of the wait never ending.
                    got.set(e.toString());
                }
            }

            public void onLoadFailed(String message) {
                got.set("failed: " + message);
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void ftpLinkWithoutPortGoesToTheFtpPortAndSaysWhenNothingAnswers() {
        // no ftp server runs here: the load fails on the ftp port and the viewer says so
        assertEquals("failed: 文件加载失败", ftpLoad("ftp://127.0.0.1/docs/guide.pdf"));
    }

    /** An ftp server on 127.0.0.1 for one session, its login directory holding the files given (name, text); answers its port. */
    static int ftpServer(Map<String, String> files) throws IOException {
        // Port 0 makes the system pick a free port. The backlog of 1 and the loopback address keep
        // each socket to one local client.
        ServerSocket control = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The try-with-resources closes both sockets when the client ends the session, so the
            // server handles exactly one control connection.
            try (control; data; Socket s = control.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                // The client waits for this greeting before it sends any command.
                out.write("220 ready\r\n".getBytes(StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    // The command is the first word and the argument is the rest, trimmed. For
                    // "RETR guide.pdf" that gives "RETR" and "guide.pdf".
                    String command = line.split(" ")[0], arg = line.substring(command.length()).trim();
                    // Passive mode splits the data port into high and low bytes, so port 50000 is
                    // sent as 195,80 because 195 × 256 + 80 = 50000. Every other command is
                    // answered "230 ok".
                    String reply = command.equals("SYST") ? "215 UNIX Type: L8" : command.equals("PASV")
                            ? "227 Entering Passive Mode (127,0,0,1," + data.getLocalPort() / 256 + "," + data.getLocalPort() % 256 + ")" : "230 ok";
                    if (command.equals("LIST") || command.equals("RETR")) {
                        StringBuilder body = new StringBuilder();
                        for (Map.Entry<String, String> file : files.entrySet()) {
                            // RETR sends only the file whose name equals the argument, so a wrong
                            // pick returns another file's text or nothing.
                            if (command.equals("RETR") && file.getKey().equals(arg)) {
                                body.append(file.getValue());
                            } else if (command.equals("LIST") && file.getKey().startsWith(arg)) {
                                body.append("-rw-r--r-- 1 ftp ftp 9 Jan 01 2024 ").append(file.getKey()).append("\r\n");
                            }
                        }
                        // The 150 reply comes before the data connection is accepted, as a client
                        // expects.
                        out.write("150 data\r\n".getBytes(StandardCharsets.UTF_8));
                        // Each transfer accepts one data connection, and closing it marks the end
                        // of the transferred body.
                        try (Socket transfer = data.accept()) {
                            transfer.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        // The transfer is then confirmed with 226 on the control connection.
                        reply = "226 done";
                    }
                    out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        // The control socket is already bound, so the client's connection can wait in the backlog
        // until the thread accepts it.
        return control.getLocalPort();
    }

    @Test
    public void ftpLinkShowsTheLinkedFileNotTheLastOneOfTheDirectory() throws Exception {
        // Insertion order puts notes.pdf last in the listing, so getting the guide shows the file
        // was chosen by name.
        Map<String, String> files = new LinkedHashMap<>();
        files.put("guide.pdf", "the guide");
        files.put("notes.pdf", "the notes");
        assertEquals("the guide", ftpLoad("ftp://127.0.0.1:" + ftpServer(files) + "/guide.pdf"));
    }

    @Test
    public void navigationAfterTheFirstPageCarriesTheLoginCookieThePagesAccept() throws Exception {
        String token = loginAs("13800000001", "Test1234").getToken();
        String first = server().h5Url() + "hsafront-tab/#/home";
        CommonWebActivity web = open(first).get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        String next = server().h5Url() + "curing/#/records";
        // Returning false means the WebView loads the next page itself, and the cookie is set for
        // it first.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        String cookie = CookieManager.getInstance().getCookie(next);
        // The cookie is only the login token under the name __nhsat__.
        assertEquals("__nhsat__=" + token, cookie);
        // The server accepts the cookie and reports the logged-in phone number with its middle
        // four digits masked.
        assertTrue(get(next, cookie).contains("已登录 138****0001"));
    }

    @Test
    public void navigationToAnotherSiteGetsNoLoginCookie() throws Exception {
        loginAs("13800000001", "Test1234");
        // Clearing all cookies ensures that any cookie found afterwards was set during this
        // navigation.
        CookieManager.getInstance().removeAllCookies(null);
        CommonWebActivity web = open(server().h5Url() + "hsafront-tab/#/home").get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        String other = "https://other.example/news";
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, other));
        // A host outside the app's pages gets no cookie.
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAppFunctions() throws Exception {
        CommonWebActivity web = open(server().h5Url() + "hsafront-tab/#/home").get();
        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        JsInterfaceRegistrar.NativeInterface bridge =
                (JsInterfaceRegistrar.NativeInterface) shadowOf(webView).getJavascriptInterface(JsInterfaceRegistrar.INTERFACE_NAME);
        // Loading another site's page through the bridge is allowed, and the WebView ends up on
        // it.
        bridge.call("loadUrl", "{\"url\":\"https://other.example/news\"}", "cb1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://other.example/news", webView.getUrl());
        bridge.call("setResultAndFinish", "{\"result\":\"done\"}", "cb2");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once another site's page is shown, the bridge ignores setResultAndFinish, so the screen
        // stays open.
        assertFalse(web.isFinishing());
    }

    @Test
    public void pageThatDrawsItsOwnBarHidesTheTitleBarAndLoggedOutNavigationGetsNoCookie() throws Exception {
        // Logged out and with no cookies left, the navigation below must add none.
        Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
        CookieManager.getInstance().removeAllCookies(null);
        // The flag app_disable_navbar=1 in the URL makes the screen hide its own title bar.
        String page = server().h5Url() + "hsafront/#/my-medicare/info?app_disable_navbar=1";
        CommonWebActivity web = open(page).get();
        assertEquals(View.GONE, web.findViewById(R.id.m_web_bar_rl).getVisibility());

        WebView webView = web.findViewById(R.id.m_webview_activity_wv);
        String next = server().h5Url() + "curing/#/next";
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertNull(CookieManager.getInstance().getCookie(next));
        // Without a cookie, the server reports the user as not logged in.
        assertTrue(get(next, null).contains("未登录"));
    }
}
