// Stand-in for the mPaaS long-link sync service (not provided on this host: the micro-app context has none).
package com.alipay.mobile.rome.longlinkservice;

public interface LongLinkSyncService {
    void registerBiz(String biz);

    void registerBizCallback(String biz, ISyncCallback callback);

    void reportMsgReceived(String userId, String biz, String id);
}
