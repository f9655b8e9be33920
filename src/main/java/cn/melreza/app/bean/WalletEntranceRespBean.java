/*
 * Carries one boolean that decides whether the wallet entry is shown; an unset field defaults to
 * false, which hides the entry.
 */
package cn.melreza.app.bean;

/**
 * 钱包页
 */
public class WalletEntranceRespBean {
    /**
     * 钱包模块入口是否显示，true: 显示，false：不显示
     */
    private boolean openFlag;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }
}
