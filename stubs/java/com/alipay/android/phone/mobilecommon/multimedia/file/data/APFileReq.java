// Stand-in for the mPaaS multimedia (CDN file) SDK: a file request (cloud id, business type, where to save).
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileReq {
    private String cloudId;
    private String bizType;
    private String savePath;

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
