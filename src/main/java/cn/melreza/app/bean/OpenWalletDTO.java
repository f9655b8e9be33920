package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * Holds a wallet open flag, a share status, a url and a signing key, with only getters and
 * setters.
 */
public class OpenWalletDTO implements Serializable {
    private String shareStas;//共享标志
    /**
     * Part of the Serializable state, so it is written out with the other fields whenever the
     * object is serialized.
     */
    private String subKey;//签名秘钥
    private String url;//地址
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean openFlag;//开通标识

    public String getShareStas() {
        return shareStas;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setShareStas(String shareStas) {
        this.shareStas = shareStas;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
