/*
 * Represents a session refresh step as "SS:{id}" text and, through reduceNode, rewrites such text
 * with the id blanked when the filter keys include "sessionId".
 */
package com.alipay.mobile.torch;

public class TorchSessionNode extends TorchGNode {

    private String sessionId2;

    public TorchSessionNode(String sessionId) {
        super(ActionType.ActionTypeSessionRefresh);
        this.sessionId2 = sessionId;
    }

    @Override
    public String getDesc() {
        return "SS:{" + sessionId2 + "}";
    }

    /**
     * Only the first "|" field between the first "{" and the last "}" is rebuilt; for example
     * "SS:{s1}" with ["sessionId"] gives "SS:{}".
     */
    public static String reduceNode(String node, String[] filterKeys) {
        int start = node.indexOf("{");
        int end = node.lastIndexOf("}");
        String sessionStr = node.substring(start + 1, end);
        String[] sessions = sessionStr.split("\\|", -1);
        for (String filterKey : filterKeys) {
            switch (filterKey) {
                case "sessionId":
                    sessions[0] = "";
                    break;
                default:
                    break;
            }
        }
        return "SS:{" + sessions[0] + "}";
    }
}
