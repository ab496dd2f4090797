/*
 * Keeps a heartbeat going while the service is bound: binding creates a RequestManager that
 * reports to this service's handler and schedules a HeartRunnable three seconds later. Every
 * handler message refreshes lastBeatTime, sets beatOk and reschedules the runnable, so incoming
 * messages keep the beat going. The runnable compares the time since the last message with the
 * configured read timeout and clears beatOk once it is reached. Unbinding clears beatOk and
 * removes any pending runnable.
 */
package com.jalrodex.yunkuaichong.service.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.cache.ServiceConfig;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;

public class MainHeartSer extends Service {
	private HeartRunnable heartbeatTask=new HeartRunnable();
	private RequestManager sender=null;
	private long lastBeatTime=System.currentTimeMillis();
	private boolean beatOk=true;
	public	boolean bound=false;
	
	// 3秒后执行心跳任务
	private void scheduleHeartbeat() {
		try {
			// Removing first keeps at most one pending heartbeat queued, so a new message restarts
			// the three-second delay instead of stacking runs.
			handler.removeCallbacks(heartbeatTask);
			handler.postDelayed(heartbeatTask,3*1000);
			beatOk = true;
		} catch (Exception e) {
		}
	}

	// 指示心跳暂停
	private void cancelHeartbeat() {
		try {
			beatOk=false;
			handler.removeCallbacks(heartbeatTask);
		} catch (Exception e) {
		}
	}

	public class HeartBinder extends Binder {
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Any message, whatever its what code, refreshes lastBeatTime and beatOk before the
			// switch, so every message counts as a sign of life.
			int  what=msg.what;
			//更新最近一次心跳的接收消息。
			lastBeatTime = System.currentTimeMillis();
			beatOk=true;
			switch(what)
			{
				case 100:	//服务器列表
					Response resp=(Response)msg.obj;
					if(resp!=null&&resp.hostsList.size()>0)
				 	{
						for(int i=0;i<resp.hostsList.size();i++)
						{
							String host=(String)resp.hostsList.get(i);
						}
				 	}
					
					scheduleHeartbeat();// 启动心跳
					break;
				
				default:
					scheduleHeartbeat(); // 启动心跳
					break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		sender=new RequestManager(handler);
		scheduleHeartbeat();
		return new HeartBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.logDebug("MainHeartSer..........onDestroy().......",  "onDestroy");
		Intent intent = new Intent();
		intent.setClass(this, MainHeartSer.class);
		// Starts a new instance of this service while the current one is being destroyed.
		startService(intent);// 启动原来的服务
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		System.gc();//内存低，就回收垃圾；	
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Asks the system to restart the service after it is killed and redeliver the last intent.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		cancelHeartbeat();	
		LogUtil.logDebug("MainHeartSer..........onUnbind().......",  "onUnbind");
		return super.onUnbind(intent);
	}
	
	class HeartRunnable implements Runnable
	{
		long elapsed=0;
		@Override
		public void  run()
		{
			try 
			{
				if(beatOk)
				{
					elapsed = System.currentTimeMillis()-lastBeatTime;
					// Example: with a read timeout of 10000 ms and the last message 12000 ms ago,
					// beatOk becomes false, and a later run skips the check until a handler
					// message sets it again.
					if(elapsed>=ServiceConfig.getInstance().readTimeout)
					{
						LogUtil.logDebug("MainHeartSer.................", "startHeart(): "+ServiceConfig.getInstance().readTimeout);
						beatOk=false;
					}
					AppUtils.showShortToast(MyApplication.getInstance().getApplicationContext(), "心跳!");	
					
				}
			}catch(Exception e){}
		}
	}
}
