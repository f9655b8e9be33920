/*
 * Represents a startup step as "S:{startupId|utm}" text, where the utm part is the "alputm" query
 * parameter read from the launch URL in the constructor. reduceNode works on such text and blanks
 * the id for the key "startupid" and the utm part for "alputm".
 */
package com.alipay.mobile.torch;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TorchStartupNode extends TorchGNode {

    private String utmParam;
    private String startupId;

    public TorchStartupNode(String startupId, String startUrl) {
        super(ActionType.ActionTypeStartup);
        this.startupId = startupId;

        // An empty URL or any parse failure leaves utmParam null, so a malformed URL is logged
        // instead of being thrown out of the constructor.
        if (!TextUtils.isEmpty(startUrl)) {
            try {
                Uri uri = Uri.parse(startUrl);
                this.utmParam = uri.getQueryParameter("alputm");
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error("TorchStartupNode", "parse startupUrl error ", throwable);
                utmParam = null;
            }
        } else {
            utmParam = null;
        }
    }

    public static String reduceNode(String node, String[] filterKeys) {
        int start = node.indexOf("{");
        int end = node.lastIndexOf("}");
        String startupStr = node.substring(start + 1, end);
        String[] startupStrArray = startupStr.split("\\|", -1);
        for (String filterKey : filterKeys) {
            switch (filterKey) {
                case "startupid":
                    startupStrArray[0] = "";
                    break;
                case "alputm":
                    startupStrArray[1] = "";
                    break;
                default:
                    break;
            }
        }
        return "S:{" + startupStrArray[0] + "|" + startupStrArray[1] + "}";
    }


    /**
     * A null utm renders as an empty field, for example "S:{id|}", the same shape reduceNode
     * produces after blanking "alputm".
     */
    @Override
    public String getDesc() {
        return "S:{" + startupId + "|" + (utmParam != null ? utmParam : "") + "}";
    }
}
