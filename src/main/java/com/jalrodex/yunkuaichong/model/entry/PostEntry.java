/*
 * Builds the payload of one request: SvcCont holds plain parameters, MSGReq holds header entries
 * and encoded values, and files lists attachments. The constructor stores terminal and composes an
 * API string. setCommon then fills the IsSec, IsZip, TransID, API and api_ver entries, and it must
 * run before addSvcContValue, which reads IsSec and IsZip back from MSGReq. getParam_values and
 * getKey_values hand back the live maps themselves.
 */
package com.jalrodex.yunkuaichong.model.entry;

import android.os.Build;

import com.jalrodex.yunkuaichong.util.Base64Util;
import com.jalrodex.yunkuaichong.util.DesUtil;
import com.jalrodex.yunkuaichong.util.ZipUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.service.util.TransIdUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 集成参数和文件的基础类
 *
 */
public class PostEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 请求参数
	 */
	private Map<String, String> SvcCont = new HashMap<String, String>();
	/**
	 * MSGReq协议头的内容
	 */
	private Map<String, String> MSGReq = new HashMap<String, String>();

	/**
	 * 需要上传的文件或者图片
	 */
	private ArrayList<PostFile> files = new ArrayList<PostFile>();


	/**
	 * API信息
	 */
	private String mApiInfo = "";

	public PostEntry()
	{
		addParam("terminal", "android");
		// Example: apiVersion V on a device with model M and release R gives V-android-M_R.
		mApiInfo = MyApplication.apiVersion + "-" + "android" + "-" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
	}
	
	public void addFile(PostFile file)
	{
		files.add(file);
	}

	/**
	 * @param fromName
	 *            对应的name
	 * @param fileName
	 *            保存在服务器上的文件名
	 * @param data
	 *            文件内容的字节数组
	 * @param filePath
	 *            本地地址
	 */
	public void addFile(String fromName, String fileName, byte[] data, String filePath)
	{
		addFile(fromName, fileName, data, filePath, PostFile.CONTENT_TYPE_DEFALUT);
	}

	/**
	 * @param fromName
	 *            对应的name
	 * @param fileName
	 *            保存在服务器上的文件名
	 * @param data
	 *            文件内容的字节数组
	 * @param filePath
	 *            本地地址
	 * @param contentType
	 *            文件类型，默认application/octet-stream
	 */
	public void addFile(String fromName, String fileName, byte[] data, String filePath, String contentType)
	{
		PostFile postFile = new PostFile();
		postFile.fromName = fromName;
		postFile.fileName = fileName;
		postFile.data = data;
		postFile.filePath = filePath;
		postFile.contentType = contentType;

		files.add(postFile);
	}

	public void addParam(String key, String value) {
		// Wraps every value in single quotes, so addParam("terminal", "android") stores 'android',
		// and a null value becomes the text 'null'.
		SvcCont.put(key, "'"+value+"'");
	}
	
	public void addSvcContValue(String key, String value) {
		byte[] bytes = null;
		try {
			// URL-encodes in UTF-8 first. With IsSec 1 the bytes are DES-encrypted, compressed if
			// IsZip is 1, then Base64-encoded into the stored text; with IsSec 0 the URL-encoded
			// text itself is stored.
			value = URLEncoder.encode(value, "utf-8");
			bytes = value.getBytes();
			boolean isSec = false;
			boolean isZip = false;
			// If setCommon has not run, get returns null and equals throws. The catch below
			// swallows it, and nothing is stored for the key.
			if (MSGReq.get("IsSec").equals("1")) {
				LogUtil.print(">>des加密>>", "des加密");
				bytes = DesUtil.encrypt(bytes);
				isSec = true;
			}
			if (MSGReq.get("IsZip").equals("1")) {
				bytes = ZipUtil.compress(bytes);
			} 
			if (isSec) {
				byte[] crypStr = Base64Util.encode(bytes);
				value =  new String(crypStr);
				LogUtil.print(">DES》》Base64后>", (String)value);
			}
			
			MSGReq.put(key, value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<PostFile> getFiles()
	{
		return files;
	}

	public Map<String, String> getKey_values()
	{
		return MSGReq;
	}

	public Map<String, String> getParam_values()
	{
		return SvcCont;
	}

	public void setCommon(int isSec, int isZip) {
		// Concatenating with an empty string turns the flags into the text "1" or "0" that
		// addSvcContValue compares against.
		MSGReq.put("IsSec", "" + isSec);
		MSGReq.put("IsZip", "" + isZip);
		MSGReq.put("TransID", TransIdUtil.getTransId(MyApplication.getInstance().getApplicationContext()));
		MSGReq.put("API", mApiInfo);
		MSGReq.put("api_ver", MyApplication.apiVersion);
	}
	
	@Override
	public String toString() {
		return "MSGReq" + MSGReq;
	}
}
