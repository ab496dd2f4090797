/*
 * Downloads an update package in the background and installs it, showing progress in a
 * notification. onStartCommand posts the notification with a custom layout, creates a
 * DownloadHandler on the calling thread's looper and starts a download thread for the "url" extra.
 * The thread streams the response into a new timestamped .apk file under the external storage
 * download folder and reports back through message codes: 3 to redraw progress, 2 with the file
 * when complete, 4 with a text on failure. On 2 or 4 the handler cancels the notification,
 * installs or shows the error, and stops the service.
 */
package com.jalrodex.yunkuaichong.service.service;

import com.melvetix.model.Globals;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 升级服务：
 * 1.创建升级通知
 * 2.根据文件的路径下载文件：downloadApk(url);
 * 3.下载完成后安装：installApk(File);
 */
public class UpdateService extends Service {
	private File apkFile = null;
	private Notification notification;
	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	/**
	 * Checked on every chunk of the download loop; when true the loop stops and the partial file
	 * is deleted instead of installed.
	 */
	private boolean cancelled = false;
	/**
	 * Last reported percentage; the handler reads this field, not the message payload, when it
	 * redraws the bar.
	 */
	private int progress = 0;
	private DownloadHandler downloadHandler;
	/**
	 * The same id is used for notify and cancel, so each progress update replaces the one
	 * notification.
	 */
	private int notificationId = 2608;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = this.getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		remoteViews = new RemoteViews(getPackageName(), R.layout.update);
		notification.contentView = remoteViews;

		Intent notificationIntent = new Intent(this,MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
		// Looper.myLooper() is the looper of the thread running onStartCommand, so every handler
		// case runs there and not on the download thread.
		downloadHandler = new DownloadHandler(Looper.myLooper(),
				this);
		// Draws the bar at 0% before any bytes arrive.
		Message msg = downloadHandler.obtainMessage(3, 0);
		downloadHandler.sendMessage(msg);
		if (intent != null) {
			String url = intent.getStringExtra("url");
			downloadApk(url);
		}
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent; a null intent skips the download.
		return Service.START_STICKY;
	}
	
	/**
	 * 下载Apk，完成后通知handler安装
	 * @param url 下载地址
	 */
	private void downloadApk(final String url) {
		new Thread() {
			public void run() {
				try {
					// A null or empty url ends with message 4, which cancels the notification and
					// stops the service without any request.
					if (AppUtils.isNullOrEmpty(url)) {
						Message msg = downloadHandler.obtainMessage(4,
								"下载文件路径错误");
						downloadHandler.sendMessage(msg);
					} else {

						HttpClient client = new DefaultHttpClient();
						try {
						HttpGet get = new HttpGet(Globals.toServer(url));
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = entity.getContent();

						if (is != null) {
							File rootDir = new File(
									Environment.getExternalStorageDirectory(),
									"/yunkuaichong/download");
							if (!rootDir.exists()&&!rootDir.isDirectory())
								rootDir.mkdirs();

							// The name is the current time in milliseconds, so each download
							// writes to a new file.
							apkFile = new File(
									Environment.getExternalStorageDirectory(),
									"/yunkuaichong/download/"+System.currentTimeMillis()+".apk");
							if (apkFile.exists())
								apkFile.delete();
							apkFile.createNewFile();
							BufferedInputStream bis = new BufferedInputStream(is);
							FileOutputStream fos = new FileOutputStream(apkFile);
							BufferedOutputStream bos = new BufferedOutputStream(fos);
							try {
							long downloadSize = 0;
							byte[] temp = new byte[1024];
							int readLen = 0;
							while ((readLen = bis.read(temp)) != -1) {
								if (cancelled)
									break;
								bos.write(temp, 0, readLen);

								downloadSize+=readLen;
								// When the server sends no length, getContentLength gives a
								// negative value and progress stays 0. Example: length 2,000,000
								// with 100,000 bytes read gives 5, which is 5 above the stored 0,
								// so it is stored and a redraw is posted; the next redraw waits
								// for 10%.
								int progress = length > 0 ? (int)(((double)downloadSize)/length*100) : 0;
								if ((progress-UpdateService.this.progress)>=5) {

									UpdateService.this.progress = progress;
									Message msg = downloadHandler.obtainMessage(3,
											Integer.valueOf(progress));
									downloadHandler.sendMessage(msg);
								}
							}

							bos.flush();
							fos.flush();
							} finally {
							// Closing in finally releases the file and network streams even when
							// reading or writing throws.
							bos.close();
							fos.close();

							is.close();
							bis.close();
							}
						}

						if (!cancelled) {
							Message msg = downloadHandler.obtainMessage(2,apkFile);
							downloadHandler.sendMessage(msg);
						} else {
							apkFile.delete();
						}
						} finally {
							// Shutting down the connection manager in finally frees the client's
							// connections on every path, including failures.
							client.getConnectionManager().shutdown();
						}
					}
				} catch (ClientProtocolException e) {
					Message msg = downloadHandler.obtainMessage(4, "下载更新文件失败");
					downloadHandler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = downloadHandler.obtainMessage(4, "下载更新文件失败");
					downloadHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = downloadHandler.obtainMessage(4, "下载更新文件失败");
					downloadHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	//安装
	private void installApk(File apkFile,Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		intent.setAction(Intent.ACTION_VIEW);
		// The file URI with the package archive MIME type lets the system package installer open
		// the downloaded file.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	class DownloadHandler extends Handler {
		private Context context;

		public DownloadHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
			{
				return;
			}
			switch (msg.what) {
			case 0: 	//显示一个信息
				Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			case 2:		//download complete!
				// Resetting progress lets a later download count its 5% steps from zero again.
				progress = 0;
				notificationManager.cancel(notificationId);
				installApk((File) msg.obj,context);
				stopSelf();
				break;
			case 3: 	//更新升级进度
				remoteViews.setTextViewText(R.id.update_id, "已下载"+ progress + "%");
				remoteViews.setProgressBar(R.id.pbDownload, 100,progress, false);
				notification.contentView=remoteViews;
				notificationManager.notify(notificationId, notification);
				break;
			case 4: 	//下载失败
				notificationManager.cancel(notificationId);
				Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			default:
				break;
			}
		}
	}
}
