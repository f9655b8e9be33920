/*
 * Policy switches for path computation: which page events to skip, whether H5 pages, tiny pages
 * and clicks use the preceding manual node, sub-page ending and token filling, action clearing,
 * and a torch count limit. What happens past that limit is chosen by reportWhenReachLimitSize and
 * clearWhenReachLimitSize.
 */
package com.alipay.mobile.uep.config;

import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.List;

public interface UEPComputeConfig {
    /**
     * Fully qualified activity class names of the container, share, loading and launch pages; the
     * first three are named as prefixes rather than exact names.
     */
    String NEBULA_PAGE_PREFIX = "com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity";

    String XRIVER_PAGE_PREFIX = "com.alipay.mobile.nebulax.xriver.activity.XRiverActivity";

    String XRIVER_RENDER_PAGE_PREFIX = "com.alipay.mobile.nebulax.xriver.activity.XRiverRenderActivity";

    String SHARE_TRANSPARENCY_PAGE_NAME = "com.alipay.mobile.share.ui.activity.SharePreTransparencyActivity";

    String LOADING_PAGE_NAME = "com.alipay.mobile.appstoreapp.ui.InsertAppActivity";

    String LAUNCH_PAGE_NAME = "com.eg.android.AlipayGphone.AlipayLogin";

    /**
     * 排除一些不需要计算的页面
     * @param page
     * @return
     */
    boolean isIgnorePage(UEPPageEvent page);

    /**
     * h5页面是否使用前一个manual
     * return true 表示use
     */
    boolean h5Page2Manual();

    boolean tinyPage2Manual();

    boolean click2Manual();

    /**
     * 是否自动结束子页面
     * @return
     */
    boolean autoEndSubPage();

    /**
     * 是否禁用torch
     * @return
     */
    boolean disableTorch();

    /**
     * torch数量限制: 超过后逻辑如 reportWhenReachLimitSize
     * @return int
     */
    int getTorchLimitSize();

    /**
     * 达到限制时是否上报
     * @return
     */
    boolean reportWhenReachLimitSize();

    /**
     * 结束后是否全部重置
     * @return
     */
    boolean resetAllAfterEnd();

    /**
     * 是否填充子页面token
     * @return
     */
    boolean fillSubPageToken();
    /**
     * 是否清除action
     *
     * @return
     */
    boolean clearAction();

    /**
     * 达到限制时是否清除
     * @return
     */
    boolean clearWhenReachLimitSize();

    /**
     * 过滤一些manual相关的点击事件
     * @return
     */
    boolean filterManualClick();

    /**
     * 点击次数统计的xpath忽略列表
     * @return
     */
    List<String> getClickCountXpathIgnoreList();
}
