/*
 * Collects the parameters of one outgoing request in two maps plus a file list. The constructor
 * seeds the business map SvcCont with the terminal type and, when known, the device id, and builds
 * an API string from the app version, device model and OS release. setCommon then fills the
 * message map MSGReq with the IsSec and IsZip flags, a session id and version info.
 * addSvcContValue reads those flags, so it must run after setCommon. Callers read the maps and the
 * files back through the getters.
 */
package com.jalrodex.yunkuaichong.models.entry;

import android.os.Build;

import com.melvetix.model.Globals;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DesCipher;
import com.jalrodex.yunkuaichong.util.GzipUtil;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.service.net.CookieManager2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Business parameters; addParam stores every value here wrapped in single quotes.
	 */
	private Map<String, String> SvcCont = new HashMap<String, String>();
	private Map<String, String> MSGReq = new HashMap<String, String>();
	/**
	 * Files to upload, kept in the order added; duplicates are not filtered out.
	 */
	private ArrayList<PostFile> files = new ArrayList<PostFile>();

	/**
	 * Built once in the constructor. For example, version '2.1' on model 'X' running '9' gives
	 * '2.1-android-X_9'; setCommon copies it into MSGReq under API.
	 */
	private String mApiInfo = "";

	public PostEntry() {
		addParam("terminal", "android");
		// 添加android设备唯一信息到参数中
		String deviceid = AppCache.getDeviceUniqueId();
		// Skipped when the cached id is null or empty, so the key is then absent rather than
		// blank.
		if (!AppUtils.isNullOrEmpty(deviceid))
			addParam("deviceUniqueId", deviceid);
		mApiInfo = Globals.getVersionName() + "-android-"
				+ Build.MODEL + "_" + Build.VERSION.RELEASE;
	}

	/**
	 * 添加一个指定的文件对象
	 */
	public void addFile(PostFile file) {
		files.add(file);
	}

	/**
	 * 添加一个文件到Post中
	 * 
	 * @param formName
	 *            从表单中获取文件的名称
	 * 
	 * @param fileName
	 *            文件名
	 * 
	 * @param data
	 *            文件数据
	 * 
	 */
	public void addFile(String formName, String fileName, byte[] data, String filePath) {
		// Delegates to the full overload with the generic binary content type.
		this.addFile(formName, fileName, data, filePath,
				PostFile.CONTENT_TYPE_DEFALUT);
	}

	/**
	 * 添加一个文件到Post中
	 * 
	 * @param fromName
	 *            从表单中获取文件的名称
	 * 
	 * @param fileName
	 *            文件名
	 * 
	 * @param data
	 *            文件数据
	 * 
	 * @param contentType
	 *            文件数据的数据类型
	 * 
	 */
	public void addFile(String fromName, String fileName, byte[] data,
			String filePath,String contentType) {
		PostFile file = new PostFile();
		file.fromName = fromName;
		file.fileName = fileName;
		file.data = data;
		file.filePath = filePath;
		file.contentType = contentType;
		files.add(file);
	}

	
	/**
	 *添加业务参数 
	 */
	public void addParam(String key, String value) {
		// Quotes the value on every call, so addParam("city", "A") stores 'A' with the quotes. A
		// null value becomes 'null' in quotes, and a repeated key replaces the earlier value.
		value = "'" + value + "'";
		SvcCont.put(key, value);
	}
	
	/**
	 *添加通讯报文参数 
	 */
	public void addSvcContValue(String key, String value) {
		try {
			// URL-encodes first, so any later steps work on the encoded text, not the raw value.
			String cont_str = URLEncoder.encode(value, "utf-8");
			byte[] cont_bytes = cont_str.getBytes();

			// 交易报文双向DES对称加密
			boolean isSec = false;
			String isSecStr = MSGReq.get("IsSec");
			// Depends on setCommon having stored IsSec. Without it the exception is caught below
			// and nothing is stored under key.
			if (isSecStr.equals("1")) {
				LogUtil.logDebug(">>des加密>>", "des加密");

				cont_bytes = DesCipher.encryptDes(cont_bytes);
				isSec = true;
			}

			// 交易报文双向ZIP压缩
			String isZipStr = MSGReq.get("IsZip");
			if (isZipStr.equals("1")) {
				// Compression runs after encryption, so the bytes are processed as DES first, then
				// gzip.
				cont_bytes = GzipUtil.compress(cont_bytes);
			}

			// 只有加密时才使用处理后的数据，否则保留URL编码后的原文
			if (isSec) {
				// Turns the processed bytes into text for the String map, using the platform
				// default charset for the new String.
				byte[] encodeBase64 = ByteConverter.encode(cont_bytes);
				cont_str = new String(encodeBase64);
				LogUtil.logDebug(">DES》》Base64后>", cont_str);
			}
			// Replaces any earlier value under the same key, including an entry set by setCommon
			// if the names match.
			MSGReq.put(key, cont_str);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<PostFile> getFiles() {
		return files;
	}

	/**
	 * 获取通讯报文key-value
	 * */
	public Map<String, String> getKey_values() {
		// Returns the internal map itself, so a caller's edits change this entry directly.
		return MSGReq;
	}

	/**
	 * 获取业务参数key-value
	 * */
	public Map<String, String> getParam_values() {
		return SvcCont;
	}

	/**
	 * 设置默认的通讯报文key-value
	 * */
	public void setCommon(int isSec, int isZip) {
		// Stores the flags as text, e.g. isSec 1 becomes '1'. addSvcContValue compares against
		// exactly that text, so any other number turns the step off.
		MSGReq.put("IsSec", isSec + "");
		MSGReq.put("IsZip", isZip + "");
		// The session id is read at the moment setCommon runs, from the application context.
		MSGReq.put("TransID",
				CookieManager2.getSessionId(MyApplication.getInstance()
						.getApplicationContext()));
		MSGReq.put("API", mApiInfo);
		MSGReq.put("api_ver", Globals.getVersionName());
	}

	@Override
	public String toString() {
		// Prints only MSGReq; SvcCont and the file list are not shown.
		return "MSGReq" + MSGReq;
	}

}
