package com.torbenix.dapili;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 引擎的文件读写. Names are full paths, as getPath gives them.
 */
public class FileSystem {

	public FileSystem(Context pContext) {
	}

	public boolean fileExists(String filename) {
		return new File(filename).exists();
	}

	/**
	 * The whole file, or null when it is missing or cannot be read.
	 */
	public byte[] readFile(String filename) {
		try {
			FileInputStream in = new FileInputStream(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the file's content, making its folders when missing.
	 */
	public void writeFile(String filename, byte[] bytes) {
		File file = new File(filename);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clearFile(String filename) {
		new File(filename).delete();
	}

	public void mkdir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * t names the location: "apk" the package file, "sd" external storage, anything else the
	 * app's own files (MEM_PATH).
	 */
	public String getPath(String filename, String t) {
		String base;
		if ("apk".equals(t))
			base = MainActivity.APK_PATH;
		else if ("sd".equals(t))
			base = MainActivity.SD_PATH;
		else
			base = MainActivity.MEM_PATH;
		return base + "/" + filename;
	}
}
