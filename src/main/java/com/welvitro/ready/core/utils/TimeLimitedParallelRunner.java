/*
 * Submits every task to the given executor, then waits on the futures in submission order against
 * one shared deadline, so the whole wait is bounded by roughly the timeout rather than the timeout
 * per task. Each waited future adds its task to the completed or the unfinished list, which the
 * getters return directly. The lists are never cleared, so a second run appends to them.
 */
package com.welvitro.ready.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs tasks in parallel on an executor and waits for them at most the given time in total.
 * Afterwards the tasks are split into those that completed and those that did not.
 */
public class TimeLimitedParallelRunner
{
	private final List<Runnable> tasks;
	private final ExecutorService executor;
	private final int timeoutMillis;
	private final List<Runnable> completed = new ArrayList<Runnable>();
	private final List<Runnable> unfinished = new ArrayList<Runnable>();

	public TimeLimitedParallelRunner( List<Runnable> tasks, ExecutorService executor, int timeoutMillis )
	{
		this.tasks = tasks;
		this.executor = executor;
		this.timeoutMillis = timeoutMillis;
	}

	public void runAllWithTimeOut()
	{
		// Keyed by task, so a task listed twice is submitted twice but tracked once, by its later
		// future.
		Map<Runnable, Future<?>> futures = new LinkedHashMap<Runnable, Future<?>>();
		for( Runnable task : tasks )
			futures.put( task, executor.submit( task ) );

		long deadline = System.currentTimeMillis() + timeoutMillis;
		for( Map.Entry<Runnable, Future<?>> entry : futures.entrySet() )
		{
			try
			{
				// Waits only for the time left, clamped at zero; e.g. with a 1000 ms timeout and a
				// first task taking 700 ms, the second may wait at most 300 ms, and past the
				// deadline a zero wait only checks whether the task is already done.
				entry.getValue().get( Math.max( 0, deadline - System.currentTimeMillis() ), TimeUnit.MILLISECONDS );
				completed.add( entry.getKey() );
			}
			catch( TimeoutException e )
			{
				// Interrupts the task if it is still running, so it does not keep holding an
				// executor thread after being reported unfinished.
				entry.getValue().cancel( true );
				unfinished.add( entry.getKey() );
			}
			catch( InterruptedException e )
			{
				// Restores the interrupt flag for the caller; this task counts as unfinished but
				// is not cancelled.
				Thread.currentThread().interrupt();
				unfinished.add( entry.getKey() );
			}
			catch( ExecutionException e )
			{
				// A task that threw still ran to its end, so it counts as completed; its exception
				// is dropped.
				completed.add( entry.getKey() );
			}
		}
	}

	public Collection<Runnable> getCompletedTasks()
	{
		return completed;
	}

	public Collection<Runnable> getUnfinishedTasks()
	{
		return unfinished;
	}
}
