// Stand-in for the mPaaS AIX feature job (on-device feature extraction for AI models). No
// feature model runs on this host, so the job takes none of the events it is offered.
package com.alipay.mobile.aixfeature;

import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.stream.DataStream;

public class AIXJob extends Job<UEPEvent> {
    @Override
    public UEPEvent source(UEPEvent event) {
        return null;
    }

    @Override
    public void execute(DataStream<UEPEvent> input) {
    }
}
