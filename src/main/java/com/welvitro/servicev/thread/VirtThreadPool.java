package com.welvitro.servicev.thread;

import org.mortbay.thread.ThreadPool;

/**
 * Jetty thread pool of one virt, sized from its constraints.
 */
public interface VirtThreadPool extends ThreadPool {

	public String getName();

	public void setMaxPoolCapacity( int maxPoolCapacity );

	public void setCorePoolCapacity( int corePoolCapacity );

	public int getMaxPoolCapacity();

	public int getCorePoolCapacity();

	public long getExecutions();
}
