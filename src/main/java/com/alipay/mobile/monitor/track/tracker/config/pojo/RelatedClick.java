package com.alipay.mobile.monitor.track.tracker.config.pojo;

import java.util.Map;

/**
 * 关联右滑点击信息
 */
public class RelatedClick {

    /**
     * spm id
     */
    public String spm;

    /**
     * 业务参数code
     * 用于对自定义埋点透传的参数类型进行归类
     */
    public String bizCode;

    /**
     * 自定义埋点 ext
     */
    public Map<String, String> ext;

    /**
     * scm信息
     */
    public String scm;
}
