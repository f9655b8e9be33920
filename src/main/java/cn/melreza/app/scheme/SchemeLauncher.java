/*
 * Turns an incoming link Intent into RouteData and hands it to SchemeHandler, either at once or,
 * while ModuleUtils reports a cold start, after the home screen is up. handleIntent reads the URI
 * host: the custom host gets its query parsed into linkType and checkLevel, while any other host
 * is wrapped as is. The static cachedRouteData holds at most one pending link, and each new intent
 * clears it first, so only the latest cold-start link is replayed by handleDataAfterHomeOnCreate.
 * Each step reports to SchemeLauncherLogger under the route's trace id.
 */
package cn.melreza.app.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.ExtParams;


import java.net.URLDecoder;

@Keep
public class SchemeLauncher {

    private static final String TAG = "SchemaLauncher";
    private static final String BIZ = "SchemeLauncher";

    // 自定义跳转
    private static final String CUSTOMSHOST = "hsaapp";
    /**
     * Links starting with this prefix carry their real target URL-encoded after "targetUrl=";
     * other custom links put the target after "hsaapp/".
     */
    private static final String SCHEMEPREFIX = "hsaapp://hsaapp?targetUrl=";
    private static final String APPLINKSHOST1 = "fuwu.nhsa.gov.cn";
    private static final String APPLINKSHOST2 = "mfuwu.nhsa.gov.cn";
    private static RouteData cachedRouteData;
    private static SchemeLauncher instance;

    private SchemeLauncher() {
    }

    private void clear() {
        cachedRouteData = null;
    }

    public static synchronized SchemeLauncher getInstance() {
        if (instance == null) {
            instance = new SchemeLauncher();
        }
        return instance;
    }

    /**
     * The context is cast to Activity, so callers must pass one; a failed cast or any handler
     * failure is logged and reported as UNKNOWN_ERROR under the route's trace id, or an empty id
     * when data is null.
     */
    private void handleData(Context context, RouteData data) {
        if (data == null) {
            HSALogUtils.i(TAG, "no data to process");
        }
        try {
            SchemeHandler handler = new SchemeHandler();
            handler.handle((Activity) context, data);
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "", throwable);
            SchemeLauncherLogger.getInstance()
                    .onError(data != null ? data.getTraceId() : "",
                            new ErrorCode(ErrorCode.UNKNOWN_ERROR.getCode(), throwable.toString()));
        }
    }

    private RouteData parseCustomRouteData(Uri uri) {
        RouteData data;
        try {
            String uriStr = uri.toString().trim();
            boolean needDecoder = false;
            // targetUrl 形式的地址需先解码
            if (uriStr.startsWith(SCHEMEPREFIX)) {
                needDecoder = true;
                // Only the text after the marker is kept and decoded as UTF-8, so the steps below
                // parse the target's own query, not the wrapper's.
                uriStr = URLDecoder.decode(uriStr.split("targetUrl=")[1], "UTF-8");
                HSALogUtils.i(TAG, "decodedUriStr:" + uriStr);
            }

            // Limit 2 keeps any later '?' inside the query; with no '?' the query is empty, which
            // still yields one entry with an empty key and value below.
            String[] uriParts = uriStr.split("\\?", 2);
            String queryString = uriParts.length > 1 ? uriParts[1] : "";
            ExtParams extParams = new ExtParams();
            for (String param : queryString.split("&")) {
                // Limit 2 keeps '=' characters inside a value; values are stored without
                // URL-decoding.
                String[] keyValue = param.split("=", 2);
                extParams.putString(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }

            HSALogUtils.i(TAG, String.valueOf(extParams.getBundle()));

            String linkType = extParams.getBundle().getString(SchemeLauncherLogger.LINKTYPE);
            String checkLevel = extParams.getBundle().getString(SchemeLauncherLogger.CHECKLEVEL);
            String fromShortcut = extParams.getBundle().getString("fromShortcut");
            if (!needDecoder) {
                uriStr = uriStr.split("hsaapp/")[1];
            }
            // Without an explicit linkType, a target containing the fixed domain string is typed
            // "2" and anything else "1".
            if (TextUtils.isEmpty(linkType)) {
                // 未指定 linkType 时按域名推断
                if (uriStr.contains("nhsa.gov.cn")) {
                    linkType = "2";
                } else {
                    linkType = "1";
                }
            }
            // Default level is 2; a non-numeric checkLevel makes parseInt below throw, so the
            // route falls back to the catch block with no level set.
            if (TextUtils.isEmpty(checkLevel)) {
                checkLevel = String.valueOf(2);
            }
            if (ModuleUtils.isHSAUrl(uriStr)) {
                uriStr = H5URlConstant.machiningH5(uriStr);
            }
            data = RouteData.builder(TextUtils.isEmpty(fromShortcut) ? SchemeTrack.FromType.SCHEME
                                    : SchemeTrack.FromType.SHORTCUT,
                            uriStr)
                    .linkType(linkType)
                    .checkLevel(Integer.parseInt(checkLevel))
                    .build();
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
            // Any parse failure still yields a routable result: the raw URI with the scheme source
            // type and no linkType or checkLevel.
            data = RouteData.builder(SchemeTrack.FromType.SCHEME, uri.toString()).build();
        }
        return data;
    }


    private RouteData parseRouteData(String host, Uri uri) {
        RouteData routeData;
        if (TextUtils.equals(CUSTOMSHOST, host)) {
            routeData = parseCustomRouteData(uri);
        } else {
            routeData = RouteData.builder(SchemeTrack.FromType.SCHEME, uri.toString()).build();
        }
        return routeData;
    }

    public RouteData getCachedRouteData() {
        return cachedRouteData;
    }

    /**
     * Called once home is created: with cold start switched off, later intents go straight to
     * handleData, and the cached link, if any, is dispatched once and dropped.
     */
    public void handleDataAfterHomeOnCreate(Context context) {
        // home is up: links from now on are handled as they come
        ModuleUtils.setColdStart(false);
        if (cachedRouteData != null) {
            handleData(context, cachedRouteData);
            cachedRouteData = null;
        }
    }

    public void handleIntent(Context context, Intent intent) {
        try {
            if (intent != null && intent.getData() != null) {
                // Dropping the previous pending link first means a newer intent always replaces
                // it, even when this one is rejected below for having no host.
                clear();
                Uri uri = intent.getData();
                HSALogUtils.i(TAG, "uri:" + uri);

                String host = uri.getHost();
                if (host == null) {
                    SchemeLauncherLogger.getInstance()
                            .onError("", new ErrorCode(ErrorCode.URL_INVALID.getCode(),
                                    "host 非法"));
                    return;
                }
                RouteData data = parseRouteData(host, uri);
                SchemeHandler.onCreate(data);
                // During cold start the link is only marked with the cold stage and parked; it is
                // not handled until handleDataAfterHomeOnCreate runs.
                if (ModuleUtils.isColdStart()) {
                    SchemeLauncherLogger.getInstance().onStage(data.getTraceId(),
                            "stage_biz_scheme_cold");
                    cachedRouteData = data;
                    HSALogUtils.i(TAG, "coldStart,cache uri,wait for home onCreate");
                    return;
                }
                SchemeLauncherLogger.getInstance().onStage(data.getTraceId(),
                        "stage_biz_scheme_warm");
                handleData(context, data);
            }
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "", e);
        }
    }
}
