/*
 * Open-record list page for record type "1" that reloads through loadData whenever an
 * OpenRecordRefreshEvent is posted on the EventBus, with delivery on the main thread.
 */
package cn.melreza.app.personal.ui.beian.open;

import android.os.Bundle;

import event.OpenRecordRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通记录-待开通
 */
public class ReadyRecordFragment extends BaseOpenListFragment {

    @Override
    public String getRecordType() {
        return "1";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so refresh events stop
        // reaching the fragment once it is destroyed.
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
