/*
 * Becomes the process's default uncaught-exception handler. On a crash it asks MDKMomo to record
 * the crash time and logs any failure of that. It then passes the crash to the handler that was
 * installed before it.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;

/**
 * 未捕获异常时记录时间, 然后交给原来的处理器
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private Log4Android log = new Log4Android("CrashHandler");

	static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Installs itself once; the handler found then is the one it passes crashes on to.
	 */
	void init(Context context) {
		// The check keeps a second init from saving this handler as its own predecessor, which
		// would loop forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			MDKMomo.defaultMDKMomo().recordCrashTime();
		} catch (Exception e) {
			log.error(e);
		}
		// With no earlier handler, nothing runs after the crash time is recorded.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
