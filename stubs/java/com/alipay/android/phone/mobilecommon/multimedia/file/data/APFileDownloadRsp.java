// Stand-in for the mPaaS multimedia (CDN file) SDK: the answer to a file request.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileDownloadRsp {
    private final APFileReq fileReq;

    public APFileDownloadRsp(APFileReq fileReq) {
        this.fileReq = fileReq;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }
}
