/*
 * Root of the operator tree. In event time it buffers elements in a priority queue and releases
 * them when a watermark reaches their timestamp; in processing time it forwards each one at once.
 * Its state store is the job store. Both entry points are synchronized, so buffering and draining
 * never interleave.
 */
package com.alipay.mobile.uep.framework.operator;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.stream.StreamElement;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

public class SourceOperator<T> extends Operator <T,T> {
    private final JobOptions jobOptions;
    private RuntimeContext runtimeContext;
    /**
     * The head is the least element by StreamElement's ordering. Draining stops at the first head
     * whose timestamp is past the watermark, and everything behind it waits.
     */
    private Queue<StreamElement<T>> queue = new PriorityBlockingQueue<>();
    public SourceOperator(JobOptions jobOptions) {
        this.jobOptions = jobOptions;
    }

    @Override
    public void close() {
        super.close();
        // Logs only when the job name is empty.
        if (jobOptions!=null && TextUtils.isEmpty(jobOptions.getJobName())){
            LoggerFactory.getTraceLogger().debug("SourceOperator", "close" );
        }
        // In event time this drains every buffered element, since every timestamp is at most
        // Long.MAX_VALUE.
        processWatermark(Long.MAX_VALUE);
    }

    @Override
    public StateStore getStateStore( ) {
        // Returns the job-level store once open has stored the runtime context, and null before
        // that.
        if (runtimeContext!=null){
            return runtimeContext.getJobStateStore();
        }
        return null;
    }


    public void open(RuntimeContext runtimeContext) {
        super.open(runtimeContext);
        this.runtimeContext =runtimeContext;
     }

    @Override
    public synchronized void processElement(StreamElement<T> element)  {
      switch ( jobOptions.getTimeCharacteristic()){
          case EventTime :
              // queue overflow: drop buffered elements and report
              if (queue.size() >4096){
                  queue.clear();
                  UEPUtils.mtBizReport("reach_max_queue_size", null  );
              }
              queue.add(element);
              break;
          case ProcessingTime:
              collect(element);
              break;
          // Elements under any other time characteristic are dropped without notice.
          default:
              break;
      }
    }

    @Override
    public synchronized void processWatermark(long watermark)    {
        // Outside event time, watermarks are not forwarded to the children either.
        if (jobOptions.getTimeCharacteristic() != TimeCharacteristic.EventTime){
            return;
        }
        int queueSize=queue.size();
        long startTime = System.currentTimeMillis();
        StreamElement<T> streamElement = queue.peek();
        while (streamElement!=null && streamElement.getTimestamp() <= watermark){
            collect(streamElement);
            // The element is removed only after collect returns, and the head is then read again.
            queue.remove(streamElement);
            streamElement= queue.peek();
        }
        if (jobOptions!=null && TextUtils.isEmpty(jobOptions.getJobName())){
            LoggerFactory.getTraceLogger().debug("SourceOperator", "processWatermark:"+watermark
                    +", queueSize:"+queueSize+", cost:"+(System.currentTimeMillis() -startTime) );
          }

        // Forwarded after the drain, so children receive the released elements before the
        // watermark.
        super.processWatermark(watermark );
    }


}
