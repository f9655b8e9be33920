/*
 * Carries the single oprtFlag string from a voucher delete response; @Keep stops shrinking from
 * renaming it.
 */
package cn.melreza.app.evoucher.bean;

import androidx.annotation.Keep;

@Keep
public class EvoucherDeleteResultBean {
    private String oprtFlag;

    public String getOprtFlag() {
        return oprtFlag;
    }

    public void setOprtFlag(String oprtFlag) {
        this.oprtFlag = oprtFlag;
    }
}
