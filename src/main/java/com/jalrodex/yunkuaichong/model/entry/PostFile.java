/*
 * Plain holder for one upload attachment. Its public fields are set directly, as PostEntry.addFile
 * does.
 */
package com.jalrodex.yunkuaichong.model.entry;

import java.io.Serializable;

public class PostFile implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String fromName = null;
	public String fileName = null;
	public byte[] data = null;
	public String filePath = null;
	public String contentType = null;
	public static final String CONTENT_TYPE_DEFALUT = "application/octet-stream";
}
