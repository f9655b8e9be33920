package cn.melreza.app.evoucher.bean;

/**
 * Answer of hop.mmpay.app.settle: the credentials of the own-pay channels (none when nothing is
 * left to pay).
 */
public class CountYbResult {
    private PayCredential credential;

    public PayCredential getCredential() {
        return credential;
    }
}
