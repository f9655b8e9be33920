package cn.melreza.server;

/**
 * A failed operation: the envelope carries this code and message instead of data.
 */
public class ApiError extends RuntimeException {
    /** 登录失效: no token, an unknown one or an expired one */
    public static final int LOGIN_INVALID = 600002;
    /** 登录失效: the token was replaced by a login on another device */
    public static final int LOGIN_ELSEWHERE = 600003;
    /** a parameter is missing or malformed */
    public static final int BAD_PARAM = 400001;
    /** the body is not in a mode this server reads */
    public static final int BAD_BODY = 400002;
    /** the operation was refused for a business reason (the message says which) */
    public static final int REFUSED = 500000;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError refused(String message) {
        return new ApiError(REFUSED, message);
    }
}
