/*
 * Represents a scan step as "SC:{token}" text and, through reduceNode, rewrites such text with the
 * token blanked when the filter keys include "token".
 */
package com.alipay.mobile.torch;

public class TorchScanNode extends TorchGNode {
    private final String linkToken;

    public TorchScanNode(String linkToken) {
        super(ActionType.ActionTypeScan);
        this.linkToken = linkToken;
    }

    @Override
    public String getDesc() {
        return "SC:{" + linkToken + "}";
    }

    public String getLinkToken() {
        return linkToken;
    }

    /**
     * Only the first "|" field between the first "{" and the last "}" is rebuilt; for example
     * "SC:{abc}" with ["token"] gives "SC:{}".
     */
    public static String reduceNode(String node, String[] filterKeys) {
        int start = node.indexOf("{");
        int end = node.lastIndexOf("}");
        String scanStr = node.substring(start + 1, end);
        String[] scans = scanStr.split("\\|", -1);
        for (String filterKey : filterKeys) {
            switch (filterKey) {
                case "token":
                    scans[0] = "";
                    break;
                default:
                    break;
            }
        }
        return "SC:{" + scans[0] + "}";
    }
}
