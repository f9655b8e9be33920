/*
 * Carries a wallet opening flag and a message string; openFlag is a boolean and defaults to false
 * when unset.
 */
package cn.melreza.app.bean;

public class InsWalletBean {
    /**
     * 钱包开户标识 0 一般 1 南京钱包
     */
    private boolean openFlag;
    /**
     * 提示信息
     */
    private String msgInfo;

    public String getMsgInfo() {
        return msgInfo;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }
}
