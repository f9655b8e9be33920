/*
 * Builds the web-page URLs the app opens or shares. The fixed addresses are static fields, built
 * once when the class initializes, either from AppConfig2's base H5 URL or chosen by
 * AppConfig2.isRelease(). The machining methods put a base in front of any path that does not
 * start with "http" or "Http". They can also add query parameters, starting them with "&" when the
 * path already holds "?" and with "?" otherwise.
 */
package cn.melreza.app.common;

import android.text.TextUtils;

import cn.melreza.app.config.AppConfig;
import cn.melreza.app.dao.bean.NewModuleBean;

import org.jetbrains.annotations.NotNull;

import netconfig.AppConfig2;

/**
 * API URL&H5URL 常量
 */
public class H5URlConstant {

    /**
     * Read once when the class initializes. The machining methods instead call getBaseH5Url()
     * again on every call.
     */
    private static final String BASE_H5URL = AppConfig2.getInstance().getBaseH5Url();

    /**
     * 其他H5跳转拼接的前缀
     */
    public static final String H5Host = AppConfig2.getInstance().getBaseH5Url() + "curing/";
    /**
     * 首页H5跳转拼接的前缀
     */
    public static final String Home_H5Host = AppConfig2.getInstance().getBaseH5Url() + "hsafront-tab/#";
    /**
     * 联系客服
     */
    public static final String Contact_Customer = AppConfig2.isRelease() ? "https://render.alipay.com/p/yuyan/180020010001253760/index.html?caprMode=sync&scene=app_gjybjdl&app_disable_navbar=1" :
            "https://renderpre.alipay.com/p/yuyan/180020010001253760/index.html?caprMode=sync&scene=app_gjybjdl&app_disable_navbar=1";
    /**
     * 帮助与客服
     */
    public static final String MINE_HELP = AppConfig2.isRelease() ? "https://render.alipay.com/p/yuyan/180020010001253760/index.html?caprMode=sync&scene=app_gjybjapp&app_disable_navbar=1" :
            "https://renderpre.alipay.com/p/yuyan/180020010001253760/index.html?caprMode=sync&scene=app_gjybjapp&app_disable_navbar=1";

    /**
     * 用户协议-用户使用协议
     */
    public static String UserAgreement = BASE_H5URL + "hsafront-tab/#/common/agreement/user";

    /***
     * 隐私保护协议页面地址
     */
    public static String AppPrivacyPolicy = BASE_H5URL + "hsafront-tab/#/user/privacy-policy";

    /**
     * This and COLLECT_INFO_URL are fixed hash-route pages under the same "hsafront-tab/#" prefix
     * used by Home_H5Host.
     */
    public static final String SHARE_INFO_URL = BASE_H5URL + "hsafront-tab/#/user/sdk-content";

    public static final String COLLECT_INFO_URL = BASE_H5URL + "hsafront-tab/#/user/collect-list";

    /**
     * 去掉开头的"/"
     */
    private static String getPath(String path) {
        // Strips only one leading slash, so "//a" becomes "/a". A null path throws
        // NullPointerException, so callers must pass a non-null value.
        if (path.startsWith("/")) {
            return path.substring(1, path.length());
        } else {
            return path;
        }
    }


    /**
     * 加工网址
     *
     */
    public static String machiningH5(NewModuleBean.Item item) {
        // Returns "" for a null item or an empty URL. Otherwise the item's subKey is passed as
        // contKey, and the query is added only when both it and shareStas are non-empty.
        return item != null && !TextUtils.isEmpty(item.getUrl()) ? machiningH5(item.getUrl(), item.getSubKey(), item.getShareStas()) : "";
    }

    /**
     * 拼接分享用的H5网址
     * @param webUrl 过来的网址
     * @param contKey contKey参数
     * @return 拼装可以访问的网址
     */
    public static String machiningShareH5Url(String webUrl, String contKey) {
        // Null or empty input comes back unchanged, so null stays null here rather than becoming
        // "" as it does in machiningH5(String).
        if (TextUtils.isEmpty(webUrl)) {
            return webUrl;
        }

        StringBuilder builder = new StringBuilder();

        // The scheme test checks only "http" and "Http". A URL starting "HTTP" still gets the
        // base, and any leading slash on webUrl is kept after the base.
        if (!webUrl.startsWith("Http") && !webUrl.startsWith("http")) {
            builder.append(AppConfig2.getInstance().getBaseH5Url());
        }

        // With webUrl "a/b?x=1" and contKey "k", the result is base + "a/b?x=1&ver=" +
        // VERSION_NAME + "&clntType=1&contKey=k". With an empty contKey, webUrl is returned with
        // neither ver nor clntType added.
        if (!TextUtils.isEmpty(contKey)) {
            if (webUrl.contains("?")) {
                builder.append(webUrl).append("&ver=").append(AppConfig.VERSION_NAME)
                        .append("&clntType=1").append("&contKey=").append(contKey);
            } else {
                builder.append(webUrl).append("?ver=").append(AppConfig.VERSION_NAME)
                        .append("&clntType=1").append("&contKey=").append(contKey);
            }
        } else {
            builder.append(webUrl);
        }

        return builder.toString();
    }

    /**
     * 拼接出完整的H5跳转路径
     *
     * @param h5 baseH5Url+h5
     */
    public static String machiningH5(@NotNull String h5, String contKey, String shareStas) {

        StringBuilder builder = new StringBuilder();

        // Relative paths get the current base and lose one leading slash, so "/p/q" and "p/q" both
        // become base + "p/q". A null h5 throws NullPointerException here.
        if (!h5.startsWith("Http") && !h5.startsWith("http")) {
            builder.append(AppConfig2.getInstance().getBaseH5Url());
            h5 = getPath(h5);
        }

        // Both values are required. With contKey "k" and shareStas "s", "p/q" gets
        // "?contKey=k&shareStas=s" and "p/q?a=1" gets "&contKey=k&shareStas=s". If either value is
        // empty, nothing is appended.
        if (!TextUtils.isEmpty(contKey) && !TextUtils.isEmpty(shareStas)) {
            if (h5.contains("?")) {
                builder.append(h5).append("&contKey=").append(contKey).append("&shareStas=").append(shareStas);
            } else {
                builder.append(h5).append("?contKey=").append(contKey).append("&shareStas=").append(shareStas);
            }
        } else {
            builder.append(h5);
        }

        return builder.toString();
    }

    /**
     * 主要处理有些网址中带有域名/的url
     */
    public static String machiningH5(String s) {
        // Null or empty input returns "", not null.
        if (TextUtils.isEmpty(s))
            return "";
        String mUrl = s;
        // Adding a slash and then calling getPath cancel each other out, so "p" and "/p" both give
        // base + "p" with no doubled slash.
        if (!s.startsWith("Http") && !s.startsWith("https") && !s.startsWith("http")) {
            //确定有"/"
            if (!s.startsWith("/")) {
                s = "/" + s;
            }
            mUrl = AppConfig2.getInstance().getBaseH5Url() + getPath(s);
        }
        return mUrl;
    }


    /**
     * 主要处理有些网址中带有域名/的url，使用传入的baseUrl拼接
     */
    public static String machiningH5(@NotNull String baseUrl, @NotNull String h5, String contKey, String shareStas) {

        // Same steps as the three-argument machiningH5, but relative paths get the caller's
        // baseUrl. It is joined with no separator after one slash is stripped, so "base/" plus
        // "/p" gives "base/p".
        StringBuilder builder = new StringBuilder();

        if (!h5.startsWith("Http") && !h5.startsWith("http")) {
            builder.append(baseUrl);
            h5 = getPath(h5);
        }

        if (!TextUtils.isEmpty(contKey) && !TextUtils.isEmpty(shareStas)) {
            if (h5.contains("?")) {
                builder.append(h5).append("&contKey=").append(contKey).append("&shareStas=").append(shareStas);
            } else {
                builder.append(h5).append("?contKey=").append(contKey).append("&shareStas=").append(shareStas);
            }
        } else {
            builder.append(h5);
        }

        return builder.toString();
    }


}
