/*
 * Two public string fields: a face-certification id paired with a serial number.
 */
package cn.melreza.app.personal.bean;

public class UnbindTelAndFaceCertify {
  /**
   * 解绑扫脸认证标识
   */
  public String faceCertifyId;


  /**
   * 解绑流水号
   */
  public String serialNum;
}
