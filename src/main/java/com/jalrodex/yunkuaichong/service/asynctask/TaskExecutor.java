/*
 * Builds the thread pool that BackgroundTask can use, naming each thread with a running counter.
 * The pool keeps poolSize core threads; with a queue bounded at 10, extra threads up to 128 start
 * only once 10 tasks are waiting, and idle extra threads exit after one second.
 */
package com.jalrodex.yunkuaichong.service.asynctask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor 
{
	private final int maxPoolSize = 128;
	private final int corePoolSize;
	private final ThreadFactory threadFactory;
	private BlockingQueue<Runnable> workQueue;
	public ThreadPoolExecutor executor = null;
	
	public TaskExecutor(int poolSize)
	{
		corePoolSize = 1;
		threadFactory = new ThreadFactory()
		{
			private final AtomicInteger threadNumber = new AtomicInteger(1);
			public Thread newThread(Runnable r) 
			{
				return new Thread(r, "MyAsyncTask #" + threadNumber.getAndIncrement());
			}
		};
		workQueue = new LinkedBlockingQueue<Runnable>(10);
		executor = new ThreadPoolExecutor(poolSize,maxPoolSize,1,TimeUnit.SECONDS,workQueue,threadFactory);
	}
}
