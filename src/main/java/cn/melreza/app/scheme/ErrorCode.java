/*
 * Routing failures carry codes starting with 100; authorization failures carry codes starting with
 * 300. Within the 300 group, 3001 is login, 3003 is face verification and 3005 is the insurance
 * code, judging by the constants below.
 */
package cn.melreza.app.scheme;

/**
 * Why routing a link failed. The constants are the kinds; of(...) and the constructor give one
 * with its own message.
 */
public class ErrorCode extends Code {
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode("100000", "未知错误");
    public static final ErrorCode URL_INVALID = new ErrorCode("100001", "链接非法");
    public static final ErrorCode URL_EMPTY = new ErrorCode("100002", "链接为空");
    public static final ErrorCode LINKTYPE_ERROR = new ErrorCode("100003", "链接类型错误:");
    public static final ErrorCode TIMEOUT = new ErrorCode("100004", "路由超时");
    public static final ErrorCode ACTIVITY_EMPTY_ERROR = new ErrorCode("100005", "没有可用的页面");
    public static final ErrorCode AUTH_FAIL = new ErrorCode("300000", "鉴权失败");
    public static final ErrorCode AUTH_LOGIN_CANCEL = new ErrorCode("300101", "登录已取消");
    public static final ErrorCode AUTH_LOGIN_CAPTCHA_ERROR = new ErrorCode("300102", "登录验证码校验失败");
    public static final ErrorCode AUTH_LOGIN_THREE_ELEMENTS_ERROR = new ErrorCode("300103", "登录三要素校验失败");
    public static final ErrorCode AUTH_LOCAL_PHONE_VERIFY_ERROR = new ErrorCode("300104", "本机号码校验失败");
    public static final ErrorCode AUTH_FACE_CANCEL = new ErrorCode("300301", "实人认证已取消");
    public static final ErrorCode AUTH_INSURANCE_CODE_CANCEL = new ErrorCode("300501", "医保码激活已取消");
    public static final ErrorCode AUTH_INSURANCE_STATUS_FAIL = new ErrorCode("300502", "参保状态查询失败");
    public static final ErrorCode UNINSURE_ERROR = new ErrorCode("300503", "未参保");

    /**
     * Public, so callers can also create codes not listed here.
     */
    public ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * The kind's code with a message that tells this case.
     */
    public static ErrorCode of(ErrorCode kind, String msg) {
        // Each call creates a new object, and no equals is defined here, so callers should compare
        // results with getCode() rather than with the constant itself.
        return new ErrorCode(kind.getCode(), msg);
    }
}
