/*
 * Root of a tracking tree, tagged with a business type. beginTrackTotal creates and starts an
 * ActivityTracker and a FragmentTracker bound to this root. beginTrack only logs and records that
 * tracking has begun. Each begin method acts once per instance, guarded by its own boolean flag.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import com.alipay.android.phone.torchlog.core.autocontext.ActivityTracker;
import com.alipay.android.phone.torchlog.core.autocontext.FragmentTracker;
import com.alipay.mobile.monitor.track.LogUtil;

public class RootTorch {
    private boolean begun;
    private boolean totalBegun;
    private ActivityTracker activityTracker;
    private String bizType; //业务类型

    public RootTorch(String bizType) {
        this.bizType = bizType;
    }

    private void markBegun() {
        // Repeated beginTrack calls leave begun set to true.
        if(begun) {

        } else {
            begun = true;
        }
    }

    public void beginTrack() {
        LogUtil.warn2("RootTorch","launcher begin track");
        markBegun();
    }

    /**
     * The ActivityTracker and the FragmentTracker are created and started once. getActivityTracker returns null until this
     * has run.
     */
    public void beginTrackTotal() {
        if(totalBegun) {

        } else {
            totalBegun = true;
            activityTracker = new ActivityTracker(this);
            activityTracker.beginTrack();
            new FragmentTracker(this).beginTrack();
        }
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public String getBizType() {
        return bizType;
    }
}
