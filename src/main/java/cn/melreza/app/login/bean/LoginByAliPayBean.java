/*
 * Holds the result of a login through Alipay: identity fields, a token object, and flags for auth,
 * certificate date and password. needAuth is the only derived value and compares authFlag with
 * AuthFlag.NEED. All other members are plain accessors, and setCertDateFlag returns this for
 * chaining.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.retrofit.api.Token;

@Keep
public class LoginByAliPayBean
{

    private String alipayIdNum;

    private String alipayUserId;

    private String alipayUserRealName;
    /**
     * An int that defaults to 0, which is neither NEED nor NOT_NEED, so an unset value reads as
     * not needing auth.
     */
    @AuthFlag
    private int authFlag;

    private Token authInfoResponseDTO;

    @UserData.CertDateFlag
    private String certDateFlag;

    @UserData.PwdFlag
    private int pwdFlag;

    public String getAlipayIdNum()
    {
        return alipayIdNum;
    }

    public String getAlipayUserId()
    {
        return alipayUserId;
    }

    public String getAlipayUserRealName()
    {
        return alipayUserRealName;
    }

    public int getAuthFlag()
    {
        return authFlag;
    }

    public Token getAuthInfoResponseDTO()
    {
        return authInfoResponseDTO;
    }

    public String getCertDateFlag()
    {
        return certDateFlag;
    }

    public int getPwdFlag()
    {
        return pwdFlag;
    }

    public boolean needAuth()
    {
        // True only for 1; 2, 0 or any other value gives false.
        return authFlag ==AuthFlag.NEED;
    }

    public void setAlipayIdNum(String alipayIdNum)
    {
        this.alipayIdNum = alipayIdNum;
    }

    public void setAlipayUserId(String alipayUserId)
    {
        this.alipayUserId = alipayUserId;
    }

    public void setAlipayUserRealName(String alipayUserRealName)
    {
        this.alipayUserRealName = alipayUserRealName;
    }

    public void setAuthFlag(int authFlag)
    {
        this.authFlag = authFlag;
    }

    public void setAuthInfoResponseDTO(Token authInfoResponseDTO)
    {
        this.authInfoResponseDTO = authInfoResponseDTO;
    }

    public LoginByAliPayBean setCertDateFlag(String certDateFlag)
    {
        this.certDateFlag = certDateFlag;
        return this;
    }

    public void setPwdFlag(int pwdFlag)
    {
        this.pwdFlag = pwdFlag;
    }


    public @interface AuthFlag
    {
        int NEED = 1;

        int NOT_NEED = 2;
    }
    
}
