/*
 * Holds one count of drug orders waiting to be picked up, 0 until set. @Keep keeps its name
 * through shrinking.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class CountDrugOrder {

    /**
     * 待取药订单 数量
     *
     */

    private int countOrderNumber;//待取药订单 数量

    public int getCountOrderNumber() {
        return countOrderNumber;
    }

    public void setCountOrderNumber(int countOrderNumber) {
        this.countOrderNumber = countOrderNumber;
    }
}
