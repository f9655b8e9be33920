package com.alipay.mobile.monitor.track.spm;

import android.view.View;

/**
 * Told when a view is tagged with an spm.
 */
public interface OnTagViewSpmListener {
    void onTagViewSpm(View view, String spm);
}
