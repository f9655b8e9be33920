package cn.melreza.app.pay.bean;

/**
 * The drawables a bank is shown with: its icon and its card background.
 */
public class BankSrc {
    private final int bankIcon;
    private final int bankBg;

    public BankSrc(int bankIcon, int bankBg) {
        this.bankIcon = bankIcon;
        this.bankBg = bankBg;
    }

    public int getBankIcon() {
        return bankIcon;
    }

    public int getBankBg() {
        return bankBg;
    }
}
