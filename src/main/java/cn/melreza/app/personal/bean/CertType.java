/*
 * Groups five int codes, 1 to 5; an int parameter is not limited to these values.
 */
package cn.melreza.app.personal.bean;

/**
 * Plain constants with distinct values, so callers can switch on them.
 */
public class CertType {
  public static final int UNFREEZE = 1;
  public static final int ACTIVE = 2;
  public static final int NO_SHOW = 3;
  public static final int RECOVERY = 4;
  public static final int OTHER_BIND_TO_AUTH = 5;
}
