// Stand-in for the mPaaS logging SDK's SpmMonitor: gives the spm tracker's config, the host's
// ITrackConfig implementation found by class name (as the tracker itself finds it).
package com.alipay.mobile.common.logging.api;

import com.alipay.android.phone.wallet.spmtracker.ITrackConfig;

public class SpmMonitor {
    private static final String TRACK_CONFIG = "com.alipay.mobile.monitor.track.tracker.config.TrackConfigImpl";
    private ITrackConfig trackConfig;

    public synchronized ITrackConfig getTrackConfig() {
        if (trackConfig == null) {
            try {
                trackConfig = (ITrackConfig) Class.forName(TRACK_CONFIG).newInstance();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("SpmMonitor", e);
            }
        }
        return trackConfig;
    }
}
