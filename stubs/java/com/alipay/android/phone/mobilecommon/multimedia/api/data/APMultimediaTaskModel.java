// Stand-in for the mPaaS multimedia (CDN file) SDK: one download task.
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

public class APMultimediaTaskModel {
    public String taskId;
}
