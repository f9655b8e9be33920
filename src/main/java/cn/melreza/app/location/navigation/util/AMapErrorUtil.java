/*
 * Turns a route-search error code from the search SDK into a toast. Known route errors show the
 * SDK's own message text, network errors and key errors each share one message, and any other code
 * shows its raw number.
 */
package cn.melreza.app.location.navigation.util;

import cn.melreza.app.utils.HSAToastUtils;

import com.amap.api.services.core.AMapException;

/**
 * Tells the user why a route search failed, from the search SDK's error code.
 */
public class AMapErrorUtil {

    private AMapErrorUtil() {
    }

    public static void showError(int errorCode) {
        HSAToastUtils.show(getMessage(errorCode));
    }

    private static String getMessage(int errorCode) {
        switch (errorCode) {
            case AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE:
                return AMapException.AMAP_ROUTE_OUT_OF_SERVICE;
            case AMapException.CODE_AMAP_ROUTE_NO_ROADS_NEARBY:
                return AMapException.AMAP_ROUTE_NO_ROADS_NEARBY;
            case AMapException.CODE_AMAP_ROUTE_FAIL:
                return AMapException.AMAP_ROUTE_FAIL;
            case AMapException.CODE_AMAP_OVER_DIRECTION_RANGE:
                return AMapException.AMAP_OVER_DIRECTION_RANGE;
            // The three client-side connection failures share one network message.
            case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
            case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
            case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
                return "网络连接失败，请检查网络后重试";
            // Key, signature and security-code rejections all show the same authentication
            // message.
            case AMapException.CODE_AMAP_INVALID_USER_KEY:
            case AMapException.CODE_AMAP_SIGNATURE_ERROR:
            case AMapException.CODE_AMAP_INVALID_USER_SCODE:
                return "地图服务认证失败";
            // Any other code shows a generic failure text with the number appended, so unknown
            // codes can still be reported.
            default:
                return "路线规划失败，错误码：" + errorCode;
        }
    }
}
