/*
 * One file part of a multipart POST: the form field name, the file name and content type for its
 * part header, and the file whose bytes are copied in.
 */
package com.talvetra.gamesdk.api;

import java.io.File;

/**
 * multipart 上传的文件
 */
class FormFile {

	final String fileName;
	final File file;
	final String parameterName;
	final String contentType;

	FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
