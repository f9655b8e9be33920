// Stand-in for the mPaaS long-link sync service: a business's receiver.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public interface ISyncCallback {
    void onReceiveMessage(SyncMessage message);

    void onReceiveCommand(SyncCommand command);
}
