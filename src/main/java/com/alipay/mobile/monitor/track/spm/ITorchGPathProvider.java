/*
 * Declares the lookups ChinfoChainProvider.resolveGPath calls to turn query arguments into gpath
 * strings.
 */
package com.alipay.mobile.monitor.track.spm;

/**
 * gpath 提供服务
 */
public interface ITorchGPathProvider {

     String get(String... selectionArgs);

     String getTorchGPath(String bizType);

     String getTorchGPath(String subBizType, String pageKey, boolean isMonitor);

}
