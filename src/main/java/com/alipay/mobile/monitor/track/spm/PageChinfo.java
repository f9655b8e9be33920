package com.alipay.mobile.monitor.track.spm;

/**
 * The chinfo (channel info) of one opened page, keyed by the page's view key; isBack marks a page
 * that has been left by going back.
 */
public class PageChinfo {
    private String chinfo;
    private final String pageKey;
    private boolean back;

    public PageChinfo(String chinfo, String pageKey) {
        this.chinfo = chinfo;
        this.pageKey = pageKey;
    }

    public String getChinfo() {
        return chinfo;
    }

    public void setChinfo(String chinfo) {
        this.chinfo = chinfo;
    }

    public String getPageKey() {
        return pageKey;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
