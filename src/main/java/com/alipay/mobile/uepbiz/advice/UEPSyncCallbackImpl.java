/*
 * Handles long-link sync messages. A message is acted on only when its biz is "SYNC-TORCH" and its
 * userId matches the logged-in user from the log context. Such a message is acknowledged through
 * the LongLinkSyncService given to the constructor, logged, and re-emitted as a UEPSyncEvent. Sync
 * commands are ignored.
 */
package com.alipay.mobile.uepbiz.advice;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.uep.event.UEPSyncEvent;

public class UEPSyncCallbackImpl implements ISyncCallback {

    private LongLinkSyncService syncService;

    public UEPSyncCallbackImpl(LongLinkSyncService service) {
        this.syncService = service;
    }

    public void onReceiveMessage(SyncMessage syncMessage) {
        if (syncMessage != null) {
            if ("SYNC-TORCH".equals(syncMessage.biz)) {//只处理SYNC-TORCH业务的消息
                // TextUtils.equals treats two nulls as equal, so a message with a null userId is
                // still handled when the log context also has no user id. The ack goes out before
                // the event is emitted.
                if  (TextUtils.equals(syncMessage.userId, LoggerFactory.getLogContext().getUserId())) {//userId一致才处理
                    //上报ack消息
                    syncService.reportMsgReceived(syncMessage.userId,syncMessage.biz, syncMessage.id);

                    LoggerFactory.getTraceLogger().info("UEPSyncCallbackImpl", "收到sync消息，SYNC_BIZ_TYPE = " + syncMessage.biz + "，msgData = " + syncMessage.msgData + ", msgId = " + syncMessage.id);


                    // The event copies userId, biz, msgData and id unchanged from the message.
                    new UEPSyncEvent.Builder(System.currentTimeMillis()).userId(syncMessage.userId).bizType(syncMessage.biz).msgData(syncMessage.msgData).id(syncMessage.id).emit();
                }
            }
        }
    }

    public void onReceiveCommand(SyncCommand syncCommand) {
        //command不处理
    }
}
