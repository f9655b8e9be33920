// Stand-in for the mPaaS long-link sync service: one sync message.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String userId;
    public String biz;
    public String id;
    public String msgData;
}
