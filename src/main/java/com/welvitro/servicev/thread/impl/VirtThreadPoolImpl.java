/*
 * Wraps an SvpThreadPoolExecutor built from the given name, thread bounds and queue behind the
 * VirtThreadPool interface, which ResourceMonitor polls for thread counts and pressure. Capacity
 * setters and getters pass through to that executor.
 */
package com.welvitro.servicev.thread.impl;

import com.welvitro.servicev.thread.VirtThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtThreadPoolImpl implements VirtThreadPool {
    private static final Logger LOG = LoggerFactory.getLogger(VirtThreadPoolImpl.class);
    private final SvpThreadPoolExecutor executorService;
	private final String name;

    public VirtThreadPoolImpl(String name, int minThreads, int maxThreads, BlockingQueue<Runnable> queue) {
        this.executorService = new SvpThreadPoolExecutor(name, minThreads, maxThreads, 60, TimeUnit.MILLISECONDS, queue);
        this.executorService.setRejectedExecutionHandler(new SvpDefaultRejectedHandler());

		this.name = name;
    }

    @Override
    public boolean dispatch(Runnable runnable) {
        try {
            // True means execute returned without throwing; false only when it threw
            // RejectedExecutionException, which is logged.
            this.executorService.execute(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            LOG.warn("REJECT "+e.getMessage());
            return false;
        }
    }

    @Override
    public int getIdleThreads() {
        // Idle count is threads alive minus threads running tasks, e.g. pool 10 with 7 active
        // gives 3.
        return this.executorService.getPoolSize()-this.executorService.getActiveCount();
    }

    @Override
    public int getThreads() {
        return this.executorService.getPoolSize();
    }

    @Override
    public boolean isLowOnThreads() {
        // Low means the pool has reached its maximum and the queue holds at least as many tasks as
        // there are idle threads: max 10, pool 10 and 8 active leave 2 idle, so a queue of 2 gives
        // true and a queue of 1 gives false.
        if(this.executorService.getPoolSize() == this.executorService.getMaximumPoolSize() && this.executorService.getQueue().size() >= this.executorService.getPoolSize()-this.executorService.getActiveCount()) {
            return true;
        }
        return false;
    }

    @Override
    public void join() throws InterruptedException {
        // Waits with no practical time limit and returns only once the executor has terminated or
        // the thread is interrupted; it does not shut the executor down itself.
        this.executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }

	@Override
	public String getName() { return name; }

	@Override
	public void setMaxPoolCapacity(int maxPoolCapacity) {
		// Stores one more than requested, so setMaxPoolCapacity(5) makes getMaxPoolCapacity return
		// 6.
		this.executorService.setMaximumPoolSize(maxPoolCapacity + 1);
	}

	@Override
	public void setCorePoolCapacity(int corePoolCapacity) {
		this.executorService.setCorePoolSize(corePoolCapacity);
	}

	@Override
	public int getMaxPoolCapacity() {
		return this.executorService.getMaximumPoolSize();
	}

	@Override
	public int getCorePoolCapacity() {
		return this.executorService.getCorePoolSize();
	}

	@Override
	public long getExecutions() {
		return this.executorService.getCompletedTaskCount();
	}

}
