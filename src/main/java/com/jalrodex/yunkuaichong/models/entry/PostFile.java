/*
 * Plain holder for one upload: form field name, file name, raw bytes, file path and content type,
 * all public and starting as null.
 */
package com.jalrodex.yunkuaichong.models.entry;

import java.io.Serializable;

/**
 * 作用:保存一个文件上传时需要的数据结构对象
 */
public class PostFile implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 上传文件的默认ContentType,通用文件的ContentType为"application/octet-stream"
	 */
	public static final String CONTENT_TYPE_DEFALUT = "application/octet-stream";

	/**
	 * 从表单的哪个域获取此文件
	 */
	public String fromName = null;
	/**
	 * 此文件数据的文件名称
	 */
	public String fileName = null;
	/**
	 * 文件数据
	 */
	public byte[] data = null;
	
	public String filePath = null;
	/**
	 * 文件的contentType
	 */
	public String contentType = null;
}
