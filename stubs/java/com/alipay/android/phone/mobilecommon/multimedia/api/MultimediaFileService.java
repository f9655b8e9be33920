// Stand-in for the mPaaS multimedia (CDN file) SDK: the file service (not provided on this host: the micro-app context has none).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

public interface MultimediaFileService {
    void downLoad(APFileReq req, APFileDownCallback callback, String business);
}
