/*
 * Downloads one URL on a BackgroundTask thread, copying the body in 128-byte chunks to the file
 * cache under that URL and reporting progress, then tells a Handler the outcome. doInBackground2
 * calls runDownload, which calls download. download returns the requested address on success,
 * "cancle" when cancelled, or null on failure. deliverResult turns that into message code 12584
 * carrying the cached file path, 12585 for a cancel or 12583 for a failure, and deletes the cached
 * file in the last two cases. Progress goes out as code 12582 with text received@total.
 */
package com.jalrodex.yunkuaichong.service.net;

import android.os.Handler;
import android.os.Message;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.service.cache.FileCache;
import com.jalrodex.yunkuaichong.service.asynctask.BackgroundTask;
import com.jalrodex.yunkuaichong.util.HashUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends BackgroundTask {
	private Handler handler;
	private String requestTag;
	/**
	 * Address actually requested, set inside download; deliverResult deletes the cached file by
	 * it. If download fails before setting it, it stays null and FileCache.deleteFile returns
	 * false without acting.
	 */
	private String cacheAddress;

	/** handler receives the progress and result messages (see deliverResult), each with requestTag. */
	public DownloadTask(Handler handler, String requestTag) {
		this.handler = handler;
		this.requestTag = requestTag;
	}

    private String download(String url) {
        HttpURLConnection urlConnection = null;
    	InputStream inputStream = null;
    	ByteArrayOutputStream byteArrayOutputStream = null;
        long contentLength, totalProgress = 0;

    	try {
    		String urlAddress = url, singelAddr = null;
			if (MyApplication.getInstance().isCmwapProxy) {
				singelAddr = url.substring(7);
				singelAddr = singelAddr.substring(0, singelAddr.indexOf("/"));
				urlAddress = "http://10.0.0.172:80" + url.substring(7).substring(url.substring(7).indexOf("/"));
			}
			
    		// The cache key is the possibly rewritten address, so under the proxy the file name is
    		// the hash of the proxy URL.
    		cacheAddress = urlAddress;
    		URL urlObj = new URL(urlAddress);
			LogUtil.logDebug(">>>ZyyFileTask>>>", "Url: " + urlAddress);
			if (isCancelled())
				return "cancle";

			urlConnection = (HttpURLConnection) urlObj.openConnection();
			if (MyApplication.getInstance().isCmwapProxy)
				urlConnection.setRequestProperty("X-Online-Host", singelAddr);
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(retryTimeout);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("GET");
			if (isCancelled())
				return "cancle";
			
			urlConnection.connect();

			switch (urlConnection.getResponseCode()) {
            case HttpURLConnection.HTTP_OK: // success.
            	if (isCancelled())
					return "cancle";
            	
                inputStream = urlConnection.getInputStream();
                contentLength = urlConnection.getContentLength();
                if (inputStream == null) {
                	return null;
                } else {
                	byteArrayOutputStream = new ByteArrayOutputStream();
                	int count = 0;
                	byte[] buffer = new byte[128];
                	// Each chunk is both buffered in memory and appended to the cache file.
                	// Reaching end of stream returns the address as success; a false from
                	// writeFile ends the loop and falls through to return null.
                	do{
                		count = inputStream.read(buffer);
                		if (count == -1)
							return urlAddress;
                		
                		if (isCancelled())
                			return "cancle";
                		
                		byteArrayOutputStream.write(buffer, 0, count);
                		totalProgress += count;
                		// getContentLength is -1 when the server sends no length, giving progress
                		// text such as 384@-1.
                		this.publishProgress(totalProgress + "@" + contentLength); // publish progress.
                		
                	} while (FileCache.getInstance().writeFile(buffer, count, urlAddress));
                }

                break;
            default:
                // other.
            	return null;
            }
		} catch (Exception e) {
            return null;
        } finally {
            // A failure while closing is sent to the handler as code 12583, separately from the
            // message deliverResult sends later.
            try {
                if (byteArrayOutputStream != null)
                	byteArrayOutputStream.close();
                if (inputStream != null)
                	inputStream.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception e) {
				LogUtil.logDebug("FileTask ....", "版本更新出错！");
				if (handler != null) {
					Message msg = handler.obtainMessage(12583, requestTag);
					handler.sendMessage(msg);
				}
            }
        }

		// writing to the file cache failed.
		return null;
	}

    protected String runDownload(String... params)
   	{
       	return this.download(params[0]);
   	}

   	@Override public void onCancelled()
   	{
   		try
   		{
   			this.cancel(true);
   		}
   		catch(Exception ex)
   		{
   		}
   	}
   	
	@Override protected void onPostExecute(Object arg)
	{
		this.deliverResult((String)arg);
	}
	
	protected void deliverResult(String result)
	{
		if (result == null) { // failed.
			FileCache.getInstance().deleteFile(cacheAddress);

			Message msg = handler.obtainMessage(12583, requestTag);
			handler.sendMessage(msg);
		} else if (result.equals("cancle")){
			FileCache.getInstance().deleteFile(cacheAddress);
			
			Message msg = handler.obtainMessage(12585, requestTag);
			handler.sendMessage(msg);
		} else {
			// succeeded.
			Message msg = handler.obtainMessage(12584, FileCache.cacheDir + HashUtil.hash(result));
			handler.sendMessage(msg);
		}
	}
	
	@Override protected void onProgressUpdate(Object[] progress)
	{
		this.reportProgress((String[])progress);
	}
	
	@Override protected Object doInBackground2(Object[] params)
	{
		return this.runDownload((String[])params);
	}
	
	protected void reportProgress(String... progress)
	{
		String progressInfo = progress[0];
		if (handler != null) {
			// Unlike the result messages, progress messages carry the received@total text rather
			// than requestTag.
			Message msg = handler.obtainMessage(12582, progressInfo);
			handler.sendMessage(msg);
		}
	}
}
