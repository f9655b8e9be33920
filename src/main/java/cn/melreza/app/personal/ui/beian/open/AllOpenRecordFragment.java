/*
 * Shows the unfiltered list of filing records by handing the shared list screen an empty record
 * type. It is registered on the event bus from creation to destruction, so a posted refresh event,
 * such as the one sent after a successful close, reloads it from page one.
 */
package cn.melreza.app.personal.ui.beian.open;

import android.os.Bundle;

import event.OpenRecordRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部备案记录
 */
public class AllOpenRecordFragment extends BaseOpenListFragment {

    @Override
    public String getRecordType() {
        return "";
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
