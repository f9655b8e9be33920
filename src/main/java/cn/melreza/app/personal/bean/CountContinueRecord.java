/*
 * Holds two pending-item counts, orders and flows, behind getters and setters. @Keep keeps the
 * class and its member names through code shrinking, so lookups by name still match.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

@Keep
public class CountContinueRecord {
    /**
     * 待办数量统计
     * orderNums	待办订单数量
     * flowNums	待办流程数量
     */

    private int orderNums;//待办订单数量
    /**
     * Both counts stay 0 until set.
     */
    private int flowNums;//待办流程数量

    public int getFlowNums() {
        return flowNums;
    }

    public void setFlowNums(int flowNums) {
        this.flowNums = flowNums;
    }

    public int getOrderNums() {
        return orderNums;
    }

    public void setOrderNums(int orderNums) {
        this.orderNums = orderNums;
    }
}
