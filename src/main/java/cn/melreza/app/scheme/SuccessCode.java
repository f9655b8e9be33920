/*
 * Defines the fixed success codes, each with a code string and a message, that BaseStatusCollector
 * reports when a login, real-person or evoucher check ends in SUCCESS.
 */
package cn.melreza.app.scheme;

public class SuccessCode extends Code{
    public static final SuccessCode SUCCESS = new SuccessCode("1000","成功");
    public static final SuccessCode LOGIN_CHECK_LEVEL_SUCCESS = new SuccessCode("300100","登录鉴权成功");
    public static final SuccessCode REAL_PERSON_CHECK_LEVEL_SUCCESS = new SuccessCode("300300","实人鉴权成功");
    public static final SuccessCode EVOUCHER_CHECK_LEVEL_SUCCESS = new SuccessCode("300500","医保码激活鉴权成功");

    /**
     * Private, so the four constants above are the only instances.
     */
    private SuccessCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
