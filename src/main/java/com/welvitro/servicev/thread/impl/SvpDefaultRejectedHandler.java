package com.welvitro.servicev.thread.impl;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Refuses a task the full pool cannot take, so the pool's dispatch reports it.
 */
public class SvpDefaultRejectedHandler implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution( Runnable runnable, ThreadPoolExecutor executor ) {
		throw new RejectedExecutionException( "pool full: " + executor.getPoolSize() + " threads, "
				+ executor.getQueue().size() + " queued" );
	}
}
