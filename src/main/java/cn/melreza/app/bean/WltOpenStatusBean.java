/*
 * Carries the wallet-opening status as flags plus the wallet details and bank card type, each
 * filled in through its setter after no-argument construction. The three booleans default to
 * false, so a fresh instance reads as not opened and not supported, with currentOpenState also
 * false.
 */
package cn.melreza.app.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 钱包开通封装信息
 */
public class WltOpenStatusBean implements Serializable {

    /**
     * 如果为true表示当前已开通钱包
     * 如果为false表示当前未开通钱包
     */
    private boolean openState;

    /**
     * 是否支持开通钱包
     */
    private boolean supportOpen;

    /**
     * 钱包信息
     */
    private OpenWalletDTO openWalletDTO;

    /**
     * 是否当前选中的参保地已开通钱包
     */
    private boolean currentOpenState;

    /**
     * 银行卡类型
     */
    private String bankTypeCode;

    /**
     * Kept out of both hashCode and toString, so two instances differing only here hash the same
     * and print the same.
     */
    private String insuAdmdvs;

    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    public OpenWalletDTO getOpenWalletDTO() {
        return openWalletDTO;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the booleans and counts a null openWalletDTO or bankTypeCode as 0, so
        // the result also depends on OpenWalletDTO's own hashCode.
        return Objects.hash(openState, supportOpen, openWalletDTO, currentOpenState, bankTypeCode);
    }

    public boolean isCurrentOpenState() {
        return currentOpenState;
    }

    public boolean isOpenState() {
        return openState;
    }

    public boolean isSupportOpen() {
        return supportOpen;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }

    public void setCurrentOpenState(boolean currentOpenState) {
        this.currentOpenState = currentOpenState;
    }

    public void setInsuAdmdvs(String insuAdmdvs) {
        this.insuAdmdvs = insuAdmdvs;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }

    public void setOpenWalletDTO(OpenWalletDTO openWalletDTO) {
        this.openWalletDTO = openWalletDTO;
    }

    public void setSupportOpen(boolean supportOpen) {
        this.supportOpen = supportOpen;
    }

    @Override
    public String toString() {
        // Prints the same five fields that hashCode uses.
        return "WltOpenStateRespDTO{" +
                "openState=" + openState +
                ", supportOpen=" + supportOpen +
                ", openWalletDTO=" + openWalletDTO +
                ", currentOpenState=" + currentOpenState +
                ", bankTypeCode='" + bankTypeCode + '\'' +
                '}';
    }
}
