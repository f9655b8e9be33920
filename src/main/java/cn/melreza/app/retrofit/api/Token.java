/*
 * Carries the result of a sign-in: public token and flag fields, plus private new-device check
 * fields that this class exposes only through getters.
 */
package cn.melreza.app.retrofit.api;

import androidx.annotation.Keep;

@Keep
public class Token implements java.io.Serializable {

  public String accessToken; // 用户访问令牌
  public String refreshToken; // 刷新令牌
  public String secureToken;
  public int needFirstSetPwd; // 是否需要首次设置登录密码
  public int pwdFlag; // UserData.PwdFlag
  public String certDateFlag; // UserData.CertDateFlag
  // 新设备登录核验: what the login session still needs ("1" face check, "2" voucher password)
  private String certifyType;
  private String loginSerialNum;
  private String userName;
  private String certType;
  private String certNo;
  private String ntly;

  public String getCertifyType() {
    return certifyType;
  }

  public String getLoginSerialNum() {
    return loginSerialNum;
  }

  public String getUserName() {
    return userName;
  }

  public String getCertType() {
    return certType;
  }

  public String getCertNo() {
    return certNo;
  }

  public String getNtly() {
    return ntly;
  }

}
