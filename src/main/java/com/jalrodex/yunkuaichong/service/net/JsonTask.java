/*
 * Runs one network request on a background task and posts the parsed JSON Response to a Handler.
 * In the default mode, sendUrlRequest uses HttpURLConnection and sends a GET, or a multipart POST
 * when a PostEntry is present; writeMultipartBody builds that body. In mode 1,
 * sendHttpClientRequest sends the PostEntry as a URL-encoded form instead. doInBackground2 chooses
 * the path on the background thread. deliverResult then turns the Response into a Handler message
 * whose what is -100 for failure or cancellation, and the server code otherwise. retry starts a
 * fresh task with the same inputs.
 */
package com.jalrodex.yunkuaichong.service.net;

import com.melvetix.model.Globals;
import android.os.Handler;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.PostEntry;
import com.jalrodex.yunkuaichong.models.entry.PostFile;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.asynctask.BackgroundTask;
import com.jalrodex.yunkuaichong.service.asynctask.TaskExecutor;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonTask extends BackgroundTask {
	private final String tag = "JSONTask: ";
	private HttpURLConnection connection = null;
	private Handler handler2;
	private int requestType = 0;
	private PostEntry postEntry = null;
	private String uuid = null;
	private Map<String, String> headers = new HashMap<String, String>();
	/**
	 * When true, stored cookies are attached before the request and the response's cookies are
	 * saved afterwards.
	 */
	private boolean signed = true;
	// 1: 使用HttpClient表单提交, 其他: 使用HttpURLConnection
	private int mode = 0;
	/**
	 * Holds the arguments of the last run so that retry can send them again.
	 */
	private String[] urls;
	
	public JsonTask(Handler handler, PostEntry post, int type, String uuid) {
		super();
		// Replaces the inherited executor when it is missing or has been shut down, so that a new
		// task can always be scheduled.
		if (executor == null || executor.executor == null || executor.executor.isShutdown()) {
			executor = new TaskExecutor(3);
		}
		handler2 = handler;
		postEntry = post;
		requestType = type;
		this.uuid = uuid;
	}

	private Response sendUrlRequest(String url_s) {
		String cls = null;
		InputStream is = null;
		String cmwapHeader = null;
		Response response = new Response();
		try {
			if(MyApplication.getInstance().isCmwapProxy) {
				cmwapHeader = url_s.substring(7);
				cmwapHeader = cmwapHeader.substring(0, cmwapHeader.indexOf("/"));	
				url_s = "http://10.0.0.172:80"+ url_s.substring(7).substring(url_s.substring(7).indexOf("/"));
			}	
			URL url = new URL(Globals.toServer(url_s));
			LogUtil.logDebug(tag, "Url: " + url_s);
			connection = (HttpURLConnection) url.openConnection();
			if (MyApplication.getInstance().isCmwapProxy) {
				connection.setRequestProperty("X-Online-Host", cmwapHeader);
			}
			// Connecting is limited by timeout, while reading is limited by retryTimeout.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(retryTimeout);
			connection.setUseCaches(false);
			if(postEntry!=null){
				connection.setRequestMethod("POST");
				connection.setDoOutput(true); 
			    connection.setDoInput(true); 
			    connection.setRequestProperty("Connection", "Keep-Alive");
		        connection.setRequestProperty("Charset", "UTF-8");
		        connection.setInstanceFollowRedirects(true);//设置302网页自动跳转,即允许重定向
		        // The boundary "*****" must match BOUNDARY in writeMultipartBody, or the server
		        // cannot split the parts.
		        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
			}else{
				connection.setRequestMethod("GET");
			}

			// Extra headers are applied after the defaults, so an entry with the same name
			// replaces a default such as Content-Type.
			if (headers.size() > 0) {
				List<Map.Entry<String, String>> entry = new ArrayList<Map.Entry<String, String>>(headers.entrySet());
				
				for (int i = 0; i < entry.size(); i++) {
					Map.Entry<String, String> e = entry.get(i);
					connection.setRequestProperty(e.getKey(),e.getValue());
				}
			}

			// Cookies must be set before writeMultipartBody opens the output stream, because
			// request properties cannot change once the body has started.
			if (signed) {
				//头部增加cookie
				CookieManager2.attachCookies(connection, MyApplication.getInstance().getApplicationContext());
			}
			if(postEntry!=null){
				// getOutputStream connects implicitly, so the connect() call below only has an
				// effect for GET requests.
				writeMultipartBody(connection, postEntry);
			}
			connection.connect();
			int code = connection.getResponseCode();
			if (signed) {
				//保存cookie
				CookieManager2.saveCookies(connection, MyApplication.getInstance().getApplicationContext());
			}
			LogUtil.logDebug(tag, "responseCode: " + code);
			// Any status other than 200 is thrown as an IOException, caught below, and recorded in
			// exceptionMsg instead of a parsed body.
			switch (code) {
			case 200:
				is = connection.getInputStream();
				cls = readBody(is);
				JSONObject json = null;
				json = new JSONObject(cls);
				response = new Response(json);
				break;

			default:
				throw new IOException("Connection response status not OK:" + code);
			}
		} catch (InterruptedIOException e3) {
			// This catch has to come before the IOException one because InterruptedIOException,
			// which includes socket timeouts, is a subclass of it.
			LogUtil.logDebug(tag, "InterruptedIOException: " + e3.getMessage());
			response.exceptionMsg = "InterruptedIOException: " + e3.getMessage();
		} catch (IOException e2) {
			LogUtil.logDebug(tag, "IOException: " + e2.getLocalizedMessage() + "--" + e2.getMessage());
			response.exceptionMsg = "IOException: " + e2.getMessage();
		} catch (Exception e) {
			LogUtil.logDebug(tag, "Exception: " + e.getMessage());
			response.exceptionMsg = "Exception: " + e.getMessage();
		} catch (Error err) {
			LogUtil.logDebug(tag, "Error: " + err.getMessage());
			response.exceptionMsg = "Error: " + err.getMessage();
		} finally {
			// Runs on every path. A failure before the stream opens still disconnects the
			// connection.
			closeQuietly(is, connection);
		}
		return response;
	}
	/**
	 * Closes the stream and then disconnects, ignoring any exception. If close throws, disconnect
	 * is not reached.
	 */
	public static void closeQuietly(InputStream is, HttpURLConnection conn) {
		  try {
			    if (is != null) 
			      is.close();

			    if (conn != null) 
			      conn.disconnect();
		      } catch (Exception ex) {
		    	  // 忽略关闭时的异常
		      }
		 }
	
	/**
	 * Writes one form-data part for each non-null key value, then the file parts, then the closing
	 * boundary.
	 */
	public static void writeMultipartBody(HttpURLConnection urlConnection,
			PostEntry postEntry) throws IOException {
		String BOUNDARY = "*****";
		//新建OutputStream
		DataOutputStream outputStream = new DataOutputStream(
				urlConnection.getOutputStream());

		//循环写入请求参数
		for (Map.Entry<String, String> entry : postEntry.getKey_values().entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}

			outputStream.writeBytes("--" + BOUNDARY + "\r\n");
			outputStream.writeBytes("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + "\r\n\r\n");
			outputStream.write(entry.getValue().getBytes("utf-8"));
			outputStream.writeBytes("\r\n");
		}
		ArrayList<PostFile> postFiles = postEntry.getFiles();
		for (int i = 0; i < postFiles.size(); i++) {
			PostFile postfile = postFiles.get(i);
			// A PostFile that has both data and filePath produces two parts under the same field
			// name.
			if (postfile.data != null) {
				outputStream.writeBytes("--" + BOUNDARY + "\r\n");
				outputStream.writeBytes("Content-Disposition: form-data; name=\""
						+ postfile.fromName + "\"; filename=\"" + postfile.fileName + "\"\r\n");
				outputStream.writeBytes("\r\n");
				outputStream.write(postfile.data, 0,postfile.data.length);
				outputStream.writeBytes("\r\n");
			}
			if (postfile.filePath != null) {
				File file = new File(postfile.filePath);
				if (!file.exists()) {
					// A missing file aborts the body partway through. The IOException reaches the
					// caller, and sendUrlRequest turns it into exceptionMsg.
					throw new IOException("Upload file is not exists");
				}
				outputStream.writeBytes("--" + BOUNDARY + "\r\n");
				outputStream.writeBytes("Content-Disposition: form-data; name=\""
						+ postfile.fromName + "\"; filename=\"" + postfile.fileName + "\"\r\n");
				outputStream
						.writeBytes("Content-Type: application/octet-stream; charset=utf-8"
								+ "\r\n");
				outputStream.writeBytes("\r\n");
				// The file is streamed in 1024-byte chunks, so it is never held in memory all at
				// once.
				InputStream inputStream = new FileInputStream(file);
				try {
					byte buffer[] = new byte[1024];
					int len = -1;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
				} finally {
					inputStream.close();
				}
				outputStream.writeBytes("\r\n");
			}
		}
		// 定义最后数据分隔线
		outputStream.writeBytes("--" + BOUNDARY + "--"+"\r\n");
		// Closing the stream ends the request body, which has to happen before the response code
		// can be read.
		outputStream.flush();
		outputStream.close();
	}
	
	/**
	 * Sends the PostEntry's non-null values as a UTF-8 URL-encoded form. Both the connect timeout
	 * and the socket timeout use timeout. This path needs a non-null postEntry.
	 */
	private Response sendHttpClientRequest(String path){
		Response response = new Response();
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(Globals.toServer(path));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
        for (Map.Entry<String, String> entry : postEntry.getKey_values().entrySet()) {
          if (entry.getValue() != null) {
            params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
          }
        }
        
        try
        {
            HttpEntity _entity = new UrlEncodedFormEntity(params, "UTF-8");
         
            post.setEntity(_entity);
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
        
		try {
			HttpResponse webServerResponse = httpclient.execute(post);
			// A non-200 status returns the blank Response with exceptionMsg still null.
			if (webServerResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String cls = null;
				cls = EntityUtils.toString(webServerResponse.getEntity());
				JSONObject json = new JSONObject(cls);
				response = new Response(json);
			}
		} catch (InterruptedIOException e3) {
			LogUtil.logDebug(tag, "InterruptedIOException: " + e3.getMessage());
			response.exceptionMsg = "InterruptedIOException: " + e3.getMessage();
		}catch (IOException e2) {
			LogUtil.logDebug(tag, "IOException: " + e2.getLocalizedMessage() + "--" + e2.getMessage());
			response.exceptionMsg = "IOException: " + e2.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			response.exceptionMsg = "Exception: " + e.getMessage();
		} catch (Error err) {
			LogUtil.logDebug(tag, "Error: " + err.getMessage());
			response.exceptionMsg = "Error: " + err.getMessage();
		} finally {
			// Aborting the post and shutting down the per-call client releases the connection on
			// every path.
			post.abort();
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return response;
	} 
 
	/**
	 * Only params[0] is sent. The full array is kept in urls for retry.
	 */
	protected Response doInBackground2(String... params) {// 在子线程中执行,所有URL调用的入口
		Response resp = null;
		urls = params;
		String path = params[0];
		if (mode == 1) {
			resp = sendHttpClientRequest(path);
		} else {
			resp = sendUrlRequest(path);
		}
		return resp;
	}


	/**
	 * Reads the body in 256-byte chunks and checks for cancellation after each chunk and once more
	 * at the end.
	 */
	public String readBody(InputStream is) throws IOException {
		ByteArrayOutputStream buf = null;
		buf = new ByteArrayOutputStream(50120);
		byte[] byteBuf = new byte[256];
		
		while (true) {
			int read = is.read(byteBuf);

			if (read != -1) {

				if (isCancelled()) {
					throw new IOException("Connection response status not OK:");
				}

				buf.write(byteBuf, 0, read);
			} else {
				break;
			}
		}

		buf.flush();

		if (isCancelled()) {
			throw new IOException("Connection response status not OK:");
		}

		String cls = null;

		// The bytes are decoded only after they have all been collected, so a multi-byte UTF-8
		// character split across two chunks still decodes correctly.
		cls = buf.toString("UTF-8");
		buf.close();

		// Responses for requestType 10000 are not logged.
		if (requestType != 10000) {
			LogUtil.logDebug(tag, "response: " + cls);
		}
		return cls;
	}

	/**
	 * Disconnecting unblocks a read in progress so that the background thread can stop. If the
	 * task is cancelled before any connection exists, the null connection's exception is
	 * swallowed.
	 */
	@Override
	public void onCancelled() {
		try {
			JsonTask.this.cancel(true);
			connection.disconnect();
		} catch (Exception e) {
			
		}
	}
	
	public void setMode(int m){
		mode = m;
	}
	
	/**
	 * Fills in uuid and sends the Response with arg1 set to requestType. For example, a successful
	 * code 200 for requestType 7 arrives as what=200 and arg1=7.
	 */
	protected void deliverResult(Response result) {
		result.uuid = uuid;
		if (isCancelled()) {
				LogUtil.logDebug(tag, "isCancelled == true");
				handler2.sendMessage(handler2.obtainMessage(-100,requestType,0,result));
		} else {
			if (((Response) result).exceptionMsg != null) {
				LogUtil.logDebug(tag, "NETWORK_ERROR");
					handler2.sendMessage(handler2.obtainMessage(-100,requestType,0,result));
			} else {
				// Server code 2001 is delivered under the same -100 that is used for network
				// errors and cancellation.
				if(result.code == 2001){
					handler2.sendMessage(handler2.obtainMessage(-100,requestType, 0, result));
				}else{
					LogUtil.logDebug(tag, "status: " + ((Response) result).code);
					handler2.sendMessage(handler2.obtainMessage(((Response) result).code,requestType, 0, result));
				}	
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Response) result);
	}

	/**
	 * The arguments retry passes are a String[] at runtime, so this cast holds.
	 */
	@Override
	protected Object doInBackground2(Object[] params) {
		return doInBackground2((String[]) params);
	}

	/**
	 * A new task that sends the same request again, as a task runs only once.
	 */
	public JsonTask retry() {
		// The new task copies the handler, entry, type, uuid and mode, but its headers and signed
		// flag start from their defaults. It needs urls, which is set only once this task has run
		// doInBackground2.
		JsonTask task = new JsonTask(handler2, postEntry, requestType, uuid);
		task.setMode(mode);
		task.execute((Object[]) urls);
		return task;
	}
}
