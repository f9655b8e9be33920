/*
 * Manual exposure events for one view, sent as a start and an end UEPExposureEvent. Both carry the
 * inherited fields, the view's sub-page token, a native page type and 100 percent visibility,
 * stamped with the current time. exposeOnce is a flag set before exposureStart, and only the start
 * event reads it.
 */
package com.alipay.android.phone.torchlog.event;

import android.view.View;

import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

public class TorchExposureEvent extends BaseSpmEvent<TorchExposureEvent> {
    private View view;
    private boolean exposeOnce = false;
    public TorchExposureEvent(View view) {
        super(view);
        this.view = view;
    }

    /**
     * Sent whatever spm holds, and without the exposeOnce flag.
     */
    public void exposureEnd() {
        new UEPExposureEvent.Builder(System.currentTimeMillis())
                .page(activity)
                .bizCode(bizCode)
                .spm(spm)
                .scm(scm)
                .params(params)
                .addManualSpm(manualSpm)
                .target(view)
                .subPageToken(getSubPageToken(view))
                .pageType(UEPPageEvent.PageType.PageTypeNative)
                .state(UEPExposureEvent.ExposureState.ExposureStateEnd)
                .sdkParams(getSDKParams())
                .percent(100)
                .emit();
    }

    /**
     * Only stored here; it takes effect at the next exposureStart call.
     */
    public TorchExposureEvent exposeOnce(boolean valve) {
            this.exposeOnce = valve;
            return this;
    }

    public void exposureStart() {
        UEPExposureEvent.Builder builder = new UEPExposureEvent.Builder(System.currentTimeMillis())
                .page(activity)
                .bizCode(bizCode)
                .spm(spm)
                .scm(scm)
                .params(params)
                .addManualSpm(manualSpm)
                .target(view)
                .subPageToken(getSubPageToken(view))
                .pageType(UEPPageEvent.PageType.PageTypeNative)
                .state(UEPExposureEvent.ExposureState.ExposureStateStart)
                .sdkParams(getSDKParams())
                .percent(100);
        // builder.exposeOnce() is called only when the flag is true; otherwise the builder keeps
        // its default.
        if (exposeOnce) {
            builder.exposeOnce();
        }
        builder.emit();
    }
}
