package com.jalrodex.yunkuaichong.util;

import android.os.Handler;

/**
 * 短信验证码倒计时: counts 60 seconds down, sending each second to the handler as msg.obj, the
 * seconds left as a String ("60" … "0"). At "0" it waits until resumeCountdown() starts it again.
 */
public class CountdownThread extends Thread {

	private static final int SECONDS = 60;

	/** Waiting: the count reached 0 or was paused. */
	public volatile boolean paused = false;
	/** Counting down. */
	public volatile boolean running = true;
	/** Set by the screen to end the count at once: the next tick sends "0". */
	public volatile boolean skipRequested = false;
	/** This round of counting is over. */
	public volatile boolean stopped = false;

	private final Handler handler;
	private int secondsLeft = SECONDS;

	public CountdownThread(Handler handler) {
		this.handler = handler;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				int value;
				synchronized (this) {
					while (paused) {
						wait();
					}
					if (skipRequested) {
						skipRequested = false;
						secondsLeft = 0;
					}
					value = secondsLeft;
					if (value <= 0) {
						pause(); // 到0后等待下一次发送
					} else {
						secondsLeft--;
					}
				}
				handler.sendMessage(handler.obtainMessage(0, String.valueOf(value)));
				if (value > 0) {
					Thread.sleep(1000);
				}
			}
		} catch (InterruptedException e) {
			// 线程结束
		}
	}

	/** Stops counting; the thread waits for resumeCountdown(). */
	public synchronized void pause() {
		paused = true;
		running = false;
		stopped = true;
	}

	/** Counts again from 60. */
	public synchronized void resumeCountdown() {
		secondsLeft = SECONDS;
		paused = false;
		stopped = false;
		running = true;
		notifyAll();
	}
}
