package cn.melreza.app.upgrader;

/**
 * 升级相关常量定义
 */
public class UpgradeConstants {
    
    /**
     * 升级事件来源
     */
    public static final class EventOrigin {
        /** 首页事件 */
        public static final String HOME_PAGE = "HOME_PAGE";
        /** 更新页面事件 */
        public static final String UPDATE_PAGE = "UPDATE_PAGE";
        /** 设置页面事件 */
        public static final String SETTINGS_PAGE = "SETTINGS_PAGE";
        /** 外部API触发事件 */
        public static final String API_TRIGGER = "API_TRIGGER";
        /** WebView页面 */
        public static final String WEBVIEW_PAGE = "WEBVIEW_PAGE";
    }
    
    /**
     * 升级类型常量
     */
    public static final class UpgradeType {
        /** 多次升级 */
        public static final String MULTI_UPGRADE = "MULTI_UPGRADE";
        /** 单次升级 */
        public static final String SINGLE_UPGRADE = "SINGLE_UPGRADE";
        /** 强制升级 */
        public static final String FORCE_UPGRADE = "FORCE_UPGRADE";
        /** 无需升级 */
        public static final String NO_UPGRADE = "NO_UPGRADE";
    }
}
