/*
 * Supplies a ThreadPoolExecutor whose worker threads are named after the pool and whose core
 * threads, like the extra ones, end after idling for the keep-alive time; sizes, queue and timeout
 * pass straight through from the caller.
 */
package com.welvitro.servicev.thread.impl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor whose daemon threads are named after the virt and end when idle, core threads too.
 */
public class SvpThreadPoolExecutor extends ThreadPoolExecutor {

	public SvpThreadPoolExecutor( final String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue ) {
		// The counter belongs to this one executor, so names run name-1, name-2 and so on per
		// pool; daemon threads do not hold the JVM open on exit.
		super( corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread( Runnable runnable ) {
				Thread thread = new Thread( runnable, name + "-" + count.incrementAndGet() );
				thread.setDaemon( true );
				return thread;
			}
		} );
		// Lets an idle pool shrink to zero threads; ThreadPoolExecutor throws
		// IllegalArgumentException here unless keepAliveTime is above zero.
		allowCoreThreadTimeOut( true );
	}
}
