/*
 * Fifteen distinct int codes, 1 through 15, that choose what the code display shows; being
 * distinct, they can be used as switch cases.
 */
package cn.melreza.app.personal.bean;

//1-已获取码  2-未绑定亲友  3-显示错误  4-设置页面  5-加载中  6-useInfo信息为空
// 7-账户已过期  8-冻结页面  9-反馈页面  10-注销页面  11-重新显示或不显示  12-异地
// 13-未授权  14-刷脸或密码验证后显示异地  15-原生异地验证
public class CodeShowType {
  /**
   * Hex literals 0x1 to 0x9 equal decimal 1 to 9. The list then continues in decimal from 10, so
   * the sequence has no gaps.
   */
  public static final int HAS_CODE = 0x1;
  public static final int NO_FAMILY_BINDED = 0x2;
  public static final int SHOW_ERROR = 0x3;
  public static final int SHOW_SETTING = 0x4;
  public static final int SHOW_LOADING = 0x5;
  public static final int USEINFO_EMPTY = 0x6;
  public static final int SHOW_EXPIRATION = 0x7;
  public static final int SHOW_FROZEN = 0x8;
  public static final int SHOW_FEEDBACK = 0x9;
  public static final int SHOW_LOGOFF = 10;
  public static final int RESHOW_OR_NOTSHOW = 11;
  public static final int SHOW_YIDI = 12;
  public static final int UN_AUTHORIZED = 13;
  public static final int SHOW_YIDI_AFTER_FACE_OR_PWD_VERIFY = 14;
  public static final int SHOW_NATIVE_YIDI_VERIFY = 15;
}
