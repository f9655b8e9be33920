/*
 * Flat page node rendered as P:{spm|pageToken|seq|firstTimestamp} whose fields can be filled in
 * later through update.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

public class TorchFPageNode extends TorchFNode {

    public TorchFPageNode(String spm, String pageToken, String seq, long timestamp) {
        super(spm, seq, ActionType.ActionTypePage, timestamp);
        this.pageToken = pageToken;
    }

    private long firstTimestamp = 0;
    private String pageToken;

    @Override
    public String getDesc() {
        String pageSpm = "";
        String pageTokenStr = "";

        // The token is shown only when spm is empty, so at most one of the first two slots is
        // filled.
        if (TextUtils.isEmpty(spm)) {
            if (!TextUtils.isEmpty(pageToken)) {
                pageTokenStr = pageToken;
            }
        } else {
            pageSpm = spm;
        }

        String timestampStr = "";
        if (firstTimestamp > 0) {
            timestampStr = String.valueOf(firstTimestamp);
        }

        return "P:{" + pageSpm + "|" + pageTokenStr + "|" + seq + "|" + timestampStr + "}";
    }

    public void update(String spm, String pageToken, long firstTimestamp) {
        if (!TextUtils.isEmpty(spm)) {
            this.spm = spm;
        }
        if (this.pageToken == null) {
            this.pageToken = pageToken;
        }
        // Only the first positive timestamp sticks: 0 updated with 500 gives 500, and a later 900
        // keeps 500; spm takes any non-empty value, and the token is set only while it is still
        // null.
        if (this.firstTimestamp <=0) {
            this.firstTimestamp = firstTimestamp;
        }
    }
}
