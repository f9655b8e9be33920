/*
 * Applies a settle-record response to RecordListActivity's shared state. It clears the list on a
 * first-page load, appends the returned items, sets the no-more-data flag, and shows the empty
 * view when no records remain or the request fails.
 */
package cn.melreza.app.pay.ui.activity;

import cn.melreza.app.pay.bean.SettleRecordPro;
import cn.melreza.app.retrofit.api.ApiCallback;

import com.google.gson.JsonObject;

/**
 * 接口回调
 */
class RecordListCallback extends ApiCallback<SettleRecordPro> {

    final RecordListActivity activity;

    RecordListCallback(RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, SettleRecordPro response) {
        // firstPage is cleared here, so later responses on the same screen append rather than
        // replace.
        if (activity.firstPage) {
            activity.firstPage = false;
            activity.records.clear();
        }

        if (response != null && response.getOrdList() != null) {
            activity.records.addAll(response.getOrdList());
            activity.recordAdapter.notifyDataSetChanged();
            // A short page, fewer items than pageSize, is taken as the last one.
            if (response.getOrdList().size() < activity.pageSize) {
                activity.recordList.setNoMoreData(true);
            } else {
                activity.recordList.setNoMoreData(false);
            }
        }

        // This check runs even when the response was null, so a cleared first page with nothing
        // returned shows the empty view.
        if (activity.records.size() <= 0) {
            activity.recordAdapter.setEmptyView(activity.emptyView);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        activity.recordAdapter.setEmptyView(activity.emptyView);
    }

}
