package com.alipay.mobile.uep.framework.job;

import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.stream.DataStream;

/**
 * A job: source picks the events it takes, execute builds its operator chain on the source
 * stream. onCreate and onDestroy bracket one runtime of the job.
 *
 * @param <T> element type of the source stream
 */
public abstract class Job<T> {

    public abstract T source(UEPEvent event);

    public abstract void execute(DataStream<T> input);

    public void onCreate(JobContext context) {
    }

    public void onDestroy() {
    }
}
