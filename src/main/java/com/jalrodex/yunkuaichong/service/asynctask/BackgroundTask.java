/*
 * Runs a subclass's doInBackground2 on a thread pool and delivers its progress and result back
 * through one shared Handler, as a one-shot async task. executeOnExecutor moves the status from
 * PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the parameters in the
 * worker and hands the FutureTask wrapping it to the executor. The worker posts its own result,
 * while the future's done hook posts a null result only if the worker has not yet marked itself
 * started. The handler then calls onCancelled or onPostExecute and marks the task FINISHED.
 */
package com.jalrodex.yunkuaichong.service.asynctask;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.jalrodex.yunkuaichong.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("HandlerLeak")
public abstract class BackgroundTask<Params,Progress,Result>{
	/**
	 * Shared by every task; built with the no-argument Handler constructor, so messages are
	 * handled on the looper of the thread that first initializes this class.
	 */
	private static final InternalHandler handler = new InternalHandler();
	/**
	 * Must be assigned before execute() is called, because execute reads its executor field.
	 */
	public static TaskExecutor executor = null;
	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set by the worker as its first step; finish() reads it to decide whether the worker is
	 * responsible for posting the result.
	 */
	private final AtomicBoolean taskStarted = new AtomicBoolean();
	/**
	 * Milliseconds that done() passes to get() when reading the result.
	 */
	public int timeout = 60000;		// 设置任务处理的超时时间
	public int retryTimeout = 60000;
	private final WorkerCallable<Params, Result> worker = 
			new WorkerCallable<Params, Result>(){	
		public Result call() 
		{
			taskStarted.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			Result result = null;
			try {
				result = doInBackground2(this.params);
			} finally {
				// Posting in finally means an exception from doInBackground2 still delivers a
				// result, null in that case, before the exception reaches the future.
				postResult(result);
			}
			return result;
		}
	};
	/*
	 任务的执行过程：
	 1.executeOnExecutor()检查任务状态，非PENDING状态则抛异常；否则置为RUNNING，调用onPreExecute()，
	   保存参数并把future交给线程池执行。
	 2.worker.call()设置taskStarted为true，执行doInBackground2()，并通过handler发送结果。
	 3.future结束后在done()中调用finish(result)；只有任务未开始执行时才在这里发送结果。
	 4.handler收到结果后调用dispatchResult()，根据是否被取消调用onCancelled(result)或onPostExecute(result)，
	   然后把状态设为FINISHED。
	 5.publishProgress()通过handler调用onProgressUpdate()。
	*/
	
	private final FutureTask<Result> future = 
			new FutureTask<Result>(worker){
		protected void done() 
		{
			try 
			{
				// Every failure path, whether timeout, interrupt, an exception from the worker or
				// cancellation, ends in finish(null), which posts only when the worker never
				// started, such as a task cancelled while still queued.
				finish(get(timeout,TimeUnit.MILLISECONDS));
			} 
			catch (TimeoutException e) 
			{
				finish(null);
				LogUtil.logDebug("ZyyAsyncTask",e.getMessage());
			} catch (InterruptedException e) {
				finish(null);
				LogUtil.logDebug("ZyyAsyncTask",e.getMessage());
			} catch (ExecutionException e) {
				finish(null);
				LogUtil.logDebug("ZyyAsyncTask","An error occured while executing doInBackground()"+e.getMessage());
			} catch (CancellationException e) {
				finish(null);
			}
		}
	};//end of future
	
	private void finish(Result result)
	{
		// 任务已开始时结果由worker.call()发送，这里只处理未开始就结束的情况
		if (!taskStarted.get()) 
		{
			postResult(result);
		}
	}
	
	private Result postResult(Result result)
	{
		// What code 1 marks a result; the handler reads the result back as data[0] of the
		// TaskMessage.
		handler.obtainMessage(1,new TaskMessage(this,result)).sendToTarget();
		return result;
	}
	
	protected abstract Result doInBackground2(Params... params);
	protected void onPreExecute(){}
	protected void onPostExecute(Result result){}
	protected void onCancelled() {}
	protected void onProgressUpdate(Progress... values){}
	public enum Status{PENDING,RUNNING,FINISHED};
	protected void onCancelled(Result result){onCancelled();}
	
	private void dispatchResult(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}
	// 使用默认的线程池执行任务
	public final BackgroundTask<Params,Progress,Result> execute(Params... params)
	{
		return executeOnExecutor(executor.executor,params);
	}
	// 在指定的线程池中执行future
	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) 
	{
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default:
				break;
			}
		}

		status = Status.RUNNING;

		onPreExecute();

		worker.params = params;
		exec.execute(future);

		return this;
	} 
	
	public final boolean cancel(boolean mayInterruptIfRunning) 
	{
		// Set before cancelling the future so that dispatchResult, which checks this flag, routes
		// the result to onCancelled even when the worker's result message is already queued.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}
	
	@SuppressWarnings("unchecked")
	protected final void publishProgress(Progress... values) 
	{ 
		if (!isCancelled()) {
			// What code 2 marks progress; values are dropped once the task is cancelled.
			handler.obtainMessage(2,new TaskMessage(this, values)).sendToTarget();
		}
	}
	
	private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}
	
	private static class TaskMessage<Data> 
	{ 
		final BackgroundTask owner;
		final Data[] data;
		TaskMessage(BackgroundTask owner, Data... data) {
			this.owner = owner;
			this.data = data;
		}
	} 

	private static class InternalHandler extends Handler {
		@SuppressWarnings("unchecked")
		
		@Override
		public void handleMessage(Message msg) {
				TaskMessage taskMsg = (TaskMessage) msg.obj; 
			switch (msg.what) {
			case 1:	//接受任务的返回结果，分发结果
				if(taskMsg != null&&taskMsg.owner!=null){
					taskMsg.owner.dispatchResult(taskMsg.data[0]);
				}
				break;	
			case 2:	//根据任务自身的实现来处理进度更新,onProgressUpdate
				if(taskMsg != null&&taskMsg.owner!=null){
					taskMsg.owner.onProgressUpdate((Object[]) taskMsg.data);
				}
				break;
			default:
				break;
			}
		} 
	}
}
