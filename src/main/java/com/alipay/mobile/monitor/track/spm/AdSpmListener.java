/*
 * Callback that receives an ad spm string together with its behavior record.
 */
package com.alipay.mobile.monitor.track.spm;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public interface AdSpmListener {
    public void onAdSpmEvent(String spm, Behavor behavor);
}
