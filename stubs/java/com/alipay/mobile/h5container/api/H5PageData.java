// Stand-in for the mPaaS Nebula H5 container: the data of an H5 page, as the container fills it.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5PageData {
    public final Bundle extras = new Bundle();
    public String appId;
    public String pageUrl;
    public String referUrl;
    public String title;
    public String pageToken;
    public String token;
    public String h5Token;
    public String h5SessionToken;
    public String spmId;
    public String publicId;
    public String openAppId;
    public String shopId;
    public String releaseType;
    public String requestId;
    public String isTinyApp;
    public String customParams;
    public String nbPluginId;
    public String nbPluginVersion;
    public String xContentVersion;
    public String eagleId;
    public String webViewType;
    public boolean nebulaX;
    public boolean subPackages;

    public String getAppId() {
        return appId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPageToken() {
        return pageToken;
    }

    public String getToken() {
        return token;
    }

    public String getH5Token() {
        return h5Token;
    }

    public String getH5SessionToken() {
        return h5SessionToken;
    }

    public String getSpmId() {
        return spmId;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getIsTinyApp() {
        return isTinyApp;
    }

    public String getCustomParams() {
        return customParams;
    }

    public String getNbPluginId() {
        return nbPluginId;
    }

    public String getNbPluginVersion() {
        return nbPluginVersion;
    }

    public String getXContentVersion() {
        return xContentVersion;
    }

    public String getEagleId() {
        return eagleId;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public boolean isNebulaX() {
        return nebulaX;
    }

    public boolean hasSubPackages() {
        return subPackages;
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return extras.getBoolean(key, defaultValue);
    }
}
