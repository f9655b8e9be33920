/*
 * Public mutable fields; isOperator is false and operatorUrl null until assigned.
 */
package cn.melreza.app.personal.bean;

public class OperatorInfo {
  /**
   * 是否是运营商
   */
  public boolean isOperator;

  /**
   * 运营商跳转链接
   */
  public String operatorUrl;

}
