/*
 * Base for the flat torch nodes. Each node carries an spm, a sequence string, an action type fixed
 * at construction and a timestamp, and each subclass supplies its own description text.
 */
package com.alipay.mobile.torch;

public abstract class TorchFNode {
    public enum ActionType {
        ActionTypeStartup("startup"),
        ActionTypePage("page"),
        ActionTypeClick("click");

        private String value;

        private ActionType(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }
    }

    /**
     * Protected so subclasses can render these fields, and so TorchFPageNode can replace spm after
     * construction.
     */
    protected String spm;
    protected String seq;

    private ActionType actionType;

    protected long timestamp;

    public TorchFNode(String spm, String seq, ActionType actionType, long timestamp) {
        this.spm = spm;
        this.seq = seq;
        this.actionType = actionType;
        this.timestamp = timestamp;
    }

    public abstract String getDesc();

    public ActionType getActionType() {
        return actionType;
    }

    public String getSeq() {
        return seq;
    }

    public String getSpm() {
        return spm;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
