/*
 * Holds one page's tracking state as public mutable fields, with a helper that copies a page and
 * one that builds a refer string. Fields are read and written directly, so instances carry no
 * checks of their own.
 */
package com.alipay.mobile.monitor.track.spm;

import com.alipay.mobile.monitor.track.tracker.UserPage;

/**
 * Page 相关信息
 */
public class PageInfo {

    public long pageStartTime10;
    public long pageStartUpTime10;
    public long pageStayUpTime;
    public String pageStartTime64;
    public String pageId;
    public String pageSeq;
    public String spm;
    public String refer;
    public boolean isEnd;
    public String referPage;
    public String miniPageId;
    public int pageType;
    public boolean justRpc;
    public String referClickSpm;
    public PageInfo referPageInfo;
    public String srcSpm;
    public boolean pageRepeat;
    public String lastClickSpm;
    public String lastClickSem;
    public String pageKey;
    public String chinfoNode;
    public boolean pageBack;
    public boolean multistepBack;
    /**
     * Starts true on every new instance, including clones, since clonePageInfo doesn't copy it.
     */
    public boolean isFirst = true;
    public String refer2;
    public String pageScm;
    public boolean tabSwitch;
    public String pageName;
    public int uepSwitch;
    public UserPage userPage;
    public boolean fromUep;

    /**
     * Shallow field copy of the given page, which must not be null. referPageInfo is set to null
     * so the copy doesn't keep the referring page reachable; pageStayUpTime, justRpc, uepSwitch
     * and userPage stay at their defaults, and isFirst is true.
     */
    public static PageInfo clonePageInfo(PageInfo pageInfo) {
        PageInfo newInfo = new PageInfo();

        newInfo.pageStartTime10 = pageInfo.pageStartTime10;
        newInfo.pageStartUpTime10 = pageInfo.pageStartUpTime10;
        newInfo.pageStartTime64 = pageInfo.pageStartTime64;
        newInfo.pageId = pageInfo.pageId;
        newInfo.pageSeq = pageInfo.pageSeq;
        newInfo.spm = pageInfo.spm;
        newInfo.refer = pageInfo.refer;
        newInfo.referPage = pageInfo.referPage;
        newInfo.isEnd = pageInfo.isEnd;
        newInfo.miniPageId = pageInfo.miniPageId;
        newInfo.referClickSpm = pageInfo.referClickSpm;
        newInfo.srcSpm = pageInfo.srcSpm;
        newInfo.lastClickSpm = pageInfo.lastClickSpm;
        newInfo.lastClickSem = pageInfo.lastClickSem;
        newInfo.referPageInfo = null;
        newInfo.pageRepeat = pageInfo.pageRepeat;
        newInfo.pageBack = pageInfo.pageBack;
        newInfo.multistepBack = pageInfo.multistepBack;
        newInfo.tabSwitch = pageInfo.tabSwitch;
        newInfo.refer2 = pageInfo.refer2;
        newInfo.pageKey = pageInfo.pageKey;
        newInfo.chinfoNode = pageInfo.chinfoNode;
        newInfo.pageScm = pageInfo.pageScm;
        newInfo.pageType = pageInfo.pageType;
        newInfo.pageName = pageInfo.pageName;
        newInfo.fromUep = pageInfo.fromUep;
        return newInfo;
    }

    /**
     * Joins spm and pageId with "|", printing a null field as "null", e.g. spm "a.b" with pageId
     * null gives "a.b|null"; a null page gives "first".
     */
    public static String getRefer(PageInfo info) {
        if (info != null) {
            String spm = info.spm;
            String pageId = info.pageId;
            return spm + "|" + pageId;
        } else {
            return "first";

        }
    }

}
