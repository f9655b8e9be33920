/*
 * Holds one tracking record set by either track overload and hands it to UEPUtils.reportTrackLog
 * when sunk; the three fields are null until track runs.
 */
package com.alipay.mobile.uep.sink;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.mpaas.thirdparty.squareup.wire.Message;

public class TrackableSink implements Sinkable {
    private AntTrackerCommonFieldsPB commonFields;
    private Message message;
    private byte[] payload;

    @Override
    public void sink() {
        UEPUtils.reportTrackLog(commonFields, message, payload);
    }

    /**
     * The payload message is turned into bytes here, at track time, so sink reports these bytes
     * rather than serializing again.
     */
    public void track(AntTrackerCommonFieldsPB commonFields, Message message, Message payload) {
        this.commonFields = commonFields;
        this.message = message;
        this.payload = payload.toByteArray();
    }

    public void track(AntTrackerCommonFieldsPB commonFields, Message message, byte[] payload) {
        this.commonFields = commonFields;
        this.message = message;
        this.payload = payload;
    }
}
