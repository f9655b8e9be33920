package com.alipay.mobile.uep;

import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.node.UEPNode;

import java.util.List;
import java.util.Map;

/**
 * uep数据中心类
 */
public interface UEPDataCenter {

    /**
     * 获取缓存实时app切换信息
     *
     * @return
     */
    UEPAppInEvent getRealtimeAppIn();

    /**
     * 获取当前pageToken
     *
     * @return
     */
    String getCurrentPageToken();;

    /**
     * 获取缓存实时page信息
     *
     * @return
     */
    List<UEPPageEvent> getRealtimePages();

    /**
     * 获取缓存实时click信息
     *
     * @return
     */
    UEPClickEvent getRealtimeClick();

    /**
     * 获取缓存上一个page信息
     *
     * @return
     */
    UEPPageEvent getLastPage();

    /**
     * 获取缓存上一个click action信息
     *
     * @return
     */
    UEPClickEvent getLastClick();

    /**
     * 获取当前pageId的首个action
     * @return
     */
    UEPClickEvent getPageFirstClick();

    /**
     * 获取缓存的session Id
     *
     * @return
     */
    String getSessionId();

    /**
     * 通过 PageToken 获取 UEP_STACK_SEQ
     * @param pageToken
     * @return
     */
    String getPageTokenSeq(String pageToken);

    /**
     * 获取全路径字符串
     *
     * @return
     */
    @Deprecated
    String getPathString();
    /**
     * Preferred over the deprecated no-argument form above. Nodes for which the filter's
     * needOutput returns false are left out of the returned string, following the contract of
     * UEPOutputFilter below.
     */
    String getPathString(final UEPOutputFilter filter);

    /**
     * 获取短路径node结构
     *
     * @return
     */
    List<UEPNode> getShortPath();

    /**
     * 更新SessionId
     * @param uniqueSessionId 新的SessionId
     */
    void refreshSessionId(final String uniqueSessionId);

    /**
     * 获取app列表字符串
     *
     * @return
     */
    String getAppList();

    /**
     * 获取全路径节点
     *
     * @return
     */
    List<UEPNode> getFullPath(final UEPOutputFilter filter);

    /**
     * 获取最近x天内(包括当天)app启动的次数
     *
     * @param days
     * @param appUserIds 参数为空时，取得所有用户的
     * @return
     */
    Map<String, Number> getAppsStartInDays(int days, String... appUserIds);

    /**
     * 获取最近x天内(包括当天)app启动的次数
     *
     * @param days
     * @param endDay
     * @return
     */
    Map<String, Number> getAppsStartInDays(final int days, final int endDay);

    /**
     * 上报页面JSApi数据
     * @param pageToken
     * @param isPageReloginResp
     */
    void reportPageJSApiData(final String pageToken, final boolean isPageReloginResp);

    /**
     * 输出路径过滤接口
     */
    public interface UEPOutputFilter {
        /**
         * 判断是否需要输出，对于不需输出的节点，返回false
         * @param node
         * @param nodeType
         * @return
         */
        boolean needOutput(final UEPNode node, final UEPNode.UEPNodeType nodeType);
    }
}
