/*
 * Runs a worker thread that drains a bounded event queue and passes each event to every registered
 * JobCluster, calling handleEvent and then afterEvent. When the event is a background transition,
 * it also calls onBackground on every cluster. Producers enqueue through offerEvent without
 * blocking. The loop ends when stopped is set, when the thread is interrupted, or when no event
 * arrives within pollTimeout seconds; it then calls onIdle on each cluster and marks itself
 * stopped, which isStopped exposes.
 */
package com.alipay.mobile.uepbiz.framework;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClusterThread extends Thread {
	/**
	 * CopyOnWriteArraySet lets addCluster run on other threads while run iterates, and each loop
	 * works on a snapshot of the set.
	 */
	private Set<JobCluster> clusters;
	private final AtomicBoolean stopped;
	private final BlockingQueue<UEPEvent> queue;

	private final String name;
	private final long pollTimeout;

	/**
	 * For thread's stats
	 */
	int peakQueueSize;
	/**
	 * peakQueueSize is updated only in offerEvent while this flag is true; the flag starts false.
	 */
	boolean trackPeak;

	public ClusterThread(String bizTag, int id, int queueLength, long pollTimeout) {
		// The thread name is "cluster-<id>-<bizTag>", for example "cluster-2-foo" for id 2 and
		// bizTag "foo".
		super("cluster-" + id + "-" + bizTag);
		
		clusters = new CopyOnWriteArraySet<>();
		
		stopped = new AtomicBoolean(false);
		queue = new ArrayBlockingQueue<>(queueLength);

		this.name = bizTag;
		this.pollTimeout = pollTimeout;
		this.trackPeak = false;
	}

	public final void addCluster(JobCluster cluster) {
		clusters.add(cluster);
	}

	@Override
	public void interrupt() {
		stopped.set(true);
		super.interrupt();
		LoggerFactory.getTraceLogger().info("ClusterThread", name + " interrupt");
	}

	@Override
	public void run() {
		try {
			while (!stopped.get()) {
				// The timeout is in seconds: a pollTimeout of 30 ends the thread after 30 seconds
				// without events.
				UEPEvent event = queue.poll(pollTimeout, TimeUnit.SECONDS);
				if (event == null) {
					// no event within the timeout, clean up and stop
					break;
				}

				for (JobCluster cluster : clusters) {
					cluster.handleEvent(event);
					cluster.afterEvent(event);
				}
				
				// Notify the clusters when the app goes to background
				if (event instanceof UEPFgBgEvent 
						&& ((UEPFgBgEvent)event).getFgBgType() == UEPFgBgEvent.FgBgType.FgBgTypeBackground) {
					for (JobCluster cluster : clusters) {
						cluster.onBackground();
					}
				}
			}
		} catch (Throwable e) {
			UEPUtils.mtBizReport("ClusterThread", "cluster_handle_fail", e);
		} finally {
			try {
				// onIdle runs on every exit path, including the timeout break and a caught
				// failure.
				for (JobCluster cluster : clusters) {
					cluster.onIdle();
				}
			} catch (OutOfMemoryError e) {
				// do nothing
			} catch (Throwable e) {
				UEPUtils.mtBizReport("ClusterThread", "cluster_idle", e);
			} finally {
				// stopped becomes true only after the onIdle calls have finished or failed.
				stopped.set(true);
			}
		}
	}

	@Override
	public void start() {
		super.start();
		LoggerFactory.getTraceLogger().info("ClusterThread", name + " start");
	}

	public final boolean isStopped() {
		return stopped.get();
	}

	public final void offerEvent(UEPEvent event) {
		try {
			// offer never blocks. When the queue is full, the new event is dropped, a report with
			// the thread state, queue size and stack trace is sent, and every pending event is
			// cleared too. With a queueLength of 100, the 101st offer discards all 100 queued
			// events.
			boolean offered = queue.offer(event);
			if (!offered) {
				UEPUtils.mtBizReport("event_queue_full", name, new Exception(getState() + "," + queue.size() + ",StackTrace:" + UEPUtils.getThreadStackTrace(this)));
				queue.clear();
			}
			
			if (trackPeak) {
				int size = queue.size();
				if (size > peakQueueSize) {
					peakQueueSize = size;
				}
			}
		} catch (Throwable e) {
			queue.clear();
			UEPUtils.mtBizReport("send_event_fail", name, e);
		}
	}
}
