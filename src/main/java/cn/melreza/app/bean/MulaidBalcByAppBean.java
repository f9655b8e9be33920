/*
 * Holds a balance and a failure reason, both as strings.
 */
package cn.melreza.app.bean;

public class MulaidBalcByAppBean {

    private String balc;//账户余额
    /**
     * Nothing here ties failRea to balc, so both may be set, or both null, at once.
     */
    private String failRea;

    public String getBalc() {
        return balc;
    }

    public String getFailRea() {
        return failRea;
    }

    public void setBalc(String balc) {
        this.balc = balc;
    }

    public void setFailRea(String failRea) {
        this.failRea = failRea;
    }
}
