/*
 * Sends a JSON POST request and returns the raw response body bytes. Each postJson call builds its
 * own HttpClient through createHttpClient. That client registers plain HTTP on port 80 and HTTPS
 * on port 443. HTTPS sockets come from TlsSocketFactory, which checks certificates with the
 * platform's default trust store. After the request, the client's connection manager is shut down,
 * so no connections outlive the call.
 */
package com.jalrodex.yunkuaichong.service.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Builds a client that uses a ThreadSafeClientConnManager and HTTP/1.1 with UTF-8 content. If
	 * any step throws, the whole setup is dropped and a default client is returned, so this method
	 * never returns null.
	 */
	private static HttpClient createHttpClient() {
		
		 DefaultHttpClient ret = null;
	        try {
	            // An empty keystore has to be loaded with null stream and password before it can
	            // be passed to the SSLSocketFactory superclass constructor.
	            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	            trustStore.load(null, null);

	            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
	            // The browser-compatible verifier accepts a wildcard certificate name for any
	            // depth of subdomain.
	            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	            BasicHttpParams params = new BasicHttpParams();
	            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(params, "UTF-8");

	            SchemeRegistry registry = new SchemeRegistry();
	            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            // Only the "http" and "https" schemes are registered, so a URL with any other
	            // scheme fails inside execute.
	            registry.register(new Scheme("https", sf, 443));

	            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

	            ret = new DefaultHttpClient(ccm, params);
	        } catch (Exception e) {
	            // The fallback client does not use TlsSocketFactory and falls back to the library
	            // defaults.
	            ret = new DefaultHttpClient();
	        }

	        return ret;

	}

	/**
	 * Returns null when the path is null or empty, when the status is anything other than 200, or
	 * when any exception occurs. Otherwise it returns the body bytes.
	 */
	public static byte[] postJson(String strPath, String strBody) {
		byte[] bytes = null;
		if (strPath == null || strPath.length() == 0) {
			return null;
		}
		
		//HttpClient对象，用于执行http的post请求
		HttpClient httpClient = createHttpClient();  
		HttpPost post = new HttpPost(strPath); // 待请求的url
		try {
			StringEntity entity = new StringEntity(strBody, "UTF-8");
			post.setEntity(entity);
			post.setHeader("Accept","application/json");
			post.setHeader("Content-type","application/json");
			
			HttpResponse response = httpClient.execute(post);
			
			// A non-200 response leaves bytes null, and its entity is not read.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bytes = EntityUtils.toByteArray(response.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client is created per call, so shutting it down here releases its sockets on
			// both the success path and the failure path.
			httpClient.getConnectionManager().shutdown();
		}
		return bytes;
	}
	 /**
	  * Hands the socket creation calls back to a TLS SSLContext initialised with the system's
	  * default trust managers.
	  */
	 private static class TlsSocketFactory extends SSLSocketFactory {

	        /**
	         * This field initialiser runs after super(truststore) and before the constructor body.
	         * SSLContext.getInstance can throw here, which is why the constructor declares
	         * NoSuchAlgorithmException.
	         */
	        SSLContext sslContext = SSLContext.getInstance("TLS");

	        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
	                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	            super(truststore);

	            // 使用系统默认的证书校验
	            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            // Passing a null KeyStore makes the factory use the platform's default trusted
	            // certificates.
	            tmf.init((KeyStore) null);

	            sslContext.init(null, tmf.getTrustManagers(), null);

	        }

	        /**
	         * Layers TLS over an already connected socket, for example one opened through a proxy.
	         */
	        @Override
	        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
	                throws IOException {
	            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        }

	        @Override
	        public Socket createSocket() throws IOException {
	            return sslContext.getSocketFactory().createSocket();
	        }
	    }
	}
