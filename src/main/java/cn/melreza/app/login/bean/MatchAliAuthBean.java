/*
 * A Serializable pair of psnId and serialNum, so the whole object can be passed wherever
 * Serializable values are accepted; toString prints both fields inside braces.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MatchAliAuthBean implements Serializable
{

    private String psnId;

    private String serialNum;

    public String getPsnId()
    {
        return psnId;
    }

    public String getSerialNum()
    {
        return serialNum;
    }

    public void setPsnId(String psnId)
    {
        this.psnId = psnId;
    }

    public void setSerialNum(String serialNum)
    {
        this.serialNum = serialNum;
    }

    @Override
    public String toString()
    {
        // For example, serialNum "S1" and psnId "P2" give {serialNum:S1 psnId:P2}; a null field
        // prints as the word null.
        return "{" +
                "serialNum:" + serialNum +
                " psnId:" + psnId +
                "}";
    }
}
