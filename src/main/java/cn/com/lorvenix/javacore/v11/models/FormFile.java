/*
 * Describes one file to upload: the file name to send, the File, the form parameter name and the
 * content type.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的文件
 */
public class FormFile {
	private String filname;
	private File file;
	private String parameterName;
	private String contentType;
	private InputStream inStream;
	private byte[] data;

	public FormFile(String filname, File file, String parameterName, String contentType) throws FileNotFoundException {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
		// The stream opens at construction, so a missing file makes the constructor throw
		// FileNotFoundException; the stream stays open until a caller closes it.
		this.inStream = new FileInputStream(file);
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public byte[] getData() {
		return data;
	}
}
