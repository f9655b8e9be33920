/*
 * Lists records of request type "2" through the shared list screen. It subscribes to refresh
 * events for its whole lifetime and answers each one by reloading from the first page, which keeps
 * it in step after a record is closed elsewhere.
 */
package cn.melreza.app.personal.ui.beian.open;

import android.os.Bundle;

import event.OpenRecordRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 失败的备案记录
 */
public class FailOpenRecordFragment extends BaseOpenListFragment {

    @Override
    public String getRecordType() {
        return "2";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenRecordRefreshEvent event) {
        loadData();
    }
}
