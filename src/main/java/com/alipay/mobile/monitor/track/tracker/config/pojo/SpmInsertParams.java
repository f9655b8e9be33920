package com.alipay.mobile.monitor.track.tracker.config.pojo;

import java.util.List;

/**
 * spm配置信息
 */
public class SpmInsertParams {

    /** 改变spmList的起点spm id */
    public String from5;

    /** spm节点列表(两侧的a、c需要手动填写) */
    public List<String> spms;

    /** 变化为spmId */
    public String to4;
}
