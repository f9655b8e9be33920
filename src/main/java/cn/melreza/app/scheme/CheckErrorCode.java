package cn.melreza.app.scheme;

/**
 * Outcomes of opening a third-party app's link, as tracked by SchemeTrack.trackCheckEvent.
 */
public final class CheckErrorCode {
    public static final ErrorCode SUCCESS = new ErrorCode("0", "成功");
    public static final ErrorCode SECURITY_BLOCK = new ErrorCode("1", "安全拦截");
    public static final ErrorCode NOT_INSTALLED = new ErrorCode("2", "应用未安装");
    public static final ErrorCode UNKNOWN = new ErrorCode("-1", "未知错误");

    private CheckErrorCode() {
    }
}
