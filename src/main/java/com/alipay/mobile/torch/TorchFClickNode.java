/*
 * Flat click node rendered as C:{spm|seq}, where a null or empty spm prints as nothing.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

public class TorchFClickNode extends TorchFNode {
    public TorchFClickNode(String spm, String seq, long timestamp) {
        super(spm, seq, ActionType.ActionTypeClick, timestamp);
    }

    @Override
    public String getDesc() {
        return "C:{" + (TextUtils.isEmpty(spm) ? "" : spm) + "|" + seq + "}";
    }
}
