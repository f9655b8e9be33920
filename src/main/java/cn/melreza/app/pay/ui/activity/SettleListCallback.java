/*
 * Replaces SettleListActivity's order list with a response, sorts it newest first by creation
 * time, and shows the empty view when no orders remain. On failure it shows the no-network view
 * instead. The list is cleared before the null check, so a null response leaves it empty.
 */
package cn.melreza.app.pay.ui.activity;

import cn.melreza.app.pay.bean.SettleOrder;
import cn.melreza.app.pay.bean.SettleOrderPro;
import cn.melreza.app.retrofit.api.ApiCallback;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;

/**
 * 接口回调
 */
class SettleListCallback extends ApiCallback<SettleOrderPro> {

    final SettleListActivity activity;

    SettleListCallback(SettleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, SettleOrderPro response) {
        // Cleared first, so every load replaces the list rather than appending to it.
        activity.orders.clear();
        if (response != null && response.getOrders() != null) {
            activity.orders.addAll(response.getOrders());
        }
        //数据按照创建时间降序排列，最新订单最前
        Collections.sort(activity.orders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByCreateTime((SettleOrder) o1, (SettleOrder) o2);
            }

            public int compareByCreateTime(SettleOrder s1, SettleOrder s2) {
                // A null creation time in the first argument returns -1, which places that order
                // before the other.
                if (s1.getCrteTime() == null) {
                    return -1;
                }
                if (s2.getCrteTime() == null) {
                    return 1;
                }
                // The arguments are swapped so the order is descending: if s1 is earlier than s2
                // the result is positive and s2 comes first.
                return s2.getCrteTime().compareTo(s1.getCrteTime());
            }
        });

        if (activity.orders.size() <= 0) {
            activity.settleAdapter.setEmptyView(activity.emptyView);
        }

        // Notified last, after sorting and choosing the empty view, so the list is redrawn once
        // with the final order.
        activity.settleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        activity.settleAdapter.setEmptyView(activity.noNetworkView);
    }

}
