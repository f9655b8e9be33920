/*
 * Startup node with no spm, rendered as S:{seq}.
 */
package com.alipay.mobile.torch;

public class TorchFStartupNode extends TorchFNode {
    public TorchFStartupNode(String seq, long timestamp) {
        super(null, seq, ActionType.ActionTypeStartup, timestamp);
    }

    @Override
    public String getDesc() {
        return "S:{" + seq + "}";
    }
}
