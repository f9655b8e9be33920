/*
 * Manual click event. click() sends a UEPClickEvent built from the inherited fields plus the
 * target view and its sub-page token. manualClick hands the view to TorchInterceptor instead.
 */
package com.alipay.android.phone.torchlog.event;

import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

public class TorchClickEvent extends BaseSpmEvent<TorchClickEvent> {

    private View view;

    public TorchClickEvent(View view) {
        super(view);
        this.view = view;
    }

    public void click() {
        // Nothing is sent without an spm. The event time is always the time of the call; the
        // timeStamp field is not read here.
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        new UEPClickEvent.Builder(System.currentTimeMillis())
                .page(activity)
                .bizCode(bizCode)
                .spm(spm)
                .scm(scm)
                .text(text)
                .params(params)
                .clickable(true)
                .addManualSpm(manualSpm)
                .target(view)
                .pageType(UEPPageEvent.PageType.PageTypeNative)
                .subPageToken(getSubPageToken(view))
                .sdkParams(getSDKParams())
                .emit();

    }

    public static void manualClick(View view) {
        TorchInterceptor.getInstance().notifyManualClick(view);
    }

}
