/*
 * Periodically samples the Jetty server's connectors and drives the registered VirtTimeline
 * objects from one background thread. start creates a single-thread scheduler that runs this
 * object's run method right away and then every 1000 ms until stop cancels it. Each run visits
 * every DefaultVirtChannelConnector, logs pool size and idle count when its pool is a
 * VirtThreadPoolImpl, and passes the connector with the elapsed step index to each timeline.
 * isRunning and isStopped read the job field, which only start assigns, so start must run before
 * they are called.
 */
package com.welvitro.servicev.thread.impl;

import com.welvitro.servicev.core.engine.VirtTimeline;
import com.welvitro.servicev.engine.impl.DefaultVirtChannelConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.mortbay.component.LifeCycle;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.thread.ThreadPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceMonitor implements Runnable, LifeCycle {
    
    /**
     * Length of one timeline step: 1,000,000,000 ns, one second; run divides elapsed time by it to
     * get the step index.
     */
    int intervalNanos = 1000*1000*1000;
    Server server;
    private boolean started;
    private boolean starting;
    private java.util.List<Listener> lifeCycleListeners = new ArrayList<Listener>();
    private boolean stopping;
    private boolean failed;
    private ScheduledFuture<?> job;
    private ScheduledExecutorService executor;
    
    /**
     * Copy-on-write, so addTimeline may run while run iterates on the scheduler thread; each loop
     * walks a snapshot and throws no ConcurrentModificationException.
     */
    List<VirtTimeline> timelines = new CopyOnWriteArrayList<VirtTimeline>();
    
	private static final Logger log = LoggerFactory.getLogger(ResourceMonitor.class);
	/**
	 * System.nanoTime taken in start, the zero point for the step index given to timelines.
	 */
	private long startTime;
    
    public ResourceMonitor(Server server) {
        this.server = server;
    }
    
    public void addTimeline(VirtTimeline timeline) {
        timelines.add(timeline);
    }

    @Override
    public void start() throws Exception {
        starting = true;
        failed = false;
        stopping = false;
        executor = Executors.newSingleThreadScheduledExecutor();
        startTime = System.nanoTime();
        // Initial delay is 0, so the first run happens at once and sees step 0.
        job = executor.scheduleAtFixedRate(this, 0, 1000, TimeUnit.MILLISECONDS);
        
        starting = false;
        started = true;
    }

    @Override
    public void stop() throws Exception {
        stopping = true;
        // cancel(true) interrupts a run already in progress, then shutdown lets the scheduler
        // thread end; start builds a fresh executor each time.
        job.cancel(true);
        executor.shutdown();
        stopping = false;
        started = false;
    }

    @Override
    public boolean isRunning() {
        // Reads the scheduled job rather than the started flag, so it turns false once stop has
        // cancelled the job.
        return !job.isCancelled() && !job.isDone();
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    @Override
    public boolean isStarting() {
        return this.starting;
    }

    @Override
    public boolean isStopping() {
        return this.stopping;
    }

    @Override
    public boolean isStopped() {
        return job.isCancelled() || job.isDone();
    }

    @Override
    public boolean isFailed() {
        log.info("FAIL!");
        return this.failed;
    }

    @Override
    public void addLifeCycleListener(Listener listener) {
        this.lifeCycleListeners.add(listener);
    }

    @Override
    public void removeLifeCycleListener(Listener listener) {
        this.lifeCycleListeners.remove(listener);
    }

    @Override
    public void run() {
        for (Connector connector : server.getConnectors()) {
            if(connector instanceof DefaultVirtChannelConnector) {
                ThreadPool threadPool = ((DefaultVirtChannelConnector)connector).getThreadPool();
                if(threadPool instanceof VirtThreadPoolImpl) {
                	VirtThreadPoolImpl virtThreadPool = (VirtThreadPoolImpl)threadPool;
                	log.trace("RS Monitor! [VIRT THREADS]" + virtThreadPool.getName()+" - [pool/idle] "+virtThreadPool.getThreads()+" / "+virtThreadPool.getIdleThreads());
                    if(virtThreadPool.isLowOnThreads()) {
                        log.info("Low on Threads!");
                    }
                }

                // The index is recomputed for each timeline by integer division: after 2.5 s,
                // 2,500,000,000 / 1,000,000,000 = 2, so timelines see whole elapsed seconds.
                for (VirtTimeline virtTimeline : timelines) {
                    int idx = (int) ((System.nanoTime() - this.startTime)/this.intervalNanos);
                    virtTimeline.apply((DefaultVirtChannelConnector) connector, idx);
                }
            }
        }
        
    }
}
