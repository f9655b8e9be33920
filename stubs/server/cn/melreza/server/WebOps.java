package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The web side of the app: the pages it opens in its web container under the H5 base (hsafront,
 * hsafront-tab, hsafront-wallet, curing). Each path gets a plain page titled by its path that
 * tells whether the login cookie (__nhsat__, the access token) names a valid session. The
 * mini-program packages of the seed's homeApplets at their packageUploadUrl (a zip with
 * manifest.json: id, name, version, launch_path, and www/index.html), and the user's consents
 * to mini-programs:
 * <pre>
 * /api/base/api/applet/addUserAuth   authToken   -> {result: true}, the consent kept for the user
 * /api/base/api/share/getShareInfo   subKey      -> {shareTitle, shareContent, shareImg, shareUrl, longImg}
 * /api/base/api/userAccount/closeReimbursementNotice (token)  -> "ok" (the push-opened notice closed)
 * </pre>
 * Share images are served under /share/ (a small PNG), release packages of the app under
 * /release/&lt;name&gt;.apk.
 */
public class WebOps implements Area {
    static final String TOKEN_COOKIE = "__nhsat__";
    private static final String[] PAGE_ROOTS = {"/hsafront", "/hsafront-tab", "/hsafront-wallet", "/curing"};

    /** a 1x1 PNG */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private StubServer server;
    /** userId -> the consent tokens the user agreed to */
    private final Map<String, Set<String>> consents = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (String root : PAGE_ROOTS) {
            server.file(root, this::page);
        }
        server.file("/applets", this::appletPackage);
        server.file("/share", (path, headers) -> new FileHandler.Content("image/png", PNG));
        server.file("/release", (path, headers) -> path.endsWith(".apk") ? new FileHandler.Content(
                "application/vnd.android.package-archive", ("APK " + path).getBytes(StandardCharsets.UTF_8)) : null);
        server.op("/api/base/api/share/getShareInfo", call -> {
            String subKey = call.required("subKey");
            JsonObject info = new JsonObject();
            info.addProperty("shareTitle", "医保服务");
            info.addProperty("shareContent", "医保服务，掌上办理");
            info.addProperty("shareImg", server.h5Url() + "share/" + subKey + "-icon.png");
            info.addProperty("shareUrl", server.h5Url() + "hsafront/#/share/" + subKey);
            info.addProperty("longImg", server.h5Url() + "share/" + subKey + ".png");
            return info;
        });
        server.op("/api/base/api/userAccount/closeReimbursementNotice", call -> {
            call.user();
            return "ok";
        });
        server.op("/api/base/api/applet/addUserAuth", call -> {
            String token = call.required("authToken");
            consents.computeIfAbsent(call.user().userId, k -> ConcurrentHashMap.newKeySet()).add(token);
            JsonObject result = new JsonObject();
            result.addProperty("result", true);
            return result;
        });
    }

    /** The package of the seed applet whose packageUploadUrl is this path. */
    private FileHandler.Content appletPackage(String path, Headers headers) throws IOException {
        for (JsonElement e : server.seed("homeApplets")) {
            JsonObject applet = e.getAsJsonObject();
            if (!path.equals(applet.get("packageUploadUrl").getAsString())) {
                continue;
            }
            JsonObject manifest = new JsonObject();
            manifest.addProperty("id", applet.get("appId").getAsString());
            manifest.addProperty("name", applet.get("applicationName").getAsString());
            JsonObject version = new JsonObject();
            version.addProperty("name", applet.get("version").getAsString());
            manifest.add("version", version);
            manifest.addProperty("launch_path", "pages/index/index");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("manifest.json"));
                zip.write(StubServer.GSON.toJson(manifest).getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("www/index.html"));
                zip.write(("<html><body>" + applet.get("applicationName").getAsString() + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            return new FileHandler.Content("application/zip", bytes.toByteArray());
        }
        return null;
    }

    private FileHandler.Content page(String path, Headers headers) {
        String user = loggedInPhone(headers.getFirst("Cookie"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                + "<h1>" + path + "</h1>"
                + "<p id=\"login\">" + (user == null ? "未登录" : "已登录 " + mask(user)) + "</p>"
                + "</body></html>";
        return new FileHandler.Content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The phone of the session the login cookie names, or null. */
    private String loggedInPhone(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && TOKEN_COOKIE.equals(kv[0])) {
                try {
                    return server.accounts.session(kv[1]).account.phone;
                } catch (ApiError e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
