package cn.melreza.app.retrofit.api;

import androidx.annotation.Keep;

@Keep
public class Token {

  public String accessToken; // 用户访问令牌
  public String refreshToken; // 刷新令牌
  public String secureToken;
  public int needFirstSetPwd; // 是否需要首次设置登录密码

}
