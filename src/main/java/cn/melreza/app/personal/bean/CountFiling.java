/*
 * Four ledger counts: total, not yet rechecked, recheck succeeded and recheck failed. toString
 * prints all four.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class CountFiling {

    /**
     * Nothing here requires totalNum to equal the sum of the other three.
     */
    public int totalNum;//台账记录总数
    public int unChkNum;//未复核数
    public int chkSuccNum;//复核成功数
    public int chkFailNum;//复核失败数

    @Override
    public String toString() {
        return "CountFiling{" +
            "totalNum=" + totalNum +
            ", unChkNum=" + unChkNum +
            ", chkSuccNum=" + chkSuccNum +
            ", chkFailNum=" + chkFailNum +
            '}';
    }
}
