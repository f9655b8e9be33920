package cn.melreza.app.scheme;

/**
 * A result of routing a link: a code and its message. SuccessCode and ErrorCode are its kinds.
 */
public class Code {
    protected String code;
    protected String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
