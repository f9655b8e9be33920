/*
 * Carries five public fields without validation; as a Serializable class with a fixed
 * serialVersionUID, it can be put into a Bundle or an Intent.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SecretBean implements Serializable {
    private static final long serialVersionUID = -8271553294477751222L;

    public String contractType;
    public String content;
    public String title;
    public int newVersion;
    public String createTime;
}
