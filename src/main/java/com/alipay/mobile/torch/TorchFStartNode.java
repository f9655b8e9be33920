/*
 * Plain holder for a startup action's spm, scm, sequence, action, params and timestamp, with
 * public mutable fields stored without checks.
 */
package com.alipay.mobile.torch;

import java.util.Map;

public class TorchFStartNode {
    public String spm;
    public String scm;
    public String seq;
    public String action;
    public Map<String, String> params;
    public long ts;

    public TorchFStartNode(String spm, String scm, String seq, String action, Map<String, String> params, long ts) {
        this.spm = spm;
        this.scm = scm;
        this.seq = seq;
        this.action = action;
        this.params = params;
        this.ts = ts;
    }
}
