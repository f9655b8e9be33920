package com.alipay.android.phone.torch;

/**
 * 全埋点部分事件类型
 */
public enum TorchEventType {
    /**
     * 添加回调全埋点监听扩展事件类型：点击事件
     */
    CLICK,
    /**
     * 添加回调事件扩展类型：页面出现事件
     */
    PAGE_APPEAR,
    /**
     * 添加回调事件扩展类型：页面消失事件
     */
    PAGE_DISAPPEAR,
    /**
     * 添加回调事件扩展类型：spm曝光开始事件
     */
    EXPOSURE_START,
    /**
     * 添加回调事件扩展类型：spm曝光出现改变事件
     */
    EXPOSURE_CHANGE,
    /**
     * 添加回调事件扩展类型：spm曝光结束事件
     */
    EXPOSURE_END,

    /**
     * 添加回调事件扩展类型：滚动开始事件
     */
    SCROLL_START,

    /**
     * 添加回调事件扩展类型：滚动结束事件
     */
    SCROLL_END,

}
