package cn.melreza.server;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;

/**
 * The web side of the app: the pages it opens in its web container under the H5 base (hsafront,
 * hsafront-tab, hsafront-wallet, curing). Each path gets a plain page titled by its path that
 * tells whether the login cookie (__nhsat__, the access token) names a valid session.
 */
public class WebOps implements Area {
    static final String TOKEN_COOKIE = "__nhsat__";
    private static final String[] PAGE_ROOTS = {"/hsafront", "/hsafront-tab", "/hsafront-wallet", "/curing"};

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (String root : PAGE_ROOTS) {
            server.file(root, this::page);
        }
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
