/*
 * Sends route tracking events through HSATracker.antEvent: one event id for route outcomes with
 * per-stage costs, another for check results, both tagged with a fixed bizType. Failures while
 * building or sending are logged and never thrown to the caller.
 */
package cn.melreza.app.scheme;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchemeTrack {

    private static final String TAG = "SchemeTrack";


    /**
     * Source labels passed to RouteData.builder and reported as the route origin; the shortcut
     * source is labelled "3dTouch".
     */
    public static class FromType {

        public static final String HOME = "home";
        public static final String SCHEME = "scheme";

        public static final String SHORTCUT = "3dTouch";
        public static final String MINE = "mine";
        public static final String CAREL = "carel";

        public static final String PUSH = "push";
        public static final String MESSAGE = "message";
        public static final String OTHER = "other";
        public static final String WEB = "web";
        public static final String UNIAPP = "uniapp";

        public static final String QUERY_SERVICE = "queryService";
        public static final String ECODE = "ecode";
        public static final String SCAN = "scan";
        public static final String FAMILY = "family";
        public static final String SETTLEMENT = "settlement";
        public static final String LOCAL_ZONE = "local_zone";
        public static final String SHARE = "share";
        public static final String SEARCH = "search";
    }

    /**
     * Values for the result parameter of trackEvent.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /**
     * errorCode must be non-null; otherwise the NullPointerException is caught and only logged, so
     * the event is not sent.
     */
    public static void trackCheckEvent(String url, int checkType, ErrorCode errorCode) {
        try {

            Map<String, String> argsMap = new HashMap<>(8);
            argsMap.put("bizType", "chsapp");
            argsMap.put("url", url);
            argsMap.put("checkType", String.valueOf(checkType));
            argsMap.put("errorCode", errorCode.getCode());
            argsMap.put("errMsg", errorCode.getMsg());
            HSATracker.antEvent("10101750", argsMap);
        } catch (Exception e) {
            HSALogUtils.e(TAG + ".trackCheckEvent", "trackCheckEvent 错误信息: " + e.getMessage());
        }
    }

    public static void trackEvent(String result, String errCode, String errMsg, String from,
                                  String subKey, String url, String linkType, String checkLevel,
                                  List<StageHelper.Stage> stages, String cost) {
        // 创建 Map，用于存储事件参数
        try {

            // Capacity 16 is only a sizing hint; stages can add more entries.
            Map<String, String> argsMap = new HashMap<>(16);

            argsMap.put("result", result);

            argsMap.put("code", errCode);
            argsMap.put("reason", errMsg);

            argsMap.put("from", from);
            // subKey is omitted when null or empty, while the other values are put even when null,
            // since HashMap allows null values.
            if (subKey != null && !subKey.isEmpty()) {
                argsMap.put("subKey", subKey);
            }
            argsMap.put("url", url);
            argsMap.put("linkType", linkType);
            argsMap.put("checkLevel", checkLevel);
            argsMap.put("cost", cost);
            argsMap.put("bizType", "chsapp");
            if (stages != null) {
                // Each stage becomes its own parameter keyed by stage name with its cost as value;
                // a stage named like a fixed key, such as "url", overwrites that key.
                for (StageHelper.Stage _s : stages) {
                    argsMap.put(_s.getStageName(), _s.getCost());
                }
            }

            HSATracker.antEvent("10101654", argsMap);
        } catch (Exception e) {

            HSALogUtils.e(TAG + ".trackEvent", "trackEvent 错误信息: " + e.getMessage());
        }
    }
}
