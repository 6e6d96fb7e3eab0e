/*
 * Wraps android.util.Log with a fixed tag per instance, and adds a static helper that appends
 * UTF-8 text to a file.
 */
package com.talvetra.gamesdk.api;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SDK日志输出
 */
class Log4Android {

	private String tag;

	Log4Android(String tag) {
		this.tag = tag;
	}

	Log4Android(Object obj) {
		// The tag is the simple class name of the given object; a null object throws
		// NullPointerException.
		this(obj.getClass().getSimpleName());
	}

	void print(String msg) {
		Log.v(tag, msg);
	}

	void info(Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	void warn(Object msg) {
		Log.w(tag, String.valueOf(msg));
	}

	void debug(Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	void error(Object msg) {
		if (msg instanceof Throwable) {
			// For a Throwable, its message is the log text and its stack trace is attached.
			Log.e(tag, ((Throwable) msg).getMessage(), (Throwable) msg);
		} else {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * 追加文本到文件末尾, 文件不存在时创建
	 */
	static void appendToFile(File file, String text) {
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// Write failures are logged and swallowed, so the caller gets no signal.
			Log.e("Log4Android", "append to " + file + " failed", e);
		}
	}
}
