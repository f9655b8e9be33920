package cn.melreza.app.webview.ui.web.helper;

import android.text.TextUtils;

/**
 * Web page address rules of the web container.
 */
public final class UrlUtil {
    /** Pages that draw their own bar ask the app to hide its title bar with this parameter. */
    private static final String NO_NAV_BAR = "app_disable_navbar=1";

    private UrlUtil() {
    }

    /** True when the page shows no app title bar: no address, or a page that draws its own. */
    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || url.contains(NO_NAV_BAR);
    }
}
