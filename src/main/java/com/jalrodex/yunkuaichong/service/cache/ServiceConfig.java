/*
 * Holds one shared set of service settings reached through a lazily created single instance: read
 * and connect timeouts in milliseconds, an enabled flag, a public lock object and a slot for a
 * notification manager.
 */
package com.jalrodex.yunkuaichong.service.cache;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public class ServiceConfig {
    /**
     * Milliseconds; unlike connectTimeout it is not final, so callers may change it.
     */
    public int readTimeout = 5000;
	public final int connectTimeout = 10000;
	private int state = 0;
	public boolean enabled = true;
	public Object lock = new Object();
	private Handler handler = null;
	// notification manager.
	public NotificationManager notificationManager = null;
	private String tag = null;
	private Object monitor = new Object();
	/**
	 * Both callbacks are empty, so connect and disconnect events leave this object unchanged.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
	private static ServiceConfig instance = null;

    private ServiceConfig() {
    	tag = null;
    	handler = null;
    }

    public static ServiceConfig getInstance() {
        if(instance == null) {
            instance = new ServiceConfig();
        }
        return instance;
    }
}
