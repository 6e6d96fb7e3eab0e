package com.talvetra.gamesdk.api;

import java.io.File;

class FileUtils {

	/**
	 * The SDK's own folder in the app's files, made when missing.
	 */
	static File getDir() {
		File dir = new File(AppConfig.getInstance().getAppContext().getFilesDir(), "mdk");
		dir.mkdirs();
		return dir;
	}
}
