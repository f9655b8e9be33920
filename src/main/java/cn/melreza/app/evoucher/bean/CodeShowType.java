/*
 * Int constants 0 through 13, each naming one display state of the code screen, such as loading,
 * error, logoff or the off-site verification steps.
 */
package cn.melreza.app.evoucher.bean;

public class CodeShowType {
    //获取医保码
    public static final int SHOW_GET_CODE = 0;
    //有码
    public static final int HAS_CODE = 1;
    //未激活
    public static final int UN_ACTIVED = 2;
    //异常
    public static final int SHOW_ERROR = 3;
    /**
     * Values run with no gaps, so any new state needs a number not already used here.
     */
    public static final int SHOW_SETTING = 4;
    //正常显示loading
    public static final int SHOW_LOADING = 5;
    public static final int USEINFO_EMPTY = 6;
    public static final int SHOW_REQUEST_ERROR = 7;

    // 注销账户
    public static final int SHOW_LOGOFF = 8;

    // 是否重新显示
    public static final int RESHOW_OR_NOTSHOW = 9;

    //易地前，显示扫脸（或密码）验证
    public static final int SHOW_YIDI_VERIFY = 10;

    //易地扫脸（或密码）验证完成后
    public static final int SHOW_YIDI_AFTER_FACE_OR_PWD_VERIFY = 11;

    public static final int SHOW_NATIVE_YIDI_VERIFY = 12;

    public static final int SHOW_COMPLETE = 13;
}
