package com.alipay.mobile.monitor.track.spm;

/**
 * Gives the app-level params of a process; set by the process's startup pipeline.
 */
public interface IAppParamsGetter {
}
