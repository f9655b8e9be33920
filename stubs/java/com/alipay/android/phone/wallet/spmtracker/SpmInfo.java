// Stand-in for the mPaaS spm tracker's SpmInfo: a snapshot of a page's spm state.
package com.alipay.android.phone.wallet.spmtracker;

public class SpmInfo {
    public final String pageId;
    public final String spm;
    public final String lastClickSpm;
    public final String lastClickViewSpm;
    public final String refer;
    public final String extra;
    public final String pageKey;
    public final String chinfo;

    public SpmInfo(String pageId, String spm, String lastClickSpm, String lastClickViewSpm, String refer,
                   String extra, String pageKey, String chinfo) {
        this.pageId = pageId;
        this.spm = spm;
        this.lastClickSpm = lastClickSpm;
        this.lastClickViewSpm = lastClickViewSpm;
        this.refer = refer;
        this.extra = extra;
        this.pageKey = pageKey;
        this.chinfo = chinfo;
    }
}
