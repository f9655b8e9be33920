/*
 * Keeps five raw values taken from the credential JSON object. They are typed as Object because
 * opt returns whatever the JSON held, such as a string, a number or a nested JSONObject, so
 * callers must check the type before casting.
 */
package cn.melreza.app.evoucher.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PayCredential implements Serializable{
    private Object WX_APP;
    private Object ALI_APP;
    private Object JKT_APP;
    private Object ICBC_APP;
    private Object UP_APP;

    public Object getUP_APP() {
        return UP_APP;
    }

    public void setUP_APP(Object UP_APP) {
        this.UP_APP = UP_APP;
    }

    public Object getWX_APP() {
        return WX_APP;
    }

    public void setWX_APP(Object WX_APP) {
        this.WX_APP = WX_APP;
    }

    public Object getALI_APP() {
        return ALI_APP;
    }

    public void setALI_APP(Object ALI_APP) {
        this.ALI_APP = ALI_APP;
    }

    public Object getJKT_APP() {
        return JKT_APP;
    }

    public void setJKT_APP(Object JKT_APP) {
        this.JKT_APP = JKT_APP;
    }

    public Object getICBC_APP() {
        return ICBC_APP;
    }

    public void setICBC_APP(Object ICBC_APP) {
        this.ICBC_APP = ICBC_APP;
    }

    /**
     * UP_APP is not part of this text, so logs built from toString show only four of the five
     * values.
     */
    @Override
    public String toString()
    {
        return "PayCredential{" +
                "WX_APP=" + WX_APP +
                ", ALI_APP=" + ALI_APP +
                ", JKT_APP=" + JKT_APP +
                ", ICBC_APP=" + ICBC_APP +
                '}';
    }

    /**
     * A null argument leaves all fields as they were; otherwise each field is replaced, becoming
     * null when its key is absent.
     */
    public void parseFromJson(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {
            WX_APP = jsonObject.opt("WX_APP");
            ALI_APP = jsonObject.opt("ALI_APP");
            JKT_APP = jsonObject.opt("JKT_APP");
            ICBC_APP = jsonObject.opt("ICBC_APP");
            UP_APP = jsonObject.opt("UP_APP");
        }
    }
}
