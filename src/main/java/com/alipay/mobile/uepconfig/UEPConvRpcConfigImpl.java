/*
 * Keeps a set of RPC identifiers that isConvRpc matches against. parseConfig adds the rpcList
 * entries from a JSON config and, when a fileId is given, schedules a download through
 * FileDownloadManager. loadRpcFile reads a file through FileLoader and adds its entries once. No
 * method here removes entries.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.config.UEPConvRpcConfig;
import com.alipay.mobile.uepconfig.ccdn.FileDownloadManager;
import com.alipay.mobile.uepconfig.ccdn.FileLoader;
import com.alipay.mobile.uepconfig.pojo.ConvRpcPOJO;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UEPConvRpcConfigImpl implements UEPConvRpcConfig {

    /**
     * A copy-on-write set lets isConvRpc read while config or file loading adds entries, and the
     * set only grows.
     */
    private final Set<String> rpcSet = new CopyOnWriteArraySet<>();

    private boolean fileLoaded = false;

    public final void parseConfig(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        ConvRpcPOJO convRpcPOJO = JSON.parseObject(content, ConvRpcPOJO.class);

        if (convRpcPOJO != null) {

            Set<String> rpcSet = convRpcPOJO.rpcList;

            if (rpcSet != null) {
                this.rpcSet.addAll(rpcSet);
            }

            // A delay_interval of zero or less becomes 5; for example, -1 gives 5 and 10 stays 10.
            int interval = convRpcPOJO.delay_interval <= 0 ? 5 : convRpcPOJO.delay_interval;

            scheduleFileDownload(convRpcPOJO.fileId, interval);
        }
    }

    /**
     * 从文件加载RPC列表，只加载一次
     */
    public final void loadRpcFile(String fileName) {
        //已经加载过，不在重复加载
        if (fileLoaded) {
            return;
        }

        // fileLoaded is set only after the read and parse succeed, so a failing call leaves later
        // calls free to retry.
        try {
            String content = FileLoader.readFile(fileName);
            ConvRpcPOJO convRpcPOJO = JSON.parseObject(content, ConvRpcPOJO.class);

            if (convRpcPOJO != null) {
                Set<String> rpcSet = convRpcPOJO.rpcList;
                if (rpcSet != null) {
                    this.rpcSet.addAll(rpcSet);
                }
            }

            fileLoaded = true;
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public boolean isConvRpc(String rpcTraceId) {
        // A null or empty id is never a match.
        if (TextUtils.isEmpty(rpcTraceId)) {
            return false;
        } else {
            return rpcSet.contains(rpcTraceId);
        }
    }

    /**
     * 调度文件下载
     * @param fileId 文件ID
     * @param delay 延迟间隔
     */
    private static void scheduleFileDownload(String fileId, int delay) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        FileDownloadManager.getInstance().scheduleConvRpcDownload(fileId, delay);
    }
}
