/*
 * Runs doWork on a thread pool that all tasks share and that is sized to the processor count, then
 * reports back on the main thread through a Handler. completeWork follows a normal return, while
 * cancelWork follows an InterruptedException or a RuntimeException.
 */
package com.melvetix.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MyTask {
	private static final String TAG = "MyTask";
	private static ExecutorService sThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	
	private final int WORK_COMPLETE = 0;
	private final int WORK_CANCELED = 1;
	private final int WORK_ERROR = 2;

	// 在主线程回调完成或取消
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler is bound to the main looper, so these callbacks run on the main thread
			// even when the task was created on another thread.
			switch (msg.what) {
			case WORK_COMPLETE:
				completeWork();
				break;
			case WORK_CANCELED:
			case WORK_ERROR:
				cancelWork();
				break;

			default:
				break;
			}
		}
	};

	public MyTask() {
	}

	protected abstract void cancelWork();

	protected abstract void completeWork();

	protected abstract void doWork();

	public void start() {
		if (sThreadPool != null) {
			sThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						work();
					} catch (InterruptedException e) {
						e.printStackTrace();

						handler.sendEmptyMessage(WORK_CANCELED);
						return;
					} catch (RuntimeException e) {
						e.printStackTrace();

						handler.sendEmptyMessage(WORK_ERROR);
						return;
					}
					handler.sendEmptyMessage(WORK_COMPLETE);
				}
			});
		}
	}

	/**
	 * Declares InterruptedException so that a subclass overriding work can be interrupted and have
	 * it reported as a cancel.
	 */
	protected void work() throws InterruptedException {
		doWork();
	}
}
