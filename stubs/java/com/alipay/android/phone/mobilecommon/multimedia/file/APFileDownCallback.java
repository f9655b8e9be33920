// Stand-in for the mPaaS multimedia (CDN file) SDK: download callbacks.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

public interface APFileDownCallback {
    void onDownloadStart(APMultimediaTaskModel model);

    void onDownloadProgress(APMultimediaTaskModel model, int progress, long current, long total);

    void onDownloadBatchProgress(APMultimediaTaskModel model, int totalCount, int currentCount, long totalProcessed, long totalLength);

    void onDownloadFinished(APMultimediaTaskModel model, APFileDownloadRsp rsp);

    void onDownloadError(APMultimediaTaskModel model, APFileDownloadRsp rsp);
}
