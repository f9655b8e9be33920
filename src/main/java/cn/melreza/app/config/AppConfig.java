package cn.melreza.app.config;

/**
 * 存储项目的配置参数
 */
public class AppConfig {
    /**
     * All fields are non-final statics, so any code may reassign them; the values here are only
     * starting defaults.
     */
    public static String TRACK_APP_TYPE = "1";//埋点客户端类型

    /**
     * Holds the same value as ModuleConfig.ClientType.Android, but as a string rather than an int.
     */
    public static String CLNTTYPE_ANDROID = "1";
    public static String APP_NAME = "app";
    //功能模块应用标识
    public static String APPLICATION_ID = "";
    public static String BUILD_VERSION = "1.0.0";

    public static String CHANNEL_NAME = "nhsa";
    public static String APP_SCHEME_STRING = "";
    /** 版本号 */
    public static int VERSION_CODE = 1;
    /** 版本名 */
    public static String VERSION_NAME = "1.0.0";

    //是否是debug版本
    public static boolean DEBUG = false;
    //安全加密公钥
    public static String SECURITY_PUBLIC_KEY = "";
    //weex安全加密公钥
    public static String WEEX_SECURITY_PUBLIC_KEY = "";
    //代码签名字符串
    public static String APP_SIGNATURE = "";
    public static String HTTP_APP_ID = "";//HTTP请求的appid

    public static String PASSGUARD_LINCENSE = "";//密码控件授权码
    public static String WEIXIN_APPID = "";//微信appid

    /**
     * 微信 appsecret
     */
    public static String WEIXIN_APP_SECRET = "";

    public static String WEIBO_APPID = "";//微博授权appid
    public static String QQ_APPID = "";//qq授权appid

    /**
     * 设备标识
     */
    public static String UUID = "";
    /**
     * Unlike the neighbouring strings, this starts as null, not "".
     */
    public static String utdid;

    public static String ECHAT_RESOURCE = "";

    public static int PROJECT_TYPE = 0;

    /** Flags that pages set for one another: city chosen, home to reload, login page opened,
     * logged out, real-name authentication started. */
    public static boolean cityChanged = false;
    public static boolean needRefresh = false;
    public static boolean userLogin = false;
    public static boolean loggedOut = false;
    public static boolean inRealNameAuth = false;
}
