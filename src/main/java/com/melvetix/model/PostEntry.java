/*
 * Builds the body of a POST request as two maps: SvcCont holds the business parameters, each
 * wrapped in single quotes, and MSGReq holds the envelope fields that are sent as form values. The
 * expected order is setCommon first, so IsSec and IsZip are present, then addParam for each
 * parameter, then addSvcContValue with the text of the parameter map, which encodes it into MSGReq
 * by those flags.
 */
package com.melvetix.model;

import android.os.Build;

import com.melvetix.net.CookieManager;
import com.jalrodex.yunkuaichong.models.entry.PostFile;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DesCipher;
import com.jalrodex.yunkuaichong.util.GzipUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据Model
 */
public class PostEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 内容区域key-Value **/
	private Map<String, String> SvcCont = new HashMap<String, String>();
	/** 公用部分key-value **/
	private Map<String, String> MSGReq = new HashMap<String, String>();

	/** 要传送的文件集合  */
	private ArrayList<PostFile> files = new ArrayList<PostFile>();
	private String mApiInfo = "";

	public PostEntry() {
		addParam("terminal", "android"); //放入终端
		mApiInfo = Globals.getVersionName() + "-" + "android" + "-" +
				Build.MODEL + "_" + Build.VERSION.RELEASE;//放入API信息
	}
	
	public void addFile(PostFile file) {
		this.files.add(file);
	}

	/**
	 * 添加文件，ContentType 为 application/octet-stream
	 */
	public void addFile(String fromName, String fileName, byte[] httpContent, String abcContent) {
		addFile(fromName, fileName, httpContent, abcContent, "application/octet-stream");
	}

	/**
	 * 添加文件
	 */
	public void addFile(String fromName, String fileName, byte[] httpContent, String abcContent, String contentType) {
		PostFile pf = new PostFile();
		pf.fromName = fromName;
		pf.fileName = fileName;
		pf.data = httpContent;
		pf.filePath = abcContent;
		pf.contentType = contentType;
		this.files.add(pf);
	}

	public void addParam(String key, String value) {
		// Wraps the value in single quotes, so addParam("id", "7") stores '7'; the map's toString
		// then gives text such as {terminal='android', id='7'} in HashMap order.
		SvcCont.put(key, "'" + value + "'");
	}

	public void addSvcContValue(String key, String value) {

		try {
			String svcContValue = URLEncoder.encode(value, "utf-8");
			byte[] kvb = svcContValue.getBytes();
			// 仅加密时进行 Base64 编码
			boolean isZip = false;
			
			// Relies on setCommon having stored IsSec and IsZip; the value is URL-encoded first,
			// then DES-encrypted when IsSec is "1", then gzip-compressed when IsZip is "1".
			if (MSGReq.get("IsSec").equals("1")) {
				kvb = DesCipher.encryptDes(kvb);//加密
				isZip = true;
			}
			if (MSGReq.get("IsZip").equals("1")){ 
				kvb = GzipUtil.compress(kvb);//压缩
			}
			// isZip is set only in the encryption branch, so ByteConverter.encode runs only for
			// encrypted values; otherwise svcContValue keeps the URL-encoded text.
			if (isZip) {
				kvb = ByteConverter.encode(kvb);
				svcContValue = new String(kvb);
			}
			MSGReq.put(key, svcContValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取post文件
	 * @return
	 */
	public ArrayList<PostFile> getFiles() {
		return files;
	}

	/**
	 * 获取post键值对
	 * @return
	 */
	public Map<String, String> getKey_values() {
		return MSGReq;
	}

	/**
	 * 获取键值对
	 * @return
	 */
	public Map<String, String> getParam_values() {
		return SvcCont;
	}

	public void setCommon(int isSec, int isZip) {
		MSGReq.put("IsSec", "" + isSec);
		MSGReq.put("IsZip", "" + isZip);
		// TransID is the session id that CookieManager saved from an earlier response, or an empty
		// string when none is stored.
		MSGReq.put("TransID", CookieManager.getSessionId(Globals.getAppContext()));
		MSGReq.put("API", mApiInfo);
		MSGReq.put("api_ver", Globals.getVersionName());
	}

	@Override
	public String toString() {
		return "MSGReq" + MSGReq;
	}
}
