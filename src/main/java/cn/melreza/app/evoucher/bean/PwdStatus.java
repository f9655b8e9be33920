/*
 * Holds two flag strings, insuFlag and passwordFlag, each null until set; nothing here turns them
 * into booleans, so callers compare the raw text.
 */
package cn.melreza.app.evoucher.bean;

/**
 * function: 实体类
 */
public class PwdStatus {
    private String insuFlag;
    private String passwordFlag;

    public String getInsuFlag() {
        return insuFlag;
    }

    public void setInsuFlag(String insuFlag) {
        this.insuFlag = insuFlag;
    }

    public String getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(String passwordFlag) {
        this.passwordFlag = passwordFlag;
    }
}
