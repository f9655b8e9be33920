// Stand-in for the mPaaS long-link sync service: one sync command.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncCommand {
    public String userId;
    public String biz;
    public String command;
}
