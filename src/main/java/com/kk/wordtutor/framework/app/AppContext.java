/*
 * Keeps the process-wide Application in a static field and runs one-time startup: it loads the
 * native library, initializes AppPrefs and plants a Timber debug tree.
 */
package com.kk.wordtutor.framework.app;

import android.app.Application;

import timber.log.Timber;

import com.kk.wordtutor.framework.util.AppPrefs;

public class AppContext {

	private static Application application;

	public static void init(Application application) {
		AppContext.application = application;
		loadNativeLibrary();
		AppPrefs.init(application);
		// 日志标签附带行号
		Timber.plant(new Timber.DebugTree() {
			@Override
			protected String createStackElementTag(StackTraceElement element) {
				return super.createStackElementTag(element) + ":" + element.getLineNumber();
			}
		});
	}

	/**
	 * 提供application，正常情况下，不要使用
	 */
	public static Application getApplication() {
		return application;
	}

	private static void loadNativeLibrary() {
		System.loadLibrary("encode");
	}
}
