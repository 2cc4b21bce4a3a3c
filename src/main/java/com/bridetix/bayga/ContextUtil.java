package com.bridetix.bayga;

import android.app.Application;

import com.bridetix.helper.DownloadHelper;
import com.bridetix.unit.consts.global;

/**
 * The application: gives the helpers a context and creates the download helper.
 */
public class ContextUtil extends Application {
	private static ContextUtil instance;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		global.downHelper = new DownloadHelper();
	}
}
