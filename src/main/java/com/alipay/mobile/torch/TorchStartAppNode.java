/*
 * Represents an app launch step as "A:{appId|appSession}" text; reduceNode rewrites such text,
 * blanking the app id for the key "appid" and the session for "appSession".
 */
package com.alipay.mobile.torch;

public class TorchStartAppNode extends TorchGNode {

    private String appId;
    private String appSession;

    public TorchStartAppNode(String appId, String appSession) {
        super(ActionType.ActionTypeStartApp);
        this.appId = appId;
        this.appSession = appSession;
    }

    @Override
    public String getDesc() {
        return "A:{" + appId + "|" + appSession + "}";
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Expects at least two "|" fields inside the braces; "A:{x|s}" with ["appSession"] gives
     * "A:{x|}", and unknown keys leave every field as it is.
     */
    public static String reduceNode(String node, String[] filterKeys){
        int start = node.indexOf("{");
        int end = node.lastIndexOf("}");
        String appStr = node.substring(start+1,end);
        String[] appStrArray = appStr.split("\\|",-1);
        for(String filterKey : filterKeys){
            switch (filterKey) {
                case "appid":
                    appStrArray[0] = "";
                    break;
                case "appSession":
                    appStrArray[1] = "";
                    break;
                default:
                    break;
            }
        }
        return "A:{"+appStrArray[0]+"|"+appStrArray[1]+"}";
    }
}
