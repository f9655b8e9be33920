/*
 * Holds a versioned agreement text as public fields that are read directly. It is Serializable
 * with a fixed serialVersionUID.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SecretBean implements Serializable {
    private static final long serialVersionUID = -8271553294477751222L;
    public String title;
    public String content;
    public int newVersion;
    public String createTime;
    public String contractType;
    public String privacyProxyUpdateTime;
}
